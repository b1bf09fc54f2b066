/*
 * Adds class-diagram request and action ids to the general request constants that it extends.
 */
package com.normelin.uml.cls.controller.request;

public interface RequestConstants
  extends com.normelin.uml.controller.request.RequestConstants
{
	public final static String ADD_CLASSIFIER = "add classifier";

	/**
	 * The class diagram context menu provider looks actions up in the action registry with these
	 * same display ids, written there as literal strings, so a change to one of these ids must be
	 * made there as well.
	 */
	public final static String AUTOSIZE = "com.normelin.uml.display.autosize";
	public final static String SHOW_PACKAGE_NAME = "com.normelin.uml.display.package_name";
	public final static String SHOW_VISIBILITY = "com.normelin.uml.display.visibility";
	public final static String SHOW_ATTRIBUTES = "com.normelin.uml.display.attributes";
	public final static String SHOW_OPERATIONS = "com.normelin.uml.display.operations";
	public final static String SHOW_ATTR_INITIAL = "com.normelin.uml.display.attr_default";
	public final static String SHOW_OPER_SIGNATURE = "com.normelin.uml.display.oper_signature";

	public final static String ID_SELF_CONNECTION_CORNER = "com.normelin.uml.connection.corner";
}

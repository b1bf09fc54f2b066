/*
 * A CommandAction that splits the selected association.
 */
package com.normelin.uml.cls.controller.actions;

import com.normelin.uml.UMLException;
import com.normelin.uml.cls.controller.request.LabeledRequest;

import org.eclipse.gef.Request;
import org.eclipse.ui.IWorkbenchPart;

public class SplitAssociationAction extends CommandAction {

	public final static String ID = "com.normelin.uml.association.split";

	public SplitAssociationAction(IWorkbenchPart part) throws UMLException {
		super(part, ID, "Split", "Split Association", null, 1, 1);
	}

	protected Request createRequest() {
		// Unlike the route action, the request label here comes from the tool tip, "Split
		// Association", not the menu text.
		return new LabeledRequest(ID, getToolTipText());
	}

}

/*
 * A CommandAction that automatically routes the selected connections.
 */
package com.normelin.uml.cls.controller.actions;

import com.normelin.uml.UMLException;
import com.normelin.uml.cls.controller.request.LabeledRequest;

import org.eclipse.gef.Request;
import org.eclipse.ui.IWorkbenchPart;

public class RouteConnectionAction extends CommandAction {

	public final static String ID = "com.normelin.uml.display.connection.autoroute";
	
	public RouteConnectionAction(IWorkbenchPart part) throws UMLException {
		super(part, ID, "&Auto Route", "Auto Route", null, 1, Integer.MAX_VALUE);
	}

	protected Request createRequest() {
		// The request carries the action id together with its menu text.
		return new LabeledRequest(ID, getText());
	}

}

/*
 * Answers the workbench copy action by running a CopyCommandVisitor over the host's model and
 * returning the command it built, which may be null.
 */
package com.normelin.uml.cls.controller.policy;

import com.normelin.uml.cls.model.IClassDiagramElement;

import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.AbstractEditPolicy;
import org.eclipse.ui.actions.ActionFactory;

public class CopyPasteEditPolicy extends AbstractEditPolicy {

	public static final String COPY_PASTE_ROLE = "Copy&Paste";

	@Override
	public boolean understandsRequest(Request request) {
		if (super.understandsRequest(request)) {
			return true;
		}
		if (ActionFactory.COPY.getId().equals(request.getType())) {
			return true;
		}
		return false;
	}

	@Override
	public Command getCommand(Request request) {
		if (ActionFactory.COPY.getId().equals(request.getType())) {
			CopyCommandVisitor visitor = new CopyCommandVisitor();
			// If the host model is not an IClassDiagramElement, this cast throws
			// ClassCastException.
			IClassDiagramElement element = (IClassDiagramElement) getHost().getModel();
			element.accept(visitor);
			return visitor.command();
		}
		return super.getCommand(request);
	}

}

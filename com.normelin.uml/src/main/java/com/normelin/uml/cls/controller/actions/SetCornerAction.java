/*
 * One action per Corner value: it sets the accessor's value to that fixed corner and shows as
 * checked when the current value already equals it. Its request is retyped for corners, and a
 * command is built only when every target edit part is a NodeEditPart.
 */
package com.normelin.uml.cls.controller.actions;

import com.normelin.uml.controller.NodeEditPart;
import com.normelin.uml.controller.action.SetValueAction;
import com.normelin.uml.model.Accessor;
import com.normelin.uml.model.diagram.Node.Corner;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.ui.IWorkbenchPart;

public class SetCornerAction extends SetValueAction<Corner> {

	private final Corner corner;
	
	public SetCornerAction(IWorkbenchPart part, String text,
			String toolTipText, Accessor<Corner> accessor, Corner corner) {
		// The corner's toString() is the action id, so each corner needs a distinct string to get
		// a distinct id.
		super(part, corner.toString(), text, toolTipText, accessor);
		this.corner = corner;
	}

	@Override
	protected Corner newValue() {
		return corner;
	}

	@Override
	protected boolean calculateEnabled() {
		boolean result = super.calculateEnabled();
		// The checked state is updated only when the accessor has an element; otherwise the
		// previous state stays.
		if (accessor().element() != null)
			setChecked(accessor().value() == corner);
		return result;
	}

	@Override
	protected Request createRequest() {
		Request request = super.createRequest();
		// Keeps whatever the superclass put into the request and replaces only its type.
		request.setType("com.normelin.uml.connection.corner");
		return request;
	}

	@Override
	protected Command createCommand(Request request, List<EditPart> editParts) {
		// A single edit part that is not a node cancels the whole command; an empty list goes
		// straight to the superclass.
		for (EditPart editPart : editParts)
			if (!(editPart instanceof NodeEditPart))
				return null;
		return super.createCommand(request, editParts);
	}
	
}

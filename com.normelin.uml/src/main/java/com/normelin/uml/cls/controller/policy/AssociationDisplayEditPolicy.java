/*
 * Turns the labels and multiplicity display requests into a SetValueCommand on the host's model
 * element. understandsRequest and getCommand test the same two type strings, so a type added to
 * one needs adding to the other.
 */
package com.normelin.uml.cls.controller.policy;

import com.normelin.uml.cls.controller.request.SetValueRequest;
import com.normelin.uml.model.Accessor;
import com.normelin.uml.model.command.SetValueCommand;
import com.normelin.uml.model.impl.Element;

import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.GraphicalEditPolicy;

public class AssociationDisplayEditPolicy extends GraphicalEditPolicy {

	public static final String DISPLAY_ROLE = "AssociationDisplay";

	@Override
	public boolean understandsRequest(Request request) {
		if (super.understandsRequest(request)) {
			return true;
		}

		if ("com.normelin.uml.display.labels".equals(request.getType())) {
			return true;
		} else if ("com.normelin.uml.display.multiplicity".equals(request.getType())) {
			return true;
		}

		return false;
	}

	@Override
	public Command getCommand(Request request) {

		if ("com.normelin.uml.display.labels".equals(request.getType())
				|| "com.normelin.uml.display.multiplicity".equals(request.getType())) {
			// The cast assumes any request of these two types is a SetValueRequest whose accessor
			// holds a Boolean value.
			SetValueRequest modifyRequest = (SetValueRequest) request;
			// The clone is pointed at the host's element, so the accessor on the request itself is
			// not the one bound here.
			Accessor<Boolean> accessor = (Accessor<Boolean>) modifyRequest.accessor().clone();
			accessor.setElement((Element) getHost().getModel());
			return new SetValueCommand(modifyRequest.label(), accessor);
		}

		// Any other type gets null, so this policy adds no command for it.
		return null;
	}

}

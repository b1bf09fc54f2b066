package com.normelin.uml.controller.policy;

import com.normelin.uml.cls.controller.request.SetValueRequest;
import com.normelin.uml.model.Accessor;
import com.normelin.uml.model.command.ChangeConstraintCommand;
import com.normelin.uml.model.command.SetValueCommand;
import com.normelin.uml.model.diagram.Node;
import com.normelin.uml.model.impl.Element;

import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.NonResizableEditPolicy;
import org.eclipse.gef.requests.ChangeBoundsRequest;

/**
 * Selection, dragging and auto-locating of a label placed on a connection. The host's model is
 * the label's {@link Node}.
 */
public class ConnectionLabelEditPolicy
extends NonResizableEditPolicy
{
    @Override
    public boolean understandsRequest(final Request request) {
        if ("com.normelin.uml.connection.label.autolocate".equals(request.getType())) return true;
        return super.understandsRequest(request);
    }

    /**
     * Auto-locate sets the node's position through a clone of the request's accessor, so the
     * request's own accessor stays unbound.
     */
    @Override
    @SuppressWarnings("unchecked")
    public Command getCommand(final Request request) {
        if ("com.normelin.uml.connection.label.autolocate".equals(request.getType())) {
            final SetValueRequest setValueRequest = (SetValueRequest) request;
            final Accessor<Rectangle> accessor = (Accessor<Rectangle>) setValueRequest.accessor().clone();
            accessor.setElement((Element) getHost().getModel());
            return new SetValueCommand(setValueRequest.label(), accessor);
        }
        return super.getCommand(request);
    }

    /**
     * The dragged label is moved by itself rather than by its parent connection: its bounds are
     * moved by the request in absolute coordinates and stored as the node's position.
     */
    @Override
    protected Command getMoveCommand(final ChangeBoundsRequest request) {
        Rectangle bounds = new PrecisionRectangle(getHostFigure().getBounds());
        getHostFigure().translateToAbsolute(bounds);
        bounds = request.getTransformedRectangle(bounds);
        getHostFigure().translateToRelative(bounds);
        // Stored as a plain Rectangle, since the position is persisted with the node.
        return new ChangeConstraintCommand((Node) getHost().getModel(), new Rectangle(bounds));
    }
}

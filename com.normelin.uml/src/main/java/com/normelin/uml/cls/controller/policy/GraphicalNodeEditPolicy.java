/*
 * Completes connections on classifier nodes by taking the AddAssociationCommand carried as the
 * request's start command and setting the host's ClassifierNode as its target. Starting a
 * connection and reconnecting either end produce no command here.
 */
package com.normelin.uml.cls.controller.policy;

import com.normelin.uml.cls.model.ClassifierNode;
import com.normelin.uml.cls.model.command.AddAssociationCommand;

import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.CreateConnectionRequest;
import org.eclipse.gef.requests.ReconnectRequest;

public class GraphicalNodeEditPolicy extends org.eclipse.gef.editpolicies.GraphicalNodeEditPolicy {
    @Override
    public boolean understandsRequest(final Request request) {
        if (super.understandsRequest(request)) {
            return true;
        }

        // A connection-end request is claimed even when the superclass does not claim it.
        if (REQ_CONNECTION_END.equals(request.getType())) {
            return true;
        }
        return false;
    }

    @Override
    protected Command getConnectionCompleteCommand(final CreateConnectionRequest request) {
        // The start command must be an AddAssociationCommand and the host model a ClassifierNode,
        // or these casts throw ClassCastException.
        final AddAssociationCommand command = (AddAssociationCommand) request.getStartCommand();
        command.setTargetClassifier((ClassifierNode) getHost().getModel());
        return command;
    }

    @Override
    protected Command getConnectionCreateCommand(final CreateConnectionRequest request) {
        return null;
    }

    @Override
    protected Command getReconnectTargetCommand(final ReconnectRequest request) {
        return null;
    }

    @Override
    protected Command getReconnectSourceCommand(final ReconnectRequest request) {
        return null;
    }

    @Override
    protected void eraseCreationFeedback(final CreateConnectionRequest request) {
        super.eraseCreationFeedback(request);
    }

    @Override
    public void eraseSourceFeedback(final Request request) {
        super.eraseSourceFeedback(request);
    }
}

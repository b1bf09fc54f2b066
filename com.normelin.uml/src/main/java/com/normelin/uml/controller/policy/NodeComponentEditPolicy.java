package com.normelin.uml.controller.policy;

import com.normelin.uml.cls.model.command.RemoveLanguageElementNodeCommand;
import com.normelin.uml.model.diagram.LanguageElementNode;

import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ComponentEditPolicy;
import org.eclipse.gef.requests.GroupRequest;

/**
 * Lets a language element node be deleted from the diagram. The host's model must be a
 * {@link LanguageElementNode}.
 */
public class NodeComponentEditPolicy
extends ComponentEditPolicy
{
    /**
     * GEF's component policy understands no request, so deletion is declared here.
     */
    @Override
    public boolean understandsRequest(final Request request) {
        if (REQ_DELETE.equals(request.getType())) return true;
        return super.understandsRequest(request);
    }

    /**
     * The removal can be undone.
     */
    @Override
    protected Command createDeleteCommand(final GroupRequest deleteRequest) {
        return new RemoveLanguageElementNodeCommand((LanguageElementNode) getHost().getModel(), true);
    }
}

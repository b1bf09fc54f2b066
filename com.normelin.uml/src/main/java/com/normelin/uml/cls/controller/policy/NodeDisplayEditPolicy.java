/*
 * Answers node display requests with a SetValueCommand whose accessor is cloned from the
 * SetValueRequest and bound to the host's model. Seven Boolean display toggles share the final
 * path. The connection-corner request binds a Node.Corner accessor and needs a NodeEditPart host.
 * attr_default is refused for a ClassifierNode whose model is binary.
 */
package com.normelin.uml.cls.controller.policy;

import com.normelin.uml.cls.controller.request.SetValueRequest;
import com.normelin.uml.cls.model.ClassifierNode;
import com.normelin.uml.controller.NodeEditPart;
import com.normelin.uml.model.Accessor;
import com.normelin.uml.model.command.SetValueCommand;
import com.normelin.uml.model.diagram.Node;
import com.normelin.uml.model.impl.Element;

import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.GraphicalEditPolicy;

public class NodeDisplayEditPolicy extends GraphicalEditPolicy {
    public static final String DISPLAY_ROLE = "DisplayEditPolicy";

    @Override
    public boolean understandsRequest(final Request request) {
        if (super.understandsRequest(request)) {
            return true;
        }

        // This list must match the types handled in getCommand, or a type would be claimed and
        // then yield a null command.
        if (!"com.normelin.uml.display.autosize".equals(request.getType()) &&
            !"com.normelin.uml.display.package_name".equals(request.getType()) &&
            !"com.normelin.uml.display.visibility".equals(request.getType()) &&
            !"com.normelin.uml.display.attributes".equals(request.getType()) &&
            !"com.normelin.uml.display.operations".equals(request.getType()) &&
            !"com.normelin.uml.display.attr_default".equals(request.getType()) &&
            !"com.normelin.uml.display.oper_signature".equals(request.getType()) &&
            !"com.normelin.uml.connection.corner".equals(request.getType())) {
            return false;
        }
        return true;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Command getCommand(final Request request) {
        if (!"com.normelin.uml.display.autosize".equals(request.getType()) &&
            !"com.normelin.uml.display.package_name".equals(request.getType()) &&
            !"com.normelin.uml.display.visibility".equals(request.getType()) &&
            !"com.normelin.uml.display.attributes".equals(request.getType()) &&
            !"com.normelin.uml.display.operations".equals(request.getType()) &&
            !"com.normelin.uml.display.attr_default".equals(request.getType()) &&
            !"com.normelin.uml.display.oper_signature".equals(request.getType())) {
            // The corner request is the only non-Boolean type; any host that is not a NodeEditPart
            // gets no command.
            if ("com.normelin.uml.connection.corner".equals(request.getType())) {
                if (!(getHost() instanceof NodeEditPart)) {
                    return null;
                }
                final SetValueRequest setValueRequest = (SetValueRequest) request;
                // The accessor is cloned before binding, so the request's own accessor is not
                // bound to this host.
                final Accessor<Node.Corner> accessor = (Accessor<Node.Corner>) setValueRequest.accessor().clone();
                accessor.setElement((Element) getHost().getModel());
                return new SetValueCommand(setValueRequest.label(), accessor);
            }
            else {
                return null;
            }
        }
        else if ("com.normelin.uml.display.attr_default".equals(request.getType())
                        && getHost().getModel() instanceof ClassifierNode) {
            final ClassifierNode classifier = (ClassifierNode) getHost().getModel();
            if (classifier.model().isBinary()) {
                return null;
            }
        }

        // All seven Boolean types end here and must arrive as a SetValueRequest, or the cast
        // throws ClassCastException.
        final SetValueRequest setValueRequest = (SetValueRequest) request;
        final Accessor<Boolean> accessor = (Accessor<Boolean>) setValueRequest.accessor().clone();
        accessor.setElement((Element) getHost().getModel());
        return new SetValueCommand(setValueRequest.label(), accessor);
    }
}

/*
 * Controls one attribute row in a class box. Its label text comes from a presenter built with the
 * owning classifier's display options. The row is hidden while the classifier draws that attribute
 * as an association end. Dragging from the row starts an association: the node policy accepts a
 * connection start, builds an AddAssociationCommand for the attribute under the pointer, and
 * anchors the feedback line at the class box. It never completes or reconnects connections itself.
 */
package com.normelin.uml.cls.controller;

import com.normelin.uml.cls.model.AttributeNode;
import com.normelin.uml.cls.model.ClassifierNode;
import com.normelin.uml.cls.model.Multiplicity;
import com.normelin.uml.cls.model.command.AddAssociationCommand;
import com.normelin.uml.controller.policy.LabelSelectionEditPolicy;
import com.normelin.uml.model.Attribute;
import com.normelin.uml.model.ILabelPresenter;
import com.normelin.uml.view.ConnectionFigure;
import com.normelin.uml.view.FormattedLabel;

import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.GraphicalNodeEditPolicy;
import org.eclipse.gef.requests.CreateConnectionRequest;
import org.eclipse.gef.requests.ReconnectRequest;

public class AttributeEditPart extends FeatureEditPart
{
    @Override
    public Attribute getModel()
    { return (Attribute)super.getModel(); }

    @Override
    protected IFigure createFigure()
    {
        FormattedLabel label = new FormattedLabel();

        // Sets the inherited presenter as a side effect, so createFigure must run before
        // refreshVisuals. The grandparent edit part is the classifier, since the parent is a
        // compartment.
        presenter = getModel().classifier().factory().createPresenter(ILabelPresenter.Type.ATTRIBUTE, getParent().getParent().getModel().classifierDisplayOptions());

        return label;
    }

    @Override
    public void refreshVisuals()
    {
        super.refreshVisuals();
        presenter.updateLabel(getFigure(), getModel());
        // An attribute that already backs an association end is shown as that line's role name
        // instead, so its row is hidden.
        getFigure().setVisible(getParent().getParent().getModel().associationEnd(getModel()) == null);
    }

    @Override
    protected void createEditPolicies()
    {
        installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE, new LabelSelectionEditPolicy());
        installEditPolicy(EditPolicy.GRAPHICAL_NODE_ROLE, new GraphicalNodeEditPolicy()
        {
            @Override
            public boolean understandsRequest(Request request)
            {
                // Adds connection starts to what the base policy accepts, so the connection tool
                // can begin on an attribute row.
                if (super.understandsRequest(request))
                    return true;

                if (RequestConstants.REQ_CONNECTION_START.equals(request.getType()))
                    return true;

                return false;
            }

            @Override
            protected Command getConnectionCompleteCommand(CreateConnectionRequest request)
            {
                // Returning null means this policy never finishes a connection that ends on an
                // attribute.
                return null;
            }

            @Override
            protected Command getConnectionCreateCommand(CreateConnectionRequest request)
            {
                // The attribute under the pointer becomes the new association's attribute node,
                // paired with the classifier node two levels up from its edit part.
                if (request.getTargetEditPart() != null && request.getTargetEditPart().getModel() instanceof Attribute)
                {
                    // New associations get multiplicity 0 to Integer.MAX_VALUE. The command is
                    // also stored as the request's start command for the completion step.
                    Command command = new AddAssociationCommand("Add Association",
                                                                new AttributeNode((ClassifierNode)request.getTargetEditPart().getParent().getParent().getModel(), (Attribute)request.getTargetEditPart().getModel()),
                                                                new Multiplicity(0, Integer.MAX_VALUE),
                                                                null,
                                                                true);
                    request.setStartCommand(command);
                    return command;
                }
                else
                    return null;
            }

            @Override
            protected Command getReconnectTargetCommand(ReconnectRequest request)
            {
                // Null for both reconnect cases keeps an association's ends fixed through this
                // policy.
                return null;
            }

            @Override
            protected Command getReconnectSourceCommand(ReconnectRequest request)
            {
                return null;
            }

            @Override
            protected ConnectionAnchor getSourceConnectionAnchor(CreateConnectionRequest request)
            {
                EditPart source = request.getSourceEditPart();

                if (source instanceof AttributeEditPart)
                {
                    // Attribute rows lie inside a compartment inside the classifier, so the anchor
                    // comes from the class box and the feedback line starts at its outline.
                    ClassifierEditPart classifierEditPart = (ClassifierEditPart)source.getParent().getParent();

                    return classifierEditPart.getSourceConnectionAnchor(request);
                }
                else
                    return super.getSourceConnectionAnchor(request);
            }

            @Override
            protected Connection createDummyConnection(Request req)
            {
                // Feedback is drawn with the same figure class as real connections.
                return new ConnectionFigure();
            }
        });
    }
}

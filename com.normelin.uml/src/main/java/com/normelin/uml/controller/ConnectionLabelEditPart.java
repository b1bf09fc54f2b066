/*
 * Controller for a plain Label attached to a connection. It installs a ConnectionLabelEditPolicy,
 * and dragging the label targets the parent connection rather than the label itself. Model events
 * are logged at finest level, and only a "position" attribute change refreshes the visuals.
 */
package com.normelin.uml.controller;

import com.normelin.uml.Activator;
import com.normelin.uml.controller.policy.ConnectionLabelEditPolicy;
import com.normelin.uml.model.event.ModelEvent;
import com.normelin.uml.util.Helper;

import java.util.logging.Logger;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.tools.DragEditPartsTracker;

/**
 * Defines {@link #getFigure() the figure} as a plain {@link Label}.
 */
public abstract class ConnectionLabelEditPart
extends NodeEditPart
{
    private static final Logger LOG = Activator.logger(ConnectionLabelEditPart.class);

    @Override
    protected IFigure createFigure() {
        return new Label();
    }

    @Override public Label getFigure() { return (Label) super.getFigure(); }

    /**
     * Throws ClassCastException if the parent is not a ConnectionEditPart, so this part must sit
     * under one.
     */
    @Override 
    public ConnectionEditPart getParent() { return (ConnectionEditPart) super.getParent(); }

//--- Editing --------------------------------------------------------------------------------------
    
    @Override
    protected void createEditPolicies() {
        installEditPolicy("ConnectionLabel", new ConnectionLabelEditPolicy());
    }
    
    /**
     * Returns a {@link DragTracker} that targets the parent connection.
     */
    @Override
    public DragTracker getDragTracker(Request request) {
        // A new tracker is made for each request, and the request argument is not used.
        return new DragTracker(this);
    }

    /**
     * Drag tracker whose target is the parent of its source EditPart.
     */
    public static class DragTracker
    extends DragEditPartsTracker
    {
        public DragTracker(ConnectionLabelEditPart sourceEditPart) {
            super(sourceEditPart);
        }
    
        @Override protected EditPart getTargetEditPart() {
            // Because the target is the parent, drag requests resolve against the connection and
            // not against the label.
            return getSourceEditPart().getParent();
        }
    }

//--- Model ----------------------------------------------------------------------------------------

    @Override
    public void modelChange(final ModelEvent event) {

        // The message string is built before finest is called, even when that level is disabled.
        LOG.finest(""
            + "source="         + Helper.baseClassName(event.source().getClass().getName())
            + " attributeName='" + event.attribute() + "'"
            + " old="           + event.oldValue()
            + " new="           + event.newValue()
        );

        // Any other attribute name, or a null one, leaves the figure untouched.
        if ("position".equals(event.attribute())) refreshVisuals();
    }
}

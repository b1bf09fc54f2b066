/*
 * Root controller of a diagram. Its figure is an opaque FreeformLayer on the list background
 * color, and its children are the diagram's nodes, rebuilt when a "nodes" attribute event arrives.
 * A drag on the canvas starts a marquee selection, while a right-button press deselects
 * everything. getChild finds a node's child controller by identity.
 */
package com.normelin.uml.controller;

import com.normelin.uml.cls.controller.ModelNodeEditPart;
import com.normelin.uml.model.diagram.Diagram;
import com.normelin.uml.model.diagram.Node;
import com.normelin.uml.model.event.ModelEvent;

import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.Request;
import org.eclipse.gef.requests.SelectionRequest;
import org.eclipse.gef.tools.DeselectAllTracker;
import org.eclipse.gef.tools.MarqueeDragTracker;

public abstract class DiagramEditPart
extends ElementEditPart
{
	@Override
	public Diagram getModel() { return (Diagram) super.getModel(); }

//--- Figure ---------------------------------------------------------------------------------------

    @Override
	protected IFigure createFigure() {

        // A FreeformLayer extends its bounds to include children at any coordinates, including
        // negative ones.
        IFigure figure = new FreeformLayer();
        figure.setBackgroundColor(ColorConstants.listBackground);
        figure.setOpaque(true);

        return figure;
	}

//--- Child ----------------------------------------------------------------------------------------
    
    @SuppressWarnings("rawtypes")
    @Override
    protected List getModelChildren() {
        // GEF makes one child EditPart per node in this list and reconciles them on
        // refreshChildren.
        return getModel().nodes();
    }

//--- Editing --------------------------------------------------------------------------------------

    @Override
    public DragTracker getDragTracker(final Request request) {

        final SelectionRequest selection;
        // Requests that are not selections get null, so the button check below is skipped.
        if (request instanceof SelectionRequest)
             selection = (SelectionRequest) request;
        else selection = null;

        // Button 3 is the right button, so a right press yields DeselectAllTracker and a left
        // press (button 1) falls through to MarqueeDragTracker.
        if (selection != null && selection.getLastButtonPressed() == 3) {
            // Right-click.
            return new DeselectAllTracker(this);
        }

        return new MarqueeDragTracker();
    }

//--- Model ----------------------------------------------------------------------------------------

    @Override
    public void modelChange(ModelEvent e) {
        if ("nodes".equals(e.attribute())) {
            // refreshChildren compares the node list with the existing child EditParts, adding and
            // removing parts to match.
            refreshChildren();
        }
    }

    /**
     * A call simplifying lookup of created editPart children by underlying model
     * Node.
     *
     * @return null if child not found, ModelNodeEditPart if child is found
     */
    public ModelNodeEditPart getChild(Node model) {
        for (Iterator i = getChildren().iterator(); i.hasNext();) {
            // Every child is assumed to be a ModelNodeEditPart; any other kind throws
            // ClassCastException.
            ModelNodeEditPart editPart = (ModelNodeEditPart) i.next();
            Node node = editPart.getModel();
            // This is an identity comparison, so an equal but distinct Node object does not match.
            if (node == model)
                return editPart;
        }
        return null;
	}
}

/*
 * Keeps a diagram node's figure in step with its model. refreshVisuals passes the model position
 * to the parent's layout as a constraint and installs a size provider on the model once. That
 * provider reads back the figure's size on demand. modelChange routes each event by attribute name
 * to refreshing connections, children or visuals.
 */
package com.normelin.uml.cls.controller;

import com.normelin.uml.Activator;
import com.normelin.uml.controller.NodeEditPart;
import com.normelin.uml.model.diagram.ModelNode;
import com.normelin.uml.model.diagram.Node;
import com.normelin.uml.model.event.ModelEvent;
import com.normelin.uml.util.CenteredRectangle;
import com.normelin.uml.util.Helper;

import java.util.logging.Logger;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;

/**
 * EditPart for a {@link ModelNode}.
 * 
 */

public abstract class ModelNodeEditPart extends NodeEditPart {
	
    private static final Logger LOG = Activator.logger(ModelNodeEditPart.class);
	
	@Override
	public ModelNode getModel() {
		return (ModelNode)super.getModel();
	}	
	
	
	// Refresh methods
		
	@Override
	protected void refreshVisuals() {		
		Rectangle constraint = new CenteredRectangle(getModel().position());
		if(getModel().autoSize()) {
			// For auto-sized nodes the constraint's top-left becomes the rectangle's centre, and
			// its size becomes -1,-1, which asks the layout for the preferred size.
			constraint.setLocation(constraint.getCenter());
			constraint.setSize(-1, -1);
		}		
		GraphicalEditPart graphicalEditPart = (GraphicalEditPart)getParent();
		graphicalEditPart.setLayoutConstraint(this, getFigure(),constraint);

		// The provider is installed only once. It reads the figure each time it is asked, so later
		// size changes show through without reinstalling it.
		if(getModel().sizeProvider() == null) {
			getModel().setSizeProvider(
				new Node.SizeProvider() {
					public Dimension size() {
						Dimension size = getFigure().getSize();
						// While the figure's size is still the -1,-1 marker, the layout manager's
						// preferred size with hints of 0 is used instead.
						if(size.equals(-1, -1)) {
							size = getFigure().getLayoutManager().getPreferredSize(getFigure(), 0, 0);
						}
						return size;
					}
				}
			);
		}
	}

	public void modelChange(ModelEvent event) {
		LOG.finest("source="+Helper.baseClassName(event.source().getClass().getName()) + " attributeName='" + event.attribute() + "' old=" + event.oldValue() + " new=" + event.newValue());
		// The first matching branch wins. A change of ends rebuilds both connection lists and the
		// children.
		if("end".equals(event.attribute())) {
			refreshSourceConnections();
			refreshTargetConnections();
			refreshChildren();
		}
		else if("position".equals(event.attribute())) {
			refreshVisuals();
		}
		else if("addAssociations".equals(event.attribute()) ||
				"addDependencies".equals(event.attribute()) ||
				"addGeneralizations".equals(event.attribute()) ||	
				"addNestingRelationships".equals(event.attribute()) ||
				"addRealizations".equals(event.attribute())) {
			refreshVisuals();
		}
		// Refresh all children
		else if("attributes".equals(event.attribute()) ||
				"operations".equals(event.attribute()) ||					
				"ends".equals(event.attribute()) ||
				event.type() == ModelEvent.Type.REFRESH) {
			// A REFRESH event lands here only when its attribute matched none of the names tested
			// above.
			refreshChildren();
		}
		else if("qualifiedName".equals(event.attribute()) ||
				"name".equals(event.attribute()) ||
				"isAbstract".equals(event.attribute())) { 
			// Any later event from another source refreshes the children. Unmatched events from
			// this node's own model are ignored.
			refreshVisuals();
		}
		else if(event.source() != getModel()) {
			// events from other sources may affect the children
			refreshChildren();
		}
	}
	
}

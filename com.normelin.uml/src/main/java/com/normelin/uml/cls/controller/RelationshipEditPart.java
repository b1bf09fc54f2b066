/*
 * Base edit part for relationship connections between language-element nodes. It installs
 * bendpoint, deletion and copy-paste policies and copies the model's bendpoints into the
 * connection's routing constraint. Every model event refreshes the visuals, and bendpoint or
 * REFRESH events first rebuild the bendpoints. Activation rebuilds them once after the superclass
 * activates.
 */
package com.normelin.uml.cls.controller;

import com.normelin.uml.cls.controller.policy.ConnectionBendpointEditPolicy;
import com.normelin.uml.cls.controller.policy.ConnectionEditPolicy;
import com.normelin.uml.cls.controller.policy.CopyPasteEditPolicy;
import com.normelin.uml.cls.model.Relationship;
import com.normelin.uml.controller.ConnectionEditPart;
import com.normelin.uml.model.event.ModelEvent;
import com.normelin.uml.view.ConnectionFigure;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.AbsoluteBendpoint;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPolicy;

/** 
 * EditPart for an {@link Relationship}.
 * 
 */
public abstract class RelationshipEditPart extends ConnectionEditPart {

	// Type coercion helper
	@Override
	public Relationship getModel() {
		return (Relationship)super.getModel();
	}

	@Override
	protected void createEditPolicies() {
		// allow change of connection router bendpoints
		installEditPolicy(EditPolicy.CONNECTION_BENDPOINTS_ROLE, new ConnectionBendpointEditPolicy());
		// allow removal of connection
		installEditPolicy(EditPolicy.CONNECTION_ROLE, new ConnectionEditPolicy());
		// allow cut and paste of connection
		installEditPolicy("Copy&Paste", new CopyPasteEditPolicy());
	}

	@Override
	public void activate() {
		// Stops a second activate call from running super.activate and the bendpoint rebuild
		// again.
		if(isActive()) {
			return;
		}

		super.activate();

		// Refresh
		refreshBendpoints();
	}

	@Override
	public LanguageElementNodeEditPart getSource() {
        // Both casts assume each relationship joins LanguageElementNodeEditPart ends; any other
        // end type throws ClassCastException.
        return (LanguageElementNodeEditPart) super.getSource();
    }
	@Override
    public LanguageElementNodeEditPart getTarget() {
        return (LanguageElementNodeEditPart) super.getTarget();
    }	
	

	public void modelChange(ModelEvent event) {
		if("bendpoint".equals(event.attribute()) || event.type() == ModelEvent.Type.REFRESH) {			
			refreshBendpoints();
		}
		refreshVisuals();
	}
	
	@Override
	protected void refreshVisuals() {
		super.refreshVisuals();
		// Acts only for a self-connection whose figure corner differs from the node's stored
		// corner. Comparing first keeps repeated refreshes from rebuilding the bendpoints each
		// time.
		if(getSource() == getTarget() && 
			getSource().getModel().selfConnectionCorner() != getFigure().selfConnectionCorner()) {
			getFigure().setSelfConnectionCorner(getSource().getModel().selfConnectionCorner());
			refreshBendpoints();
		}
	}
	
	public void refreshBendpoints() {

		ConnectionFigure connectionFigure = (ConnectionFigure)getConnectionFigure();
		List<AbsoluteBendpoint> constraint = new ArrayList<AbsoluteBendpoint>();

		for(int i = 0; i < getModel().bendpointCount(); i++) {
			Point location = getModel().getBendpoint(i);
			AbsoluteBendpoint absolute = new AbsoluteBendpoint(location);
			constraint.add(absolute);
		}

		// Routing is on only when the model has no bendpoints. With two bendpoints the flag is
		// false, and those two absolute points become the constraint.
		connectionFigure.setRouting((constraint.size()==0));
		connectionFigure.setRoutingConstraint(constraint);
	}
}

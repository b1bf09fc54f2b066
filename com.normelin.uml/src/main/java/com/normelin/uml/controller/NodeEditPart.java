/*
 * Base controller for diagram nodes. The node's source and target connection lists become GEF's
 * connection children of this part. Every anchor lookup, whether by connection or by request,
 * returns the one protected anchor field, so connections get an anchor only once a subclass
 * assigns it.
 */
package com.normelin.uml.controller;

import com.normelin.uml.Activator;
import com.normelin.uml.model.diagram.ConnectionEnd;
import com.normelin.uml.model.diagram.Node;

import java.util.List;
import java.util.logging.Logger;

import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.gef.Request;

/**
 * Implement {@link #getSourceConnectionAnchor(org.eclipse.gef.ConnectionEditPart) the source}, and
 * {@link #getTargetConnectionAnchor(org.eclipse.gef.ConnectionEditPart) target} connection anchors
 * to refer to the {@link #anchor connection anchor}.
 *
 */
public abstract class NodeEditPart
extends ElementEditPart
implements org.eclipse.gef.NodeEditPart
{
	private static final Logger LOG = Activator.logger(NodeEditPart.class);

	/**
	 * Stays null until a subclass sets it, and all four anchor getters return this same object.
	 */
	protected ConnectionAnchor anchor;

    @Override
    public Node getModel() { return (Node) super.getModel(); }

//--- Connection -----------------------------------------------------------------------------------
    
    @Override
    protected List<?> getModelSourceConnections() {
        // GEF creates or reuses one connection EditPart per listed connection, with this node as
        // the source.
        return getModel().connections(ConnectionEnd.Type.SOURCE);
    }
    
    @Override
    protected List<?> getModelTargetConnections() {
        // The same node list is queried with TARGET to give the incoming connections.
        return getModel().connections(ConnectionEnd.Type.TARGET);
    }

    @Override
	public ConnectionAnchor getSourceConnectionAnchor(org.eclipse.gef.ConnectionEditPart connection) {
		return anchor;
	}

    @Override
	public ConnectionAnchor getTargetConnectionAnchor(org.eclipse.gef.ConnectionEditPart connection) {
		return anchor;
	}

    @Override
	public ConnectionAnchor getSourceConnectionAnchor(Request request) {
		return anchor;
	}

    @Override
	public ConnectionAnchor getTargetConnectionAnchor(Request request) {
		return anchor;
	}
}

/*
 * Abstract model of one end of a connection, tying a Node to its Connection and tagging the end as
 * SOURCE or TARGET. attach and detach register or unregister the end on its node, and setNode
 * reports node changes as a property change on the owning connection. oppositeEnd reads the
 * connection's end map with the flipped type.
 */
package com.normelin.uml.model.diagram;

import com.normelin.uml.util.Helper;

/**
 * One end of a {@link Connection} between two {@link Node}s, either the
 * <code>source</code> or the <code>target</code> end.
 */
public abstract class ConnectionEnd extends DiagramElement {

    /**
     * Connection end type.
     */
    public static enum Type {
        SOURCE, TARGET;

        /**
         * Get the opposite type.
         * @return The opposite type.
         */
        public Type opposite() {
            // SOURCE gives TARGET, and TARGET gives SOURCE.
            return this == SOURCE ? TARGET : SOURCE;
        }
    }
    
    public ConnectionEnd() {
    }
    
    public ConnectionEnd(Type type) {
        this(type, null);
    }
    
    public ConnectionEnd(Type type, Connection connection) {
        this.type = type;
        this.connection = connection;
    }

    @Override
    public String toString() {
        return Helper.baseClassName(this.getClass().getName()) + ": " 
            + "type=" + type + " node={" + (node == null ? null : node.message()) + "}"
            + " connection=" + (connection == null ? null : connection.message()); 
    }

    @Override
    public ConnectionEnd clone() {
        return (ConnectionEnd) super.clone();
    }

    /**
     * Get the message for this element.
     * 
     * @return Message for this element.
     */
    @Override
    public String message() {
        return null;
    }

	//
	// Properties
	//
    private Type type;
	
	public Type type() {
		return type;
	}
	
	public void setType(Type type) {
		this.type = type;
	}

	//
	// Navigability
	//
	public boolean isNavigable() {
		// Only a TARGET end counts as navigable; a null type gives false.
		return type == ConnectionEnd.Type.TARGET;
	}

    //
    // Connection
    //
	private Connection connection;
	
	public Connection connection() {
		return connection;
	}

	public void setConnection(Connection connection) {
		this.connection = connection;
	}

    //
	// Node
	//
	private Node node;

	public Node node() {
		return node;
	}
	
	public void setNode(Node node) {
	    Node old = this.node;
		this.node = node;
		// Fire node change
        if (connection() != null) {
            connection().firePropertyChange(Connection.PROP_CONNECTION_END, old, node);
        }
	}

	public void detach() {
	    // An end without a node is ignored by both detach and attach.
	    if (node() == null)
	        return;
		node().removeConnectionEnd(this);
	}
	
	public void attach() {
	    if (node() == null)
	        return;
		node().addConnectionEnd(this);
        // The refresh goes out only after the node already holds the end.
        if (connection() != null) {
            connection().fireRefresh();
        }
	}
	
	public ConnectionEnd oppositeEnd() {
	    // Needs a connection; the lookup uses the package-visible map in Connection.
	    return connection.ends.get(type.opposite());
	}
}

/*
 * The saved form of a diagram: a list of nodes and a set of connections. accept passes the visitor
 * to every node first and then to every connection, so a visitor sees all nodes before any
 * connection refers to them.
 */
package com.normelin.uml.model.persistence;

import com.normelin.uml.UMLException;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class PersistedDiagram<V extends PersistedDiagramVisitor> extends PersistedElement<V> {

	@Override
	public String toString() {
		return super.toString() + " nodes={" + nodes().size() + "}";
	}

	@Override
	public void accept(V visitor) throws UMLException {
		// Nodes must be visited before connections; reversing these loops would hand connections
		// to the visitor before their end nodes.
		for (PersistedNode<V> node : nodes()) {
			node.accept(visitor);
		}
		for (PersistedConnection<V> connection : connections()) {
			connection.accept(visitor);
		}
	}

	/**
	 * Implicit collection, so the nodes appear directly under the diagram element; the getter
	 * below replaces a null left after loading.
	 */
	@XStreamImplicit
	private List<PersistedNode> nodes = new ArrayList<PersistedNode>();

	public List<PersistedNode> nodes() {
		if (nodes == null) nodes = new ArrayList<PersistedNode>();
		return nodes;
	}

	public void addNode(PersistedNode<V> node) {
		// Duplicates are detected with equals; adding the same node twice throws UMLException.
		if (nodes().contains(node)) throw new UMLException("node is already in diagram");
		nodes().add(node);
	}

	@XStreamImplicit
	private Set<PersistedConnection> connections = new HashSet<PersistedConnection>();

	public Set<PersistedConnection> connections() {
		if (connections == null) connections = new HashSet<PersistedConnection>();
		return connections;
	}

	public void addConnection(PersistedConnection<V> connection) {
		connections().add(connection);
	}
}

/*
 * Builds a draw2d compound directed graph from the given relationship nodes and the connections
 * between them, runs the graph layout on it, and turns the result into child commands that move
 * each node and rebuild each connection's bendpoints. executeImpl runs the steps in order:
 * vertices first, so that edges can look up both ends in partsToNodes; then edges; then the
 * layout; then applyLayout. applyLayout only adds commands to this compound command, and
 * ExtensibleCommand.execute runs them after executeImpl returns. Undo and redo are carried
 * entirely by those recorded children.
 */
package com.normelin.uml.cls.model.command;

import com.normelin.uml.cls.model.Generalization;
import com.normelin.uml.cls.model.RelationshipNode;
import com.normelin.uml.editor.DiagramEditor;
import com.normelin.uml.model.command.ChangeConstraintCommand;
import com.normelin.uml.model.diagram.Connection;
import com.normelin.uml.model.diagram.Diagram;
import com.normelin.uml.model.impl.Element;
import com.normelin.uml.util.Helper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.graph.CompoundDirectedGraph;
import org.eclipse.draw2d.graph.CompoundDirectedGraphLayout;
import org.eclipse.draw2d.graph.Edge;
import org.eclipse.draw2d.graph.Node;
import org.eclipse.draw2d.graph.Subgraph;

/**
 * Command to layout classifiers in a diagram by using draw2d's
 * compound directed graph layout.
 */
public class LayoutClassifiersCommand extends ExtensibleCommand {
    private final Set<RelationshipNode> nodes;
    private final Point location;
    private final boolean select;
    private final DiagramEditor editor;

    public LayoutClassifiersCommand(String label, Set<RelationshipNode> nodes, Point location, boolean select, DiagramEditor editor) {
	super(label);
	this.nodes = nodes;
	this.location = location;
	this.select = select;
	this.editor = editor;
    }

    public boolean canExecute() {
	// An empty set is rejected here because addNodesToGraph calls nodes.iterator().next() and
	// calculateDelta dereferences the vertex it picks, so both would fail with no nodes.
	if (nodes.size() == 0) {
	    return false;
	}
	return super.canExecute();
    }

    public void executeImpl() {
	CompoundDirectedGraph graph = new CompoundDirectedGraph();
	Map<Element, Node> partsToNodes = new HashMap<Element, Node>();
	Map<Element, Edge> partsToEdges = new HashMap<Element, Edge>();

	addNodesToGraph(graph, partsToNodes);
	addEdgesToGraph(graph, partsToNodes, partsToEdges);

	CompoundDirectedGraphLayout layout = new CompoundDirectedGraphLayout();
	layout.visit(graph);

	applyLayout(partsToNodes, partsToEdges);

	if (select) {
	    editor.setFocus();
	    Helper.selectElements(nodes, editor.getGraphicalViewer());
	}
    }

    private void addNodesToGraph(CompoundDirectedGraph graph, Map<Element, Node> partsToNodes) {
	// Every vertex goes into one subgraph, keyed in partsToNodes by the parent diagram of
	// whichever node the set's iterator returns first.
	Diagram diagram = nodes.iterator().next().parent();

	Subgraph subgraph = new Subgraph(diagram, null);
	partsToNodes.put(diagram, subgraph);
	graph.nodes.add(subgraph);

	for (Iterator iterator = nodes.iterator(); iterator.hasNext();) {
	    RelationshipNode node = (RelationshipNode) iterator.next();
	    Node vertex = new Node(node, subgraph);
	    vertex.outgoingOffset = 9;
	    vertex.incomingOffset = 9;

	    int selfConnectionCount = 0;

	    for (Connection connection : node.sourceConnections()) {
		if (connection.sourceEnd().node() == connection.targetEnd().node()) {
		    selfConnectionCount++;
		}
	    }

	    Dimension current = node.size();
	    // Self-connections never become graph edges, so each one enlarges the vertex by 10 in each
	    // direction instead. For example, a 100x60 node with two self-connections is laid out as
	    // 120x80.
	    vertex.width = current.width + selfConnectionCount * 10;
	    vertex.height = current.height + selfConnectionCount * 10;
	    vertex.setPadding(new Insets(20, 20, 20, 20));

	    partsToNodes.put(node, vertex);
	    graph.nodes.add(vertex);
	}
    }

    private void addEdgesToGraph(CompoundDirectedGraph graph, Map<Element, Node> partsToNodes, Map<Element, Edge> partsToEdges) {
	for (Iterator iterator = nodes.iterator(); iterator.hasNext();) {
	    RelationshipNode node = (RelationshipNode) iterator.next();
	    for (Connection connection : node.sourceConnections()) {
		// This skips self-connections and connections whose target is outside the set. As a
		// result, both ends of every edge have a vertex in partsToNodes, and applyLayout applies
		// the same test so that partsToEdges.get never misses.
		if ((connection.sourceEnd().node() == connection.targetEnd().node() ||
				!nodes.contains(connection.targetEnd().node()))) {
		    continue;
		}

		Node source = partsToNodes.get(connection.sourceEnd().node());
		Node target = partsToNodes.get(connection.targetEnd().node());
		Edge edge;
		if (connection instanceof Generalization) {
		    // Generalization edges run from target to source in the graph. Because of this,
		    // applyLayout reads their virtual nodes in reverse so that the bendpoints still follow
		    // the connection from source to target.
		    edge = new Edge(connection, target, source);
		} else {
		    edge = new Edge(connection, source, target);
		}
		edge.weight = 2;

		partsToEdges.put(connection, edge);
		graph.edges.add(edge);
	    }
	}
    }

    private void applyLayout(Map<Element, Node> partsToNodes, Map<Element, Edge> partsToEdges) {
	Point delta = calculateDelta(partsToNodes);

	for (Iterator iterator = nodes.iterator(); iterator.hasNext();) {
	    RelationshipNode node = (RelationshipNode) iterator.next();
	    Node vertex = partsToNodes.get(node);

	    Dimension current = node.size();
	    // Only the location comes from the layout. The node keeps its current size, not the padded
	    // vertex size.
	    add(new ChangeConstraintCommand(node, new Rectangle(delta.x + vertex.x, delta.y + vertex.y, current.width, current.height)));

	    for (Connection connection : node.sourceConnections()) {
		if ((connection.sourceEnd().node() == connection.targetEnd().node() ||
				!nodes.contains(connection.targetEnd().node()))) {
		    continue;
		}

		Edge edge = partsToEdges.get(connection);
		// Existing bendpoints are deleted from the highest index down, so each queued deletion
		// still refers to a valid index after the earlier ones have run.
		for (int k = connection.bendpointCount() - 1; k >= 0; k--) {
		    add(new DeleteBendpointCommand(connection, k));
		}
		// When the layout leaves vNodes null, the connection gets no new bendpoints and is drawn
		// straight.
		if (edge.vNodes != null) {
		    for (int k = 0; k < edge.vNodes.size(); k++) {
			Node bendVertex = (Node) edge.vNodes.get(connection instanceof Generalization ?
					edge.vNodes.size() - k - 1 : k);
			Point bendpoint = new Point(bendVertex.x, bendVertex.y);
			add(new CreateBendpointCommand(connection, k, bendpoint.translate(delta)));
		    }
		}
	    }
	}
    }

    /**
     * This finds the vertex nearest the origin by squared distance (on a tie, the first in
     * iteration order wins) and shifts everything so that this vertex's centre lands on location.
     * For example, a vertex at (20,30) of size 100x60 with location (200,200) gives delta
     * (200-20-50, 200-30-30) = (130,140). When location is null, delta is (0,0) and the raw layout
     * coordinates are used.
     */
    private Point calculateDelta(Map<Element, Node> partsToNodes) {
	Point delta = new Point();
	if (location != null) {
	    Node upperLeft = null;

	    int minDistance = Integer.MAX_VALUE;

	    for (Iterator iterator = nodes.iterator(); iterator.hasNext();) {
		RelationshipNode node = (RelationshipNode) iterator.next();
		Node vertex = partsToNodes.get(node);
		int distance = (vertex.x * vertex.x) + (vertex.y * vertex.y);
		if (distance < minDistance) {
		    minDistance = distance;
		    upperLeft = vertex;
		}
	    }

	    delta = location.getCopy().translate(-upperLeft.x - (upperLeft.width / 2),
			-upperLeft.y - (upperLeft.height / 2));
	}
	return delta;
    }

    /**
     * Nothing to do here, because the constraint and bendpoint children added in applyLayout are
     * undone by the compound command itself.
     */
    protected void undoImpl() {
    }

    /**
     * This is left empty so that redo only replays the recorded children. Calling executeImpl
     * again would append a second set of layout commands.
     */
    protected void redoImpl() {
    }
}

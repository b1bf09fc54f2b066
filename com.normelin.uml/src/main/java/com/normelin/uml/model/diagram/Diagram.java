package com.normelin.uml.model.diagram;

import com.normelin.uml.UMLException;
import com.normelin.uml.model.DiagramHandle;
import com.normelin.uml.model.LanguageElementIdentifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The root model element for a diagram; contains a list of {@link Node}s.
 */
public abstract class Diagram extends DiagramElement {

    /**
     * Create a new diagram for the given handle.
     * 
     * @param diagramHandle
     *            The handle it manages.
     */
    public Diagram(final DiagramHandle diagramHandle) {
        super();
        this.diagramHandle = diagramHandle;
    }

    @Override
    public String toString() {
        return super.toString() + " nodes={" + nodes.size() + "}";
    }
    
    //
    // Visitor
    //
    public abstract void accept(DiagramVisitor visitor);
    
    //
    // The reference facade of the diagram.
    //
    private final DiagramHandle diagramHandle;

    public DiagramHandle handle() {
        return diagramHandle;
    }

    //
    // Nodes
    //
    public static final String PROP_NODES = "nodes";

    private List<Node> nodes = new ArrayList<Node>();

    public List<Node> nodes() {
        return Collections.unmodifiableList(nodes);
    }

    public void addNode(Node node) {
        addNode(nodes.size(), node);
    }

    public void addNode(int index, Node node) {
        if (nodes.contains(node))
            throw new UMLException(node.message() + " is already in diagram.");
        nodes.add(index, node);
        node.setParent(this);
        fireStructureAdd(PROP_NODES, node);
    }

    public void removeNode(Node node) {
        int index = nodes.indexOf(node);
        if (index == -1) {
            throw new UMLException("Diagram does not contain "+node);
        }
        nodes.remove(index);
        fireStructureRemove(PROP_NODES, node);
    }

    public int setNodeIndex(Node node, int index) {
        int current = nodes.indexOf(node);
        if (current == -1)
            throw new UMLException("Diagram does not contain "+node);

        nodes.remove(current);
        nodes.add(index, node);
        fireStructureAdd(PROP_NODES, node);
        return current;
    }

    /**
     * Get all language element nodes.
     * @return Set of {@link LanguageElementNode}s.
     */
    public Set<LanguageElementNode> languageElementNodes() {
        Set<LanguageElementNode> languageElementNodes = new HashSet<LanguageElementNode>();
        for (Node node : nodes()) {
            if (node instanceof LanguageElementNode) {
                languageElementNodes.add((LanguageElementNode) node);
            }
        }
        return languageElementNodes;
    }

    public LanguageElementNode getNode(LanguageElementIdentifier identifier) {
        for (Node node : nodes()) {
            if (node instanceof LanguageElementNode) {
                LanguageElementNode languageElementNode = (LanguageElementNode) node;
                if (languageElementNode.model().identifier().equals(identifier)) {
                    return languageElementNode;
                }   
            }
        }
        return null;    
    }

    /**
     * Whether this diagram contains the given Java element reference.
     * @param identifier {@link LanguageElementIdentifier}.
     * @return Whether this diagram contains the nodes.
     */
    public boolean containsNode(LanguageElementIdentifier identifier) {
        return getNode(identifier) != null;
    }
}

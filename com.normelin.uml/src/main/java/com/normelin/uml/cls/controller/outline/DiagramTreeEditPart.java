/*
 * Root of the outline tree, listing the class diagram's nodes that are not nested in another node,
 * in sorted order. It refreshes its children when the diagram's "nodes" attribute changes. Nested
 * nodes appear under their container's part instead. NodeTreeEditPart refreshes this root when a
 * connection end changes.
 */
package com.normelin.uml.cls.controller.outline;

import com.normelin.uml.cls.editor.ClassDiagramOutlinePage;
import com.normelin.uml.cls.model.ClassDiagram;
import com.normelin.uml.cls.model.Nesting;
import com.normelin.uml.cls.model.RelationshipNode;
import com.normelin.uml.model.diagram.ConnectionEnd;
import com.normelin.uml.model.diagram.Node;
import com.normelin.uml.model.event.ModelEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DiagramTreeEditPart extends BaseTreeEditPart {

    public DiagramTreeEditPart(ClassDiagram model, ClassDiagramOutlinePage outlinePage) {
        super(model, outlinePage);
    }

    @Override
    public ClassDiagram getModel() {
        return (ClassDiagram) super.getModel();
    }

    /**
     * Top-level nodes only: nodes that are the target of a nesting are shown
     * under their container instead.
     */
    protected List<RelationshipNode> getModelChildren() {
        List<RelationshipNode> result = new ArrayList<>();
        for (Node node : getModel().nodes()) {
            boolean isNested = false;
            for (ConnectionEnd end : node.connectionEnds()) {
                // A node counts as nested when any of its connection ends is the target end of a
                // Nesting. For example, a class with one Nesting target end and two association
                // ends is skipped.
                if (end.connection() instanceof Nesting && end.type() == ConnectionEnd.Type.TARGET) {
                    isNested = true;
                    break;
                }
            }
            if (isNested) {
                continue;
            }
            // Every top-level node is expected to be a RelationshipNode; any other Node type fails
            // this cast.
            result.add((RelationshipNode) node);
        }
        Collections.sort(result, new RelationshipNode.Comparator());
        return result;
    }
    
    @Override
    public void modelChange(ModelEvent event) {
        // Only changes to the node list affect which top-level items exist.
        if ("nodes".equals(event.attribute())) {
            refreshChildren();
        }
        super.modelChange(event);
    }
    
}

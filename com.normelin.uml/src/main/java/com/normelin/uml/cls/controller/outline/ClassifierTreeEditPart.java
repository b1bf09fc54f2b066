/*
 * Outline tree item for a classifier node. Its children are the nodes nested inside it, then its
 * attributes, then its operations. While active it listens to the attribute and operation
 * collections as well as to the node itself. It rebuilds its children when a "features" change
 * arrives. The outline's part factory turns each child model object into its own tree part.
 */
package com.normelin.uml.cls.controller.outline;

import com.normelin.uml.UMLException;
import com.normelin.uml.cls.editor.ClassDiagramOutlinePage;
import com.normelin.uml.cls.model.ClassifierNode;
import com.normelin.uml.cls.model.Nesting;
import com.normelin.uml.cls.model.RelationshipNode;
import com.normelin.uml.model.Attribute;
import com.normelin.uml.model.Feature;
import com.normelin.uml.model.Operation;
import com.normelin.uml.model.event.ModelEvent;
import com.normelin.uml.model.impl.Element;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ClassifierTreeEditPart extends NodeTreeEditPart {

    public ClassifierTreeEditPart(ClassifierNode model, ClassDiagramOutlinePage outlinePage) {
        super(model, outlinePage);
    }

    @Override
    public ClassifierNode getModel() {
        return (ClassifierNode) super.getModel();
    }

    @Override
    public void activate() {
        if (this.isActive()) {
            return;
        }
        super.activate();
        // These listeners make adding or removing a feature reach modelChange, in addition to
        // changes on the node itself.
        getModel().model().attributes().addListener(this);
        getModel().model().operations().addListener(this);
    }

    @Override
    public void deactivate() {
        if (!this.isActive()) {
            return;
        }
        super.deactivate();
        getModel().model().attributes().removeListener(this);
        getModel().model().operations().removeListener(this);
    }

    /**
     * Order is: nested nodes, attributes, and operations, each group sorted
     * with its own comparator.
     */
    protected List<Element> getModelChildren() {
        try {
            List<Element> result = new ArrayList<Element>();

            List<RelationshipNode> relNodeChildren = new ArrayList<RelationshipNode>();
            // Each Nesting relationship listed by this node adds the node at its target end, which
            // is the one shown nested under this item.
            for (Nesting rel : getModel().factory(Nesting.class).relationships()) {
                relNodeChildren.add(rel.targetEnd().node());
            }
            Collections.sort(relNodeChildren, new RelationshipNode.Comparator());
            result.addAll(relNodeChildren);

            // The list is copied before sorting so that the model's own attribute order is left
            // unchanged.
            List<Attribute> attrChildren = new ArrayList<Attribute>(getModel().model().attributes());
            Collections.sort(attrChildren, new Feature.Comparator());
            result.addAll(attrChildren);

            List<Operation> operChildren = new ArrayList<Operation>(getModel().model().operations());
            Collections.sort(operChildren, new Operation.Comparator());
            result.addAll(operChildren);

            return result;
        } catch (UMLException e) {
            // getModelChildren cannot declare UMLException, so a lookup failure is rethrown as
            // unchecked.
            throw new RuntimeException(e);
        }
    }
    
    @Override
    public void modelChange(ModelEvent event) {
        super.modelChange(event);
        // Only feature changes alter the child list; the superclass handles all other events.
        if ("features".equals(event.attribute())) {
            refreshChildren();
        }
    }

}

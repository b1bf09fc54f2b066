/*
 * Diagram node that ClassDiagramFactory creates for package fragment root handles. It is always
 * auto-sized, has no message text, narrows its model to IComponentHandle, and accept dispatches to
 * visitComponentNode.
 */
package com.normelin.uml.cls.model;

import com.normelin.uml.model.IComponentHandle;
import com.normelin.uml.model.IElement;

import org.eclipse.draw2d.geometry.Rectangle;

public class ComponentNode extends RelationshipNode {

    public ComponentNode() {}

    public ComponentNode(ClassDiagram classDiagram, Rectangle constraint) {
        super(classDiagram, constraint);
    }

    public void accept(ClassDiagramVisitor visitor) {
        
        visitor.visitComponentNode(this);
    }

    public boolean autoSize() {
        
        return true;
    }

    public String message() {
        
        return null;
    }

    public IComponentHandle model() {
        
        return (IComponentHandle)super.model();
    }

    public void setModel(IElement model) {
        
        // Any model that is not an IComponentHandle fails here with ClassCastException.
        super.setModel((IComponentHandle)model);
    }
}

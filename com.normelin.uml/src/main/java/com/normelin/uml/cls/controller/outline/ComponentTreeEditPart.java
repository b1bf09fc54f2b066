/*
 * Outline tree item for a component node. It inherits all its labels, policies and listeners from
 * NodeTreeEditPart and only narrows the model type.
 */
package com.normelin.uml.cls.controller.outline;

import com.normelin.uml.cls.editor.ClassDiagramOutlinePage;
import com.normelin.uml.cls.model.ComponentNode;

public class ComponentTreeEditPart extends NodeTreeEditPart {

    public ComponentTreeEditPart(ComponentNode model, ClassDiagramOutlinePage outlinePage) {
        super(model, outlinePage);
    }
    
    @Override
    public ComponentNode getModel() {
        return (ComponentNode) super.getModel();
    }
    
}

/*
 * Outline tree item for a package node. It inherits all its labels, policies and listeners from
 * NodeTreeEditPart and only narrows the model type.
 */
package com.normelin.uml.cls.controller.outline;

import com.normelin.uml.cls.editor.ClassDiagramOutlinePage;
import com.normelin.uml.cls.model.PackageNode;

public class PackageTreeEditPart extends NodeTreeEditPart {
    public PackageTreeEditPart(PackageNode model, ClassDiagramOutlinePage outlinePage) {
        super(model, outlinePage);
    }

    @Override
    public PackageNode getModel() {
        return (PackageNode) super.getModel();
    }

}

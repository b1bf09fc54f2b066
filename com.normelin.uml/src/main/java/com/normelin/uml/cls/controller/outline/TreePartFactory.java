/*
 * Maps each outline model object to its tree edit part and hands every part the same outline page.
 * The GEF tree viewer calls it for the root diagram and for each child that a part's
 * getModelChildren returns.
 */
package com.normelin.uml.cls.controller.outline;

import com.normelin.uml.Activator;
import com.normelin.uml.cls.editor.ClassDiagramEditor;
import com.normelin.uml.cls.editor.ClassDiagramOutlinePage;
import com.normelin.uml.cls.model.ClassDiagram;
import com.normelin.uml.cls.model.ClassifierNode;
import com.normelin.uml.cls.model.ComponentNode;
import com.normelin.uml.cls.model.PackageNode;
import com.normelin.uml.model.Attribute;
import com.normelin.uml.model.Operation;

import java.util.logging.Logger;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

public class TreePartFactory implements EditPartFactory {
    /**
     * The logger is obtained for the editor class, so entries from this factory appear under the
     * editor's logger name.
     */
    private static final Logger LOG = Activator.logger(ClassDiagramEditor.class);
    
    private final ClassDiagramOutlinePage outlinePage;

    public TreePartFactory(ClassDiagramOutlinePage outlinePage) {
        this.outlinePage = outlinePage;
    }

    public EditPart createEditPart(EditPart context, Object model) {
        LOG.entering(this.getClass().getName(), "createEditPart", model);
        // The checks run in order and the first match wins, so a model that fits several types
        // gets the earliest branch.
        if (model instanceof ClassDiagram) {
            return new DiagramTreeEditPart((ClassDiagram) model, outlinePage);
        } else if (model instanceof ClassifierNode) {
            return new ClassifierTreeEditPart((ClassifierNode) model, outlinePage);
        } else if (model instanceof Attribute) {
            return new AttributeTreeEditPart((Attribute) model, outlinePage);
        } else if (model instanceof Operation) {
            return new OperationTreeEditPart((Operation) model, outlinePage);
        } else if (model instanceof PackageNode) {
            return new PackageTreeEditPart((PackageNode) model, outlinePage);
        } else if (model instanceof ComponentNode) {
            return new ComponentTreeEditPart((ComponentNode) model, outlinePage);
        } else {
            // Any other model type, including null, stops part creation with an unchecked
            // exception.
            throw new RuntimeException("Unknown model: " + model);
        }
    }

}

/*
 * Base for actions on classifier nodes. It is enabled when the current selection holds at least
 * one edit part whose model is a ClassifierNode. It is available for a list only when every part's
 * model is one. selectedClassifiers gives subclasses the models to act on.
 */
package com.normelin.uml.cls.controller.actions;

import com.normelin.uml.Activator;
import com.normelin.uml.cls.model.ClassifierNode;
import com.normelin.uml.util.Helper;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.eclipse.gef.EditPart;
import org.eclipse.ui.IWorkbenchPart;

public abstract class JavaClassifierAction extends org.eclipse.gef.ui.actions.SelectionAction implements IEditPartAction {

    private static final Logger LOG = Activator.logger(JavaClassifierAction.class);

    public JavaClassifierAction(IWorkbenchPart part) {
        super(part);
    }

    @Override
    protected boolean calculateEnabled() {
        return selectedClassifiers().size() > 0;
    }

    protected List<ClassifierNode> selectedClassifiers() {
        List<ClassifierNode> javaClassifiers = new ArrayList<ClassifierNode>();
        // Non-EditPart entries are skipped with a finest-level log entry; EditParts with other
        // models are skipped silently.
        for (Object object : getSelectedObjects()) {
            if (!(object instanceof EditPart)) {
                LOG.finest("!(object instanceof EditPart) " + Helper.baseClassName(object.getClass().getName()));
                continue;
            }
            EditPart editPart = (EditPart) object;
            if (editPart.getModel() instanceof ClassifierNode) {
                javaClassifiers.add((ClassifierNode) editPart.getModel());
            }
        }
        return javaClassifiers;
    }

    @Override
    public boolean isAvailableFor(List<EditPart> editParts) {
        for(EditPart editPart : editParts) {
            // Stricter than enablement: one non-classifier part makes the list unavailable,
            // whereas enablement needs only one classifier in the selection. An empty list passes.
            if (!(editPart.getModel() instanceof ClassifierNode)) {
                return false;
            }
        }
        return true;
    }

}

/*
 * Common base for all outline tree items. It keeps the outline page and subscribes to its model
 * element's events while active. It also listens to edit parts so that a selection in the diagram
 * is mirrored into the tree. modelChange does nothing here, and subclasses override it to refresh
 * themselves. The guards in activate and deactivate keep listener registration paired, so a
 * repeated call adds or removes nothing.
 */
package com.normelin.uml.cls.controller.outline;

import com.normelin.uml.cls.editor.ClassDiagramOutlinePage;
import com.normelin.uml.model.event.EventListener;
import com.normelin.uml.model.event.ModelEvent;
import com.normelin.uml.model.impl.Element;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartListener;
import org.eclipse.gef.editparts.AbstractTreeEditPart;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public abstract class BaseTreeEditPart extends AbstractTreeEditPart implements EventListener, EditPartListener {

    private final ClassDiagramOutlinePage outlinePage;

    public BaseTreeEditPart(Element model, ClassDiagramOutlinePage outlinePage) {
        super(model);
        this.outlinePage = outlinePage;        
    }
    
    public ClassDiagramOutlinePage outlinePage() {
        return outlinePage;
    }
 
    @Override
    public void activate() {
        // The guard stops a second activation from registering this part twice as a model
        // listener.
        if (this.isActive()) {
            return;
        }
        super.activate();
        getModel().addListener(this);
    }

    @Override
    public void deactivate() {
        if (!this.isActive()) {
            return;
        }
        super.deactivate();
        getModel().removeListener(this);    
    }
    
    @Override
    public Element getModel() {
        return (Element) super.getModel();
    }

    /**
     * These EditPartListener callbacks are left empty because only selection changes matter to the
     * outline.
     */
    public void childAdded(EditPart child, int index) {
    }

    public void partActivated(EditPart editpart) {        
    }

    public void partDeactivated(EditPart editpart) {
    }

    public void removingChild(EditPart child, int index) {
    }

    /**
     * If the auto-expand option is checked, selects this tree part in the
     * outline and expands it when the given edit part becomes selected.
     */
    @Override
    public void selectedStateChanged(EditPart editPart) {
        // When the expand option is unchecked, selection in the diagram is not copied into the
        // tree at all.
        if (!outlinePage.expandOutlineAction().isChecked()) return;

        Tree tree = (Tree) outlinePage.getViewer().getControl();
        // Deselection is ignored, so the tree keeps whatever it had selected.
        if (editPart.getSelected() != EditPart.SELECTED_NONE) {
            outlinePage().getViewer().select(this);
            // The SWT selection is read back so that the item just selected can be expanded; the
            // length check covers an empty selection.
            TreeItem[] viewerSel = tree.getSelection();
            if (viewerSel.length > 0) {
                viewerSel[0].setExpanded(true);
            }
        }
    }
    
    @Override
    public void modelChange(ModelEvent event) {
    }

}

/*
 * Base outline item for classifier, package and component nodes. It labels itself by applying a
 * name presenter to the node's underlying model, and installs component and display edit policies
 * so that tree actions act on the node. While active it listens to the matching graphical edit
 * part, so selecting the node in the diagram triggers selectedStateChanged in the base class. An
 * "end" change, where nesting may have shifted, refreshes both the root and this part's children.
 */
package com.normelin.uml.cls.controller.outline;

import com.normelin.uml.cls.controller.ModelNodeEditPart;
import com.normelin.uml.cls.controller.policy.NodeDisplayEditPolicy;
import com.normelin.uml.cls.editor.ClassDiagramEditor;
import com.normelin.uml.cls.editor.ClassDiagramOutlinePage;
import com.normelin.uml.cls.model.RelationshipNode;
import com.normelin.uml.controller.policy.NodeComponentEditPolicy;
import com.normelin.uml.model.ILabelPresenter;
import com.normelin.uml.model.event.ModelEvent;

import org.eclipse.gef.EditPartListener;
import org.eclipse.swt.graphics.Image;

public abstract class NodeTreeEditPart extends BaseTreeEditPart implements EditPartListener {
    protected ILabelPresenter presenter;

    public NodeTreeEditPart(RelationshipNode model, ClassDiagramOutlinePage outlinePage) {
        super(model, outlinePage);
        presenter = getModel().model().factory().createPresenter(ILabelPresenter.Type.NAME, null);
    }

    @SuppressWarnings("rawtypes")
    @Override
    public Object getAdapter(Class adapter) {
        // Returns the model's language element when it is of the requested type; otherwise it
        // falls back to the GEF default.
        if (adapter.isInstance(getModel().model().languageElement())) {
            return getModel().model().languageElement();
        }
        return super.getAdapter(adapter);
    }

    @Override
    public RelationshipNode getModel() {
        return (RelationshipNode) super.getModel();
    }

    @Override
    protected void createEditPolicies() {
        installEditPolicy("ComponentEditPolicy", new NodeComponentEditPolicy());
        installEditPolicy("DisplayEditPolicy", new NodeDisplayEditPolicy());
    }

    @Override
    public void activate() {
        if (this.isActive()) {
            return;
        }
        super.activate();

        ClassDiagramEditor editor = outlinePage().editor();
        // The graphical part is looked up in the registry using the shared model object as the
        // key.
        ModelNodeEditPart classEditPart = (ModelNodeEditPart) editor.getGraphicalViewer().getEditPartRegistry().get(getModel());
        classEditPart.addEditPartListener(this);
    }

    @Override
    public void deactivate() {
        if (!this.isActive()) {
            return;
        }
        super.deactivate();

        ClassDiagramEditor editor = outlinePage().editor();
        ModelNodeEditPart classEditPart = (ModelNodeEditPart) editor.getGraphicalViewer().getEditPartRegistry().get(getModel());
        // At teardown the graphical part may no longer be in the registry, so the listener is
        // removed only if the part is found.
        if (classEditPart != null) {
            classEditPart.removeEditPartListener(this);
        }
    }

    @Override
    public void modelChange(ModelEvent event) {
        // A changed connection end can move this node into or out of a nesting. So the root
        // recomputes its top-level list, and this part recomputes its nested children.
        if ("end".equals(event.attribute())) {
            if (getParent() instanceof DiagramTreeEditPart) {
                DiagramTreeEditPart edit = (DiagramTreeEditPart) getParent();
                edit.refresh();
            }
            refreshChildren();
        }
        super.modelChange(event);
    }
    
    @Override
    protected Image getImage() {
        return presenter.getImage(this.getModel().model());
    }

    @Override
    protected String getText() {
        return presenter.getText(this.getModel().model());
    }

}

/*
 * Shared base for attribute and operation outline items, which are leaves of the tree. Label text
 * and icon come from a presenter that each subclass assigns in its constructor. Adapter requests
 * can resolve to the feature's member.
 */
package com.normelin.uml.cls.controller.outline;

import com.normelin.uml.cls.editor.ClassDiagramOutlinePage;
import com.normelin.uml.model.Feature;
import com.normelin.uml.model.ILabelPresenter;
import com.normelin.uml.model.impl.Element;

import org.eclipse.swt.graphics.Image;

public abstract class FeatureTreeEditPart extends BaseTreeEditPart {
    protected ILabelPresenter presenter;

    public FeatureTreeEditPart(Element model, ClassDiagramOutlinePage outlinePage) {
        super(model, outlinePage);
    }

    @SuppressWarnings("rawtypes")
    @Override
    public Object getAdapter(Class adapter) {
        // When the request asks for the member's type, the member itself is returned, so callers
        // that adapt this tree item reach the underlying element.
        if (adapter.isInstance(getModel().member())) {
            return getModel().member();
        }
        return super.getAdapter(adapter);
    }

    @Override
    public Feature getModel() {
        return (Feature) super.getModel();
    }

    @Override
    public void activate() {
        super.activate();
    }

 
    @Override
    protected Image getImage() {
        // Needs presenter to have been set by the subclass constructor.
        return presenter.getImage(getModel());
    }

    @Override
    protected String getText() {
        return presenter.getText(getModel());
    }

}

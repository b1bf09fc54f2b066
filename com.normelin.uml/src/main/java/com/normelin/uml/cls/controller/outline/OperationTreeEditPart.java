/*
 * Outline tree item for a single operation: the feature base class draws its label and icon using
 * the presenter chosen here.
 */
package com.normelin.uml.cls.controller.outline;

import com.normelin.uml.cls.editor.ClassDiagramOutlinePage;
import com.normelin.uml.model.ILabelPresenter;
import com.normelin.uml.model.Operation;

public class OperationTreeEditPart extends FeatureTreeEditPart {

    public OperationTreeEditPart(Operation model, ClassDiagramOutlinePage outlinePage) {
        super(model, outlinePage);
        // This line must follow super(), because getModel() reads the stored model; getText and
        // getImage in the base class depend on this field being set.
        presenter =  getModel().classifier().factory().createPresenter(ILabelPresenter.Type.OPERATION, null);
    }

    @Override
    public Operation getModel() {
        return (Operation) super.getModel();
    }
    
}

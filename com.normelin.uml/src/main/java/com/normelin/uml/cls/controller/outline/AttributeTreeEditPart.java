/*
 * Outline tree item for a single attribute: the feature base class draws its label and icon using
 * the presenter chosen here.
 */
package com.normelin.uml.cls.controller.outline;

import com.normelin.uml.cls.editor.ClassDiagramOutlinePage;
import com.normelin.uml.model.Attribute;
import com.normelin.uml.model.ILabelPresenter;

public class AttributeTreeEditPart extends FeatureTreeEditPart {

    public AttributeTreeEditPart(Attribute model, ClassDiagramOutlinePage outlinePage) {
        super(model, outlinePage);
        // This line must follow super(), because getModel() reads the stored model; getText and
        // getImage in the base class depend on this field being set.
        presenter =  getModel().classifier().factory().createPresenter(ILabelPresenter.Type.ATTRIBUTE, null);
    }

    @Override
    public Attribute getModel() {
        return (Attribute) super.getModel();
    }
    
}

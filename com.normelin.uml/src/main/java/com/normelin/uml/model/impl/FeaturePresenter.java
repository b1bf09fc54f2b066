/*
 * Shared base for presenters of class features such as attributes. It narrows the display options
 * to FeatureDisplayOptions and turns a type's qualified name into its shown name through the
 * factory.
 */
package com.normelin.uml.model.impl;

import com.normelin.uml.model.FeatureDisplayOptions;
import com.normelin.uml.model.ILabelPresenter;
import com.normelin.uml.model.ILanguageElementFactory;

public abstract class FeaturePresenter extends LabelPresenter {
    // ===============================================================================================================
    // Construction
    public FeaturePresenter(
        ILanguageElementFactory aFactory,
        ILabelPresenter.Type aType,
        FeatureDisplayOptions aDisplayOptions
    ) {
        super(aFactory, aType, aDisplayOptions);
    }

    // ===============================================================================================================
    // API
    @Override
    public FeatureDisplayOptions displayOptions() {
        // The cast holds because the constructor takes only FeatureDisplayOptions; subclasses
        // narrow the type further in the same way.
        return (FeatureDisplayOptions) super.displayOptions();
    }

    protected String getTypeName(String aQualifiedName) {
        // Passes the name to the factory's getName, so the form of the shown name is whatever that
        // factory returns.
        return factory().getName(aQualifiedName);
    }
}

/*
 * Base for the label presenters, holding their factory, their presenter type and the display
 * options they read when building text. The type and the options are set only in the constructor,
 * since neither field has a setter here.
 */
package com.normelin.uml.model.impl;

import com.normelin.uml.model.DisplayOptions;
import com.normelin.uml.model.ILabelPresenter;
import com.normelin.uml.model.ILanguageElementFactory;

public abstract class LabelPresenter extends FactoryObject implements ILabelPresenter {
    // ===============================================================================================================
    // Attributes
    private final Type type;
    /**
     * May be null; AttributePresenter checks for null before reading any option.
     */
    private DisplayOptions displayOptions;

    // ===============================================================================================================
    // Construction
    public LabelPresenter(ILanguageElementFactory aFactory, Type aType, DisplayOptions aDisplayOptions) {
        super(aFactory);
        this.type = aType;
        this.displayOptions = aDisplayOptions;
    }

    // ===============================================================================================================
    // API
    public Type type() {
        // The type given by the subclass constructor, for example ATTRIBUTE or NAME.
        return type;
    }

    public DisplayOptions displayOptions() {
        return displayOptions;
    }
}

/*
 * Keeps the language element factory passed at construction for subclasses such as the label
 * presenters, which use it to build type names. The reference is final and is read through
 * factory().
 */
package com.normelin.uml.model.impl;

import com.normelin.uml.model.ILanguageElementFactory;

public class FactoryObject {
    // ================================================================================================================
    // Attributes
    private final ILanguageElementFactory factory;

    // ================================================================================================================
    // Construction
    public FactoryObject(ILanguageElementFactory aFactory) {
        // The factory is not checked for null here.
        this.factory = aFactory;
    }

    // ================================================================================================================
    // API
    public ILanguageElementFactory factory() {
        return factory;
    }
}

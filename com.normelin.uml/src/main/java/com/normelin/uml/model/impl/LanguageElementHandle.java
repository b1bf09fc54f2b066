/*
 * Base for handles that stand for a language element; each keeps the factory that made it and an
 * identifier that names it. toString adds the identifier to the class name. Each handle owns a
 * relationship candidate factory map, and the constructor calls the createFactories hook so
 * subclasses can fill that map.
 */
package com.normelin.uml.model.impl;

import com.normelin.uml.model.ILanguageElementFactory;
import com.normelin.uml.model.ILanguageElementHandle;
import com.normelin.uml.model.IRelationshipCandidateFactoryMap;
import com.normelin.uml.model.LanguageElementIdentifier;
import com.normelin.uml.util.Helper;

public abstract class LanguageElementHandle extends Element implements ILanguageElementHandle {
    // =======================================================================================================
    // Attributes
    private final ILanguageElementFactory factory;
    /**
     * Not final, but only the constructor assigns it here.
     */
    private LanguageElementIdentifier identifier;

    // =======================================================================================================
    // Construction
    public LanguageElementHandle(
        ILanguageElementFactory aFactory,
        LanguageElementIdentifier aIdentifier
    ) {
        this.factory = aFactory;
        this.identifier = aIdentifier;
        // The map is already created, since field initializers run before the constructor body. A
        // subclass override runs before that subclass's own field initializers and constructor
        // body, so it must not rely on them.
        createFactories();
    }

    // =======================================================================================================
    // API: toString
    @Override
    public String toString() {
        // Goes through identifier() instead of the field, so a subclass override of identifier()
        // shows in the text.
        return Helper.baseClassName(getClass().getName()) + ": " + identifier().toString();
    }

    // =======================================================================================================
    // API: factory
    @Override
    public ILanguageElementFactory factory() {
        return factory;
    }

    // =======================================================================================================
    // API: identifier
    @Override
    public LanguageElementIdentifier identifier() {
        return identifier;
    }

    // =======================================================================================================
    // API: candidate factories
    private IRelationshipCandidateFactoryMap relationshipFactories = new RelationshipCandidateFactoryMap();

    /**
     * Empty by default; subclasses override it to register candidate factories.
     */
    protected void createFactories() {
    }

    @Override
    public IRelationshipCandidateFactoryMap relationshipCandidateFactories() {
        // The field has no setter, so callers always get the map created with the handle,
        // including what createFactories put in it.
        return relationshipFactories;
    }
}

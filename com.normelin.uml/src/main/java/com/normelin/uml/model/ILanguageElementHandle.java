/*
 * Model-side handle for one language element, filed by HandleManager under its identifier and that
 * identifier's path. The set from diagrams() is what removeDiagram empties before dropping the
 * handle.
 */
package com.normelin.uml.model;

import java.util.Set;

public interface ILanguageElementHandle extends IElement {

    //---------------------------------------------------------------------
    // Identification methods

    public static final String PROP_NAME = "name";

    String name();
    /**
     * updatePath changes the path on the returned object in place, so this must be the handle's
     * own identifier, not a copy.
     */
    LanguageElementIdentifier identifier();

    //---------------------------------------------------------------------
    // Java element methods

    Object languageElement();

    void setLanguageElement(Object languageElement);
    void refreshLanguageElement();

    boolean hasLanguageElement();
    boolean isMatchingElement(Object language);

    boolean isBinary();

    //---------------------------------------------------------------------
    // Miscellaneous methods

    ILanguageElementFactory factory();

	IRelationshipCandidateFactoryMap relationshipCandidateFactories();

	String stereoType();

    //---------------------------------------------------------------------
    // Referential integrity methods

    Set<DiagramHandle<?>> diagrams();
}

/*
 * Classifier view of a language element handle: its package identifier, abstractness, attribute
 * and operation lists with lookups, super classifiers and editor actions.
 */
package com.normelin.uml.model;

import java.util.Collection;

public interface IClassifierHandle extends ILanguageElementHandle {

    // ---------------------------------------------------------------------
    // Package identification

	LanguageElementIdentifier packageIdentifier();

    // ---------------------------------------------------------------------
    // Abstract property support

    public static final String PROP_ABSTRACT = "isAbstract";

    boolean isAbstract();

    // ---------------------------------------------------------------------
    // Attribute support

    public static final String PROP_ATTRIBUTES = "attributes";

    /**
     * Feature's constructors take this list or operations() as parent, and Feature.classifier and
     * Feature.equals reach this handle back through the list's parent.
     */
    AttributeList attributes();

    Attribute attribute(String id);

    // ---------------------------------------------------------------------
    // Operation support

    public static final String PROP_OPERATIONS = "operations";

    OperationList operations();

    Operation operation(String id);

    // ---------------------------------------------------------------------
    // Hierarchical support

    Collection<IClassifierHandle> superClassifiers();

    void openInEditor();

    void openTypeHierarchy();
}

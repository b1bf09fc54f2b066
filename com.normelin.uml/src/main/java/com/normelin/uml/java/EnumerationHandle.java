package com.normelin.uml.java;

import com.normelin.uml.model.IEnumerationHandle;

import org.eclipse.jdt.core.IType;

/**
 * Handle for a Java enum.
 */
public class EnumerationHandle extends TypeHandle implements IEnumerationHandle {
    public EnumerationHandle(JavaElementFactory factory, JavaElementIdentifier<IType> identifier) {
        super(factory, identifier);
    }

    public String stereoType() {
        return "enumeration";
    }

    @Override
    protected void createFactories() {
        super.createFactories();
        // TypeHandle puts no Generalization factory, so every classifier handle adds its own.
        relationshipCandidateFactories().put(new GeneralizationCandidateFactory(this));
    }
}

package com.normelin.uml.java;

import com.normelin.uml.model.IClassHandle;

import org.eclipse.jdt.core.IType;

/**
 * Handle for a Java class. Classes carry no stereotype label.
 */
public class ClassHandle extends TypeHandle implements IClassHandle {
    public ClassHandle(JavaElementFactory factory, JavaElementIdentifier<IType> identifier) {
        super(factory, identifier);
    }

    public String stereoType() {
        return null;
    }

    @Override
    protected void createFactories() {
        super.createFactories();
        // TypeHandle puts no Generalization factory, so every classifier handle adds its own.
        relationshipCandidateFactories().put(new GeneralizationCandidateFactory(this));
    }
}

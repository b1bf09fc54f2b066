package com.normelin.uml.java;

import com.normelin.uml.model.IAnnotationHandle;

import org.eclipse.jdt.core.IType;

/**
 * Handle for a Java annotation type.
 */
public class AnnotationHandle extends TypeHandle implements IAnnotationHandle {
    public AnnotationHandle(JavaElementFactory factory, JavaElementIdentifier<IType> identifier) {
        super(factory, identifier);
    }

    public String stereoType() {
        return "annotation";
    }

    @Override
    protected void createFactories() {
        super.createFactories();
        // TypeHandle puts no Generalization factory, so every classifier handle adds its own.
        relationshipCandidateFactories().put(new GeneralizationCandidateFactory(this));
    }
}

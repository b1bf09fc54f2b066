package com.normelin.uml.java;

import com.normelin.uml.model.IInterfaceHandle;

import org.eclipse.jdt.core.IType;

/**
 * Handle for a Java interface. Annotation types have their own handle, although JDT also reports them
 * as interfaces.
 */
public class InterfaceHandle extends TypeHandle implements IInterfaceHandle {
    public InterfaceHandle(JavaElementFactory factory, JavaElementIdentifier<IType> identifier) {
        super(factory, identifier);
    }

    public String stereoType() {
        return "interface";
    }

    @Override
    protected void createFactories() {
        super.createFactories();
        // TypeHandle puts no Generalization factory, so every classifier handle adds its own.
        relationshipCandidateFactories().put(new GeneralizationCandidateFactory(this));
    }
}

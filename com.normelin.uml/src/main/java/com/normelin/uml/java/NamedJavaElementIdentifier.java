package com.normelin.uml.java;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IJavaElement;

/**
 * Identifies a Java element that is looked up by project and qualified name. Equality and hash are
 * those of LanguageElementIdentifier.
 */
public abstract class NamedJavaElementIdentifier<T extends IJavaElement> extends JavaElementIdentifier<T> {
    public NamedJavaElementIdentifier(T javaElement) {
        super(javaElement);
    }

    public NamedJavaElementIdentifier(String projectName, String qualifiedName, IPath path) {
        super(projectName, qualifiedName, path);
    }

    @Override
    public boolean isComplete() {
        return projectName() != null && qualifiedName() != null && path() != null;
    }
}

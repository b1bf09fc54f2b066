/*
 * Identifies a Java type by project and qualified name and finds it again through JavaHelper.
 */
package com.normelin.uml.java;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IType;

public class TypeIdentifier extends NamedJavaElementIdentifier<IType> {
    public TypeIdentifier(IType languageElement) {
        super(languageElement);
    }

    public TypeIdentifier(String projectName, String qualifiedName, IPath path) {
        super(projectName, qualifiedName, path);
    }

    @Override
    public IType lookupLanguageElement() {
        IType languageElement = JavaHelper.findType(projectName(), qualifiedName());
        // Lookup gives null both when no type is found and when the model handle exists but the
        // type does not, so callers test one condition.
        if (languageElement == null || !languageElement.exists()) {
            return null;
        }
        return languageElement;
    }
}

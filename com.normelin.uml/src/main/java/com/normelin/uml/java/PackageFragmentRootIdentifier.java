/*
 * Identifies a package fragment root by project and qualified name and resolves it again through
 * JavaHelper, turning Java model failures into UMLException.
 */
package com.normelin.uml.java;

import com.normelin.uml.UMLException;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaModelException;

public class PackageFragmentRootIdentifier extends NamedJavaElementIdentifier<IPackageFragmentRoot> {
    public PackageFragmentRootIdentifier(IPackageFragmentRoot languageElement) {
        super(languageElement);
    }

    public PackageFragmentRootIdentifier(String projectName, String qualifiedName, IPath path) {
        super(projectName, qualifiedName, path);
    }

    @Override
    public IPackageFragmentRoot lookupLanguageElement() {
        try {
            // The lookup uses the qualified name, not the path, unlike the package identifier.
            return JavaHelper.findPackageFragmentRoot(projectName(), qualifiedName());
        } catch (JavaModelException e) {
            throw new UMLException(e);
        }
    }
}

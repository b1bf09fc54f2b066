/*
 * Wraps a package fragment root, such as a source folder or an archive on the build path, as a UML
 * component handle with the "Java Component" stereotype.
 */
package com.normelin.uml.java;

import com.normelin.uml.UMLException;
import com.normelin.uml.model.IComponentHandle;

import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaModelException;

public class PackageFragmentRootHandle extends JavaElementHandle<IPackageFragmentRoot> implements IComponentHandle {
    public PackageFragmentRootHandle(JavaElementFactory factory, JavaElementIdentifier<IPackageFragmentRoot> id) {
        super(factory, id);
    }

    public String stereoType() {
        return "Java Component";
    }

    public boolean isMatchingElement(Object element) {
        return (element instanceof IPackageFragmentRoot);
    }

    public boolean isBinary() {
        try {
            // A root of kind K_BINARY holds compiled classes; any other kind counts as source.
            return languageElement().getKind() == IPackageFragmentRoot.K_BINARY;
        } catch (JavaModelException e) {
            throw new UMLException(e);
        }
    }
}

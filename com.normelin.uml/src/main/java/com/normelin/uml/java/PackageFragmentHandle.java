/*
 * Wraps a source package fragment as a UML package handle with the "Java Package" stereotype.
 * Besides the inherited relationship factories, it registers one that derives package dependencies
 * from imports.
 */
package com.normelin.uml.java;

import com.normelin.uml.model.IPackageHandle;

import org.eclipse.jdt.core.IPackageFragment;

public class PackageFragmentHandle extends JavaElementHandle<IPackageFragment> implements IPackageHandle {
    public PackageFragmentHandle(JavaElementFactory factory, JavaElementIdentifier<IPackageFragment> id) {
        super(factory, id);
    }

    public String stereoType() {
        return "Java Package";
    }

    public boolean isMatchingElement(Object element) {
        return (element instanceof IPackageFragment);
    }

    /**
     * Always false, unlike the root handle, which asks the fragment root for its kind.
     */
    public boolean isBinary() {
        return false;
    }

    @Override
    protected void createFactories() {
        super.createFactories();
        // The inherited factories are registered first and the package dependency factory is added
        // to them.
        relationshipCandidateFactories().put(new PackageDependencyCandidateFactory(this));
    }
}

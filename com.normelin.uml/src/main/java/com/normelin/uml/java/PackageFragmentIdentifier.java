/*
 * Identifies a package fragment by project name and path, and finds it again through JavaHelper
 * from those two values. Equality and hashing both use only project name and path, so identifiers
 * built from an element or from stored strings compare equal when they point at the same folder.
 */
package com.normelin.uml.java;

import com.normelin.uml.model.GenericIdentifier;
import com.normelin.uml.model.LanguageElementIdentifier;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IPackageFragment;

public class PackageFragmentIdentifier extends JavaElementIdentifier<IPackageFragment> {
    public PackageFragmentIdentifier(IPackageFragment languageElement) {
        super(languageElement);
    }

    public PackageFragmentIdentifier(String projectName, String qualifiedName, IPath path) {
        super(projectName, qualifiedName, path);
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        // Comparing an incomplete identifier is treated as an error, so all three parts must be
        // set before use in sets or maps.
        checkComplete();
        if (super.equals(obj)) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) {
            // A GenericIdentifier is also accepted, so a stored generic identifier can match a
            // package identifier with the same project and path.
            if (obj.getClass() != GenericIdentifier.class) {
                return false;
            }
        }
        LanguageElementIdentifier other = (LanguageElementIdentifier) obj;
        // The qualified name is not compared, although isComplete requires it.
        if (projectName() == null) {
            if (other.projectName() != null) return false;
        } else if (!projectName().equals(other.projectName())) return false;
        if (path() == null) {
            if (other.path() != null) return false;
        } else if (!path().equals(other.path())) return false;
        return true;
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        checkComplete();
        final int PRIME = 31;
        int result = 1;
        // Hashes the same two fields equals compares, so equal identifiers share a hash: the
        // result is 31 * (31 + projectHash) + pathHash, with 0 for a null field.
        result = PRIME * result + ((projectName() == null) ? 0 : projectName().hashCode());
        result = PRIME * result + ((path() == null) ? 0 : path().hashCode());
        return result;
    }

    @Override
    public IPackageFragment lookupLanguageElement() {
        return JavaHelper.findPackageFragment(projectName(), path());
    }

    @Override
    public boolean isComplete() {
        return projectName() != null && qualifiedName() != null && path() != null;
    }
}

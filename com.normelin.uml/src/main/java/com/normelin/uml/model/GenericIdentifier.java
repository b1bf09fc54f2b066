/*
 * Identifier with no language lookup: it is complete only when project name, qualified name and
 * path are all set, and lookupLanguageElement always throws UMLException.
 * HandleManager.updateIdentifier re-keys a handle only under complete identifiers.
 */
package com.normelin.uml.model;

import com.normelin.uml.UMLException;

import org.eclipse.core.runtime.IPath;

public class GenericIdentifier extends LanguageElementIdentifier {

    public GenericIdentifier(String projectName, String qualifiedName, IPath path) {
        super(projectName, qualifiedName, path);
    }

    //---------------------------------------------------------------------
    // LanguageElementIdentifier interface

	@Override
	public boolean isComplete() {
		return projectName() != null && qualifiedName() != null && path() != null;
	}

	@Override
	public Object lookupLanguageElement() {
		throw new UMLException("Operation not supported");
	}

}

/*
 * Builds the identity key for a Java element from project name, qualified name and path, either
 * read from a live element or passed in directly. Both routes strip type parameters from the
 * qualified name, so generic and raw forms give the same key. Subclasses resolve a key back to an
 * element through lookupLanguageElement.
 */
package com.normelin.uml.java;

import com.normelin.uml.model.LanguageElementIdentifier;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IJavaElement;

/**
 * Identifies a Java element by its project name, qualified name (without type
 * parameters) and path.
 */
public abstract class JavaElementIdentifier<T extends IJavaElement> extends LanguageElementIdentifier {
	
	public JavaElementIdentifier(T javaElement) {
		this( 	 javaElement.getJavaProject().getElementName()
				,JavaHelper.getQualifiedName(javaElement) 
				,javaElement.getPath() );
	}
	
	public JavaElementIdentifier(String projectName, String qualifiedName, IPath path) {
		super(projectName, stripTypeParameters(qualifiedName),path);
	}
	

	/**
	 * Cuts at the first '<', so "java.util.List<E>" has index 14 and becomes "java.util.List". A
	 * name without '<' is returned unchanged.
	 */
	private static String stripTypeParameters(String fullyQualifiedName) {
		int index = fullyQualifiedName.indexOf('<');
		if (index != -1)
			return fullyQualifiedName.substring(0, index);
		else
			return fullyQualifiedName;
	}

	
	@SuppressWarnings("unchecked")
	@Override
	public JavaElementIdentifier<T> clone() {
		return (JavaElementIdentifier<T>)super.clone();
	}

	
	@Override
	public abstract T lookupLanguageElement();
	
}

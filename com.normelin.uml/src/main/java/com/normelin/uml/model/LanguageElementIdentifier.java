/*
 * Identifies a language element by project name, qualified name and workspace path. Subclasses
 * supply the lookup of the element and a completeness test. equals and hashCode use exactly these
 * three fields and treat two nulls as equal. Classes must match unless either side is a
 * GenericIdentifier. The setters reject null, but the constructor does not.
 */
package com.normelin.uml.model;

import com.normelin.uml.UMLException;
import com.normelin.uml.util.Helper;

import org.eclipse.core.runtime.IPath;

public abstract class LanguageElementIdentifier implements Cloneable {

	/**
	 * Any argument may be null here, unlike with the setters.
	 */
	public LanguageElementIdentifier(String projectName, String qualifiedName, IPath path) {
		this.projectName = projectName;
		this.qualifiedName = qualifiedName;
		this.path = path;
	}

	@Override
	public boolean equals(Object object) {
		if (this == object)
			return true;
		if (object == null)
			return false;

		// a GenericIdentifier may be compared with an identifier of any class
		if (getClass() != object.getClass() && 
				getClass() != GenericIdentifier.class &&
				object.getClass() != GenericIdentifier.class)
			return false;

		// Fields are compared in the order path, project, qualified name. A null field equals only
		// another null.
		final LanguageElementIdentifier other = (LanguageElementIdentifier) object;
		if (path == null) {
			if (other.path != null)
				return false;
		} else if (!path.equals(other.path))
			return false;
		if (projectName == null) {
			if (other.projectName != null)
				return false;
		} else if (!projectName.equals(other.projectName))
			return false;
		if (qualifiedName == null) {
			if (other.qualifiedName != null)
				return false;
		} else if (!qualifiedName.equals(other.qualifiedName))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		// Uses the same three fields as equals, so a GenericIdentifier and an identifier of
		// another class with equal fields also get equal hash codes, as equals requires.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((path == null) ? 0 : path.hashCode());
		result = prime * result + ((projectName == null) ? 0 : projectName.hashCode());
		result = prime * result + ((qualifiedName == null) ? 0 : qualifiedName.hashCode());
		return result;
	}

	@Override
	public String toString() {
		return Helper.baseClassName(getClass()) +
		" {qualifiedName=" + qualifiedName +
		" projectName=" + projectName +
		" path=" + path +
		"}";
	}

	public abstract Object lookupLanguageElement();

	public abstract boolean isComplete();

	/**
	 * Turns a false isComplete into a UMLException.
	 */
	public void checkComplete() {
		if (!isComplete()) {
			throw new UMLException("! isComplete()");
		}
	}

	@Override
	public LanguageElementIdentifier clone() {
		try {
			// Object.clone copies the fields, so the clone shares the same IPath and String
			// instances. The class implements Cloneable, so the catch is not expected to run.
			return (LanguageElementIdentifier)super.clone();
		} catch (final CloneNotSupportedException e) {
			throw new UMLException(e);
		}
	}

	private String projectName = null;

	public String projectName() {
		return projectName;
	}

	/**
	 * Each setter throws UMLException on null and leaves the field unchanged.
	 */
	public void setProjectName(String projectName) {
		if (projectName == null)
			throw new UMLException("projectName == null");
		this.projectName = projectName;
	}

	public static final String PROP_QUALIFIED_NAME = "qualifiedName";

	private String qualifiedName;

	public String qualifiedName() {
		return qualifiedName;
	}

	public void setQualifiedName(String qualifiedName) {
		if (qualifiedName == null)
			throw new UMLException("qualifiedName == null");
		this.qualifiedName = qualifiedName;
	}

	public static final String PROP_PATH = "path";

	private IPath path;

	public IPath path() {
		return path;
	}

	public void setPath(IPath path) {
		if (path == null)
			throw new UMLException("path == null");
		this.path = path;
	}

	public static final String PROP_PROJECT_NAME = "projectName";
}

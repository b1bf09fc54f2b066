/*
 * The saved form of a connection end, with project, name and file kept as XML attributes.
 * identifier() combines the three into a GenericIdentifier, and toString shows that identifier.
 */
package com.normelin.uml.model.persistence;

import com.normelin.uml.model.GenericIdentifier;
import com.normelin.uml.model.LanguageElementIdentifier;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import org.eclipse.core.runtime.Path;

public abstract class PersistedConnectionEnd<V extends PersistedDiagramVisitor> extends PersistedElement<V> {

	@Override
	public String toString() {
		return identifier().toString();
	}

	/**
	 * Builds a new identifier on every call; a null file becomes a null path, and any other value
	 * is parsed as a portable path string.
	 */
	public LanguageElementIdentifier identifier() {
		return new GenericIdentifier(project, name, file == null ? null : Path.fromPortableString(file));
	}

	@XStreamAlias("project")
	@XStreamAsAttribute
	private String project;

	public String projectName() {
		return project;
	}

	public void setProjectName(String projectName) {
		this.project = projectName;
	}

	/**
	 * Holds the qualified name given to setName, saved as the "name" attribute.
	 */
	@XStreamAlias("name")
	@XStreamAsAttribute
	private String name = null;

	public String name() {
		return name;
	}

	public void setName(String qualifiedName) {
		this.name = qualifiedName;
	}

	@XStreamAlias("file")
	@XStreamAsAttribute
	private String file;

	public String fileName() {
		return file;
	}

	public void setFileName(String fileName) {
		this.file = fileName;
	}
}

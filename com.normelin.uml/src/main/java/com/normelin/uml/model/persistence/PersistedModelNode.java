/*
 * The saved form of a node that stands for a model element, with type, qualified name, project and
 * file stored as XML attributes. toString combines the qualified name and project for messages.
 */
package com.normelin.uml.model.persistence;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

public abstract class PersistedModelNode<V extends PersistedDiagramVisitor> extends PersistedNode<V> {

	@Override
	public String toString() {
		// For example, name "a.B" in project "p" gives "'a.B' in project 'p'"; a missing value
		// prints as null.
		return "'" + qualifiedName() + "' in project '" + projectName() + "'";
	}

	@XStreamAlias("type")
	@XStreamAsAttribute
	private String type;

	public String type() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Saved under the attribute "name" but read and written through the qualifiedName accessors.
	 */
	@XStreamAlias("name")
	@XStreamAsAttribute
	private String name;

	public String qualifiedName() {
		return name;
	}

	public void setQualifiedName(String qualifiedName) {
		this.name = qualifiedName;
	}

	@XStreamAlias("project")
	@XStreamAsAttribute
	private String project = null;

	public String projectName() {
		return project;
	}

	public void setProjectName(String projectName) {
		this.project = projectName;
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

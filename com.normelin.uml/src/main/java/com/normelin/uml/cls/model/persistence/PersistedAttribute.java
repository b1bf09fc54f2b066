/*
 * Persisted association-end attribute stored by name as an XML attribute; as a model event
 * listener it copies a rename of the underlying attribute into the record and marks the diagram
 * dirty, and accept ignores visitAttribute's result.
 */
package com.normelin.uml.cls.model.persistence;

import com.normelin.uml.model.event.EventListener;
import com.normelin.uml.model.event.ModelEvent;
import com.normelin.uml.model.persistence.PersistedNode;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

public class PersistedAttribute extends PersistedNode<PersistedClassDiagramVisitor> implements EventListener {
	@XStreamAlias("name")
	@XStreamAsAttribute
	private String name;

	@Override
	public String toString() {
		return "attribute '"+this.name+"'";
	}

	@Override
	public void accept(PersistedClassDiagramVisitor visitor) {
		visitor.visitAttribute(this);
	}


	public void modelChange(ModelEvent event) {
		// Only changes to the name attribute count; any other event leaves the record unchanged
		// and does not mark the diagram dirty.
		if ("name".equals(event.attribute())) {
			this.name = (String)event.newValue();
			setDiagramDirty();
		}
	}

	public String name() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}
}

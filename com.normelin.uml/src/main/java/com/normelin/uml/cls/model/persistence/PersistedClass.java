/*
 * Persisted class record, saved under the element name class, whose accept calls visitClass and
 * ignores the returned flag.
 */
package com.normelin.uml.cls.model.persistence;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("class")
public class PersistedClass extends PersistedClassifier {
	@Override
	public String toString() {
		return "class "+super.toString();
	}

	@Override
	public void accept(PersistedClassDiagramVisitor visitor) {
		visitor.visitClass(this);
	}
}

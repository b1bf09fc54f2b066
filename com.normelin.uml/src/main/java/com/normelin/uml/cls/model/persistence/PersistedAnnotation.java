/*
 * Persisted annotation classifier, saved by XStream under the element name annotation; accept
 * calls visitAnnotation and ignores its result.
 */
package com.normelin.uml.cls.model.persistence;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("annotation")
public class PersistedAnnotation extends PersistedClassifier {
	@Override
	public String toString() {
		return "annotation "+super.toString();
	}

	@Override
	public void accept(PersistedClassDiagramVisitor visitor) {
		visitor.visitAnnotation(this);
	}
}

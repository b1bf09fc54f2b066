/*
 * Persisted enumeration classifier, saved as enumeration; accept calls visitEnumeration once and
 * ignores its result.
 */
package com.normelin.uml.cls.model.persistence;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("enumeration")
public class PersistedEnumeration extends PersistedClassifier {
	@Override
	public String toString() {
		return "enumeration "+super.toString();
	}

	@Override
	public void accept(PersistedClassDiagramVisitor visitor) {
		visitor.visitEnumeration(this);
	}
}

/*
 * Persisted component, saved as component; it extends PersistedLanguageElement directly, so it
 * carries no classifier display options, and accept ignores visitComponent's result.
 */
package com.normelin.uml.cls.model.persistence;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("component")
public class PersistedComponent extends PersistedLanguageElement {
	@Override
	public String toString() {
		return "component "+super.toString();
	}

	@Override
	public void accept(PersistedClassDiagramVisitor visitor) {
		visitor.visitComponent(this);
	}
}

/*
 * Persisted generalization, saved as generalization, which reaches the superclass traversal only
 * when visitGeneralization returns true.
 */
package com.normelin.uml.cls.model.persistence;

import com.normelin.uml.UMLException;
import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("generalization")
public class PersistedGeneralization extends PersistedRelationship {
	@Override
	public void accept(PersistedClassDiagramVisitor visitor) throws UMLException {
		if (visitor.visitGeneralization(this)) 
			super.accept(visitor);
	}
}

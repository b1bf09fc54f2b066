/*
 * Persisted dependency, saved as dependency, whose accept walks the shared relationship data only
 * when visitDependency returns true.
 */
package com.normelin.uml.cls.model.persistence;

import com.normelin.uml.UMLException;
import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("dependency")
public class PersistedDependency extends PersistedRelationship {
	@Override
	public void accept(PersistedClassDiagramVisitor visitor) throws UMLException {
		if (visitor.visitDependency(this)) 
			super.accept(visitor);
	}
}

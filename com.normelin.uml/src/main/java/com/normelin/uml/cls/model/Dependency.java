/*
 * Dependency connection between two relationship nodes. Visitor dispatch continues to the ends
 * only when visitDependency returns true, and each candidate names the node at the opposite end.
 */
package com.normelin.uml.cls.model;

import com.normelin.uml.model.DependencyCandidate;
import com.normelin.uml.model.diagram.ConnectionEnd;

public class Dependency extends Relationship {
	public Dependency() {
	}

	public Dependency(RelationshipNode source, RelationshipNode target) {
		super(source, target);
	}

	public DependencyCandidate candidate(ConnectionEnd.Type end) {
		// Builds the candidate from the identifier of the model on the node opposite the given
		// end.
		return new DependencyCandidate(getEnd(end.opposite()).node().model().identifier());
	}

	public void accept(ClassDiagramVisitor visitor) {
		if (visitor.visitDependency(this))
			super.accept(visitor);
	}

	public String message() {
		return "dependency " + super.message();
	}
}

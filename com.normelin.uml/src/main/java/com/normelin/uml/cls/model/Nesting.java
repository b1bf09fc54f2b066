/*
 * Connection recording that one classifier is nested in another, from source to target. Visits
 * reach the ends only when visitNesting returns true, and each candidate names the node at the
 * opposite end.
 */
package com.normelin.uml.cls.model;

import com.normelin.uml.model.NestingCandidate;
import com.normelin.uml.model.diagram.ConnectionEnd;

public class Nesting extends Relationship {
	public Nesting() {
	}

	public Nesting(ClassifierNode source, ClassifierNode target) {
		super(source, target);
	}

	@Override
	public String message() {
		return "nesting " + super.message();
	}

	@Override
	public void accept(ClassDiagramVisitor visitor) {
		if (visitor.visitNesting(this))
			super.accept(visitor);
	}

	@Override
	public NestingCandidate candidate(ConnectionEnd.Type end) {
		return new NestingCandidate(getEnd(end.opposite()).node().model().identifier());
	}
}

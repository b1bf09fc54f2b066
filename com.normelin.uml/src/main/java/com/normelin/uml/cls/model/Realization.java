/*
 * Connection in which a classifier, the source, realizes another classifier, the target. Visits
 * reach the ends only when visitRealization returns true.
 */
package com.normelin.uml.cls.model;

import com.normelin.uml.model.RealizationCandidate;
import com.normelin.uml.model.diagram.ConnectionEnd;

public class Realization extends Relationship {
	public Realization() {
	}

	public Realization(ClassifierNode child, ClassifierNode parent) {
		super(child, parent);
	}

	@Override
	public String message() {
		return "realization " + super.message();
	}

	@Override
	public void accept(ClassDiagramVisitor visitor) {
		if (visitor.visitRealization(this))
			super.accept(visitor);
	}

	/**
	 * The child is the node on the source end and the parent is the node on the target end, each
	 * cast to ClassifierNode.
	 */
	public ClassifierNode child() {
		return (ClassifierNode) sourceEnd().node();
	}

	@Override
	public ClassifierNode parent() {
		return (ClassifierNode) targetEnd().node();
	}

	@Override
	public RealizationCandidate candidate(ConnectionEnd.Type end) {
		// Names the model identifier of the node opposite the given end.
		return new RealizationCandidate(getEnd(end.opposite()).node().model().identifier());
	}
}

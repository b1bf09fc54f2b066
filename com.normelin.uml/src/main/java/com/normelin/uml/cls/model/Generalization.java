/*
 * Inheritance connection from a child classifier, the source end, to its parent classifier, the
 * target end. The constructor refuses to let a classifier generalize itself.
 */
package com.normelin.uml.cls.model;

import com.normelin.uml.model.GeneralizationCandidate;
import com.normelin.uml.model.diagram.ConnectionEnd;

public class Generalization extends Relationship {
	public Generalization() {
	}

	public Generalization(ClassifierNode child, ClassifierNode parent) {
		super(child, parent);
		// An identity check made after super(child, parent) has already run.
		if (child == parent)
			throw new IllegalArgumentException("child == parent");
	}

	@Override
	public String toString() {
		// Dereferences the models of both end nodes, so both ends must be attached to nodes that
		// have models.
		return super.toString() + " child=" + child().model().identifier().qualifiedName() + " parent=" + parent().model().identifier().qualifiedName();
	}

	@Override
	public String message() {
		return "generalization "  + super.message();
	}

	@Override
	public void accept(ClassDiagramVisitor visitor) {
		if (visitor.visitGeneralization(this))
			super.accept(visitor);
	}

	@Override
	public GeneralizationCandidate candidate(ConnectionEnd.Type end) {
		// The candidate carries the identifier of the model on the node opposite the given end.
		return new GeneralizationCandidate(getEnd(end.opposite()).node().model().identifier());
	}

	/**
	 * The child is whatever node sits on the source end, cast to ClassifierNode.
	 */
	public ClassifierNode child() {
		return (ClassifierNode) sourceEnd().node();
	}

	@Override
	public ClassifierNode parent() {
		return (ClassifierNode) targetEnd().node();
	}
}

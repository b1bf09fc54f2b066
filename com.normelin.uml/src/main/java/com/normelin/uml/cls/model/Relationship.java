/*
 * Base for class-diagram connections between relationship nodes. It gives class-diagram types to
 * the ends it creates and returns, builds a "from ... to ..." message, and passes a visitor on to
 * the source end and then the target end.
 */
package com.normelin.uml.cls.model;

import com.normelin.uml.model.RelationshipCandidate;
import com.normelin.uml.model.diagram.Connection;
import com.normelin.uml.model.diagram.ConnectionEnd;

import java.util.Collection;

abstract public class Relationship extends Connection implements IClassDiagramElement {
	public Relationship() {
	}

	public Relationship(RelationshipNode source, RelationshipNode target) {
		super(source, target);
	}

	@Override
	public String message() {
		// Needs both ends attached to nodes with models, otherwise the chained calls fail.
		return "from " + sourceEnd().node().model().identifier().qualifiedName() + " to " + targetEnd().node().model().identifier().qualifiedName();
	}

	public void accept(ClassDiagramVisitor visitor) {
		// The source end is visited before the target end.
		sourceEnd().accept(visitor);
		targetEnd().accept(visitor);
	}

	/**
	 * Each subclass returns the candidate describing the node opposite the given end.
	 */
	abstract public RelationshipCandidate candidate(ConnectionEnd.Type end);

	@Override
	protected RelationshipEnd createEnd(ConnectionEnd.Type type) {
		// The casts in ends, getEnd, sourceEnd and targetEnd assume the ends are RelationshipEnd
		// instances, as this method creates.
		return new RelationshipEnd(type, this);
	}

	@Override
	public Collection<? extends RelationshipEnd> ends() {
		return (Collection<? extends RelationshipEnd>) super.ends();
	}

	@Override
	public RelationshipEnd getEnd(ConnectionEnd.Type type) {
		return (RelationshipEnd) super.getEnd(type);
	}

	@Override
	public RelationshipEnd sourceEnd() {
		return (RelationshipEnd) super.sourceEnd();
	}

	@Override
	public RelationshipEnd targetEnd() {
		return (RelationshipEnd) super.targetEnd();
	}
}

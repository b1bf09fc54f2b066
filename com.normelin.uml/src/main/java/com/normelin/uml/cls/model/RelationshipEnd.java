/*
 * End of a class-diagram relationship. It narrows its node, connection and opposite end to
 * class-diagram types by casting, and accept calls visitRelationshipEnd.
 */
package com.normelin.uml.cls.model;

import com.normelin.uml.model.diagram.ConnectionEnd;

public class RelationshipEnd extends ConnectionEnd implements IClassDiagramElement {
	public RelationshipEnd() {
	}

	public RelationshipEnd(Type type) {
		super(type);
	}

	public RelationshipEnd(Type type, Relationship connection) {
		super(type, connection);
	}

	public void accept(ClassDiagramVisitor visitor) {
		visitor.visitRelationshipEnd(this);
	}

	@Override
	public RelationshipNode node() {
		// The cast assumes the attached node is a RelationshipNode.
		return (RelationshipNode) super.node();
	}

	@Override
	public Relationship connection() {
		// The cast assumes this end belongs to a Relationship, as the two-argument constructor
		// requires.
		return (Relationship) super.connection();
	}

	@Override
	public RelationshipEnd oppositeEnd() {
		return (RelationshipEnd) super.oppositeEnd();
	}
}

/*
 * Each factory compares the relationships a node's model offers with those already on the diagram,
 * for one relationship type. candidates() looks up the model's candidate factory by type().
 * additionalCandidates() returns the offered candidates that no drawn relationship covers yet.
 * deletedRelationships() returns the drawn relationships whose candidate is no longer offered.
 * Both match each relationship by its SOURCE-end candidate, so they depend on how candidates
 * implement equality.
 */
package com.normelin.uml.cls.model;

import com.normelin.uml.UMLException;
import com.normelin.uml.model.IRelationshipCandidateFactory;
import com.normelin.uml.model.RelationshipCandidate;
import com.normelin.uml.model.diagram.ConnectionEnd;

import java.util.HashSet;
import java.util.Set;

/**
 * Creates the relationships of one type for a relationship node, based on the
 * relationship candidates of the node's model.
 */
public abstract class RelationshipFactory<R extends Relationship, C extends RelationshipCandidate> {
	private RelationshipNode languageElementNode;
	
	public RelationshipFactory(RelationshipNode languageElementNode) {
		this.languageElementNode = languageElementNode;
	}
	
	public RelationshipNode languageElementNode() {
		return languageElementNode;
	}
	
	public abstract boolean addToDiagram();
	public abstract Class<R> type();
	
	@SuppressWarnings("unchecked")
	public final Set<C> candidates() {
		// The model's candidate factories are keyed by relationship class, so type() selects the
		// factory for this factory's relationships.
		return (Set<C>) ((IRelationshipCandidateFactory) this.languageElementNode().model().relationshipCandidateFactories().get(type())).candidates();
	}
	public abstract Set<R> relationships();
	public abstract R createRelationship(RelationshipCandidate candidate);
	@SuppressWarnings("unchecked")
	public Set<C> additionalCandidates() {
		Set<RelationshipCandidate> diagramRelationships = new HashSet<RelationshipCandidate>();
		for (Relationship relationship : relationships()) {
			diagramRelationships.add(relationship.candidate(ConnectionEnd.Type.SOURCE));
		}
		// Works on a copy so that removeAll does not change the set held by the model's candidate
		// factory.
		Set<C> result = new HashSet<C>(candidates());
		result.removeAll(diagramRelationships);
		return result;
	}
	@SuppressWarnings("unchecked")
	public Set<R> deletedRelationships() throws UMLException {
		Set<R> result = new HashSet<R>();
		for (R relationship : relationships()) {
			// A relationship counts as deleted when its source-end candidate is not among the
			// model's current candidates.
			if (! candidates().contains(relationship.candidate(ConnectionEnd.Type.SOURCE))) {
				result.add(relationship);
			}
		}
		return result;
	}
}

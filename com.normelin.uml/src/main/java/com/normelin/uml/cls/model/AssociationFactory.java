/*
 * Finds, creates and prunes the associations of one classifier node in a class diagram. Candidates
 * from the superclass are filtered against attributes that already have an association end here.
 * Existing associations are gathered from the node's connection ends, and an association is
 * reported as deleted when its attribute no longer exists on either side. New ones point from the
 * node's attribute to the target found in the diagram.
 */
package com.normelin.uml.cls.model;

import com.normelin.uml.UMLException;
import com.normelin.uml.model.AssociationCandidate;
import com.normelin.uml.model.Attribute;
import com.normelin.uml.model.RelationshipCandidate;
import com.normelin.uml.model.diagram.ConnectionEnd;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class AssociationFactory extends RelationshipFactory<Association, AssociationCandidate> {

	
	public AssociationFactory(ClassifierNode classifier) {
		super(classifier);
	}
	
	@Override
	public ClassifierNode languageElementNode() {
		return (ClassifierNode) super.languageElementNode();
	}
	
	@Override
	public boolean addToDiagram() {
		return languageElementNode().parent().relationshipAddOptions().addAssociations();
	}
	
	@Override
	public final Class<Association> type() {
		return Association.class;
	}
	
	@Override
	public Set<AssociationCandidate> additionalCandidates() throws UMLException {
		Set<AssociationCandidate> all = super.additionalCandidates();
		Iterator<? extends AssociationCandidate> i = all.iterator();
		// Removes a candidate when its attribute name resolves to an attribute that already has an
		// association end on this node, so an existing association is not offered again.
		while (i.hasNext()) {
			AssociationCandidate c = i.next();
			Attribute a = languageElementNode().model().attribute(c.attributeName());
			if (a != null && languageElementNode().associationEnd(a) != null) {
				i.remove();
			}
		}
		return all;
	}
	
	public Set<Association> relationships() {
		// A set, so a self-association reached through both of its ends appears once.
		Set<Association> result = new HashSet<Association>();
		for (ConnectionEnd connectionEnd : languageElementNode().connectionEnds()) {
			if (connectionEnd.connection() instanceof Association) {
				AssociationEnd associationEnd = (AssociationEnd) connectionEnd;
				result.add(associationEnd.connection());
			}
		}
		return result;
	}
	
	public Set<Association> deletedRelationships() throws UMLException {
		Set<Association> deleted = new HashSet<Association>();
		for (Association candidate : relationships()) {
			for (AssociationEnd end : candidate.ends()) {
				// Only ends at this node count. false means an end without a label never counts as
				// invalid, while true means an unlabelled opposite end does not block deletion.
				// Example: a label for a removed attribute facing an unlabelled navigable end gets
				// the association reported.
				if (
						languageElementNode() == end.node() && 
						end.isAttributeInvalid(false) && 
						end.oppositeEnd().isAttributeInvalid(true)
				) {
					deleted.add(candidate);
				}
			}
		}
		return deleted;
	}

	
	
	@Override
	public Association createRelationship(RelationshipCandidate candidate) {
		final AssociationCandidate association = (AssociationCandidate) candidate;
		// The target is looked up by the candidate's identifier in this node's diagram and cast to
		// ClassifierNode.
		ClassifierNode target = (ClassifierNode) languageElementNode().parent().getNode(candidate.identifier());
		Attribute attribute = languageElementNode().model().attribute(association.attributeName());
		// The new association has an attribute label and the candidate's multiplicity at the
		// source, which is not navigable, and a bare navigable target end.
		return new Association(
				languageElementNode(), 
				new AttributeNode(languageElementNode(), attribute), 
				association.multiplicity(), false, 
				target, null, null, true);
	}


}

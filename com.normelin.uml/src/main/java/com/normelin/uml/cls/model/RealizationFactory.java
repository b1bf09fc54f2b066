/*
 * Finds and creates the realizations that leave one classifier node. Adding them to the diagram is
 * governed by the diagram's realization option.
 */
package com.normelin.uml.cls.model;

import com.normelin.uml.model.RelationshipCandidate;
import com.normelin.uml.model.diagram.Connection;

import java.util.HashSet;
import java.util.Set;

public class RealizationFactory extends RelationshipFactory<Realization, RelationshipCandidate> {
	public RealizationFactory(ClassifierNode classifier) {
		super(classifier);
	}

	@Override
	public ClassifierNode languageElementNode() {
		return (ClassifierNode) super.languageElementNode();
	}

	@Override
	public boolean addToDiagram() {
		// Reads the option from the owning diagram each time it is called.
		return languageElementNode().parent().relationshipAddOptions().addRealizations();
	}

	@Override
	final public Class<Realization> type() {
		return Realization.class;
	}

	@Override
	public Set<Realization> relationships() {
		Set<Realization> result = new HashSet<Realization>();
		// Only outgoing connections are scanned, so this classifier is always the child of what is
		// returned.
		for(Connection connection : languageElementNode().sourceConnections()) {
			if(connection instanceof Realization)
				result.add((Realization) connection);
		}
		return result;
	}

	@Override
	public Realization createRelationship(RelationshipCandidate relationshipCandidate) {
		// Resolves the target by its identifier in the diagram; the cast assumes that node is a
		// ClassifierNode.
		ClassifierNode target = (ClassifierNode) languageElementNode().parent().getNode(relationshipCandidate.identifier());
		return new Realization(languageElementNode(), target);
	}
}

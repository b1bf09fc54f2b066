/*
 * Finds and creates the generalizations in which one classifier node is the child. Whether they
 * are added to the diagram is governed by the diagram's generalization option.
 */
package com.normelin.uml.cls.model;

import com.normelin.uml.model.RelationshipCandidate;
import com.normelin.uml.model.diagram.Connection;

import java.util.HashSet;
import java.util.Set;

public class GeneralizationFactory extends RelationshipFactory<Generalization, RelationshipCandidate> {
	public GeneralizationFactory(ClassifierNode classifier) {
		super(classifier);
	}

	@Override
	public ClassifierNode languageElementNode() {
		return (ClassifierNode) super.languageElementNode();
	}

	@Override
	public boolean addToDiagram() {
		// Reads the diagram's option each time it is called, so a change to the option takes
		// effect on the next call.
		return languageElementNode().parent().relationshipAddOptions().addGeneralizations();
	}

	@Override
	final public Class<Generalization> type() {
		return Generalization.class;
	}

	@Override
	public Set<Generalization> relationships() {
		Set<Generalization> result = new HashSet<Generalization>();
		// Only outgoing connections are scanned, because the owning classifier is always the
		// source, or child, end of the generalizations this factory builds.
		for(Connection connection : languageElementNode().sourceConnections()) {
			if(connection instanceof Generalization)
				result.add((Generalization) connection);
		}
		return result;
	}

	@Override
	public Generalization createRelationship(RelationshipCandidate relationshipCandidate) {
		// Resolves the parent classifier by its identifier. If that resolves back to this same
		// node, the Generalization constructor throws IllegalArgumentException.
		ClassifierNode target = (ClassifierNode) languageElementNode().parent().getNode(relationshipCandidate.identifier());
		return new Generalization(languageElementNode(), target);
	}

	protected Set<RelationshipCandidate> candidates = null;
}

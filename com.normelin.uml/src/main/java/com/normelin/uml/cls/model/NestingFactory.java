/*
 * Finds and creates the nesting connections that leave one classifier node. Whether they are added
 * to the diagram follows the diagram's nesting option.
 */
package com.normelin.uml.cls.model;

import com.normelin.uml.model.RelationshipCandidate;
import com.normelin.uml.model.diagram.Connection;

import java.util.HashSet;
import java.util.Set;

public class NestingFactory extends RelationshipFactory<Nesting, RelationshipCandidate> {
	public NestingFactory(ClassifierNode languageElementNode) {
		super(languageElementNode);
	}

	@Override
	public ClassifierNode languageElementNode() {
		return (ClassifierNode) super.languageElementNode();
	}

	@Override
	public boolean addToDiagram() {
		// Reads the diagram-wide option on each call.
		return languageElementNode().parent().relationshipAddOptions().addNestingRelationships();
	}

	@Override
	final public Class<Nesting> type() {
		return Nesting.class;
	}

	@Override
	public Set<Nesting> relationships() {
		Set<Nesting> result = new HashSet<Nesting>();
		// Only outgoing connections are scanned; a nesting that ends at this node is not returned.
		for(Connection connection : languageElementNode().sourceConnections()) {
			if(connection instanceof Nesting)
				result.add((Nesting) connection);
		}
		return result;
	}

	@Override
	public Nesting createRelationship(RelationshipCandidate relationshipCandidate) {
		// Resolves the target by its identifier in the diagram; the cast assumes that node is a
		// ClassifierNode.
		ClassifierNode target = (ClassifierNode) languageElementNode().parent().getNode(relationshipCandidate.identifier());
		return new Nesting(languageElementNode(), target);
	}
}

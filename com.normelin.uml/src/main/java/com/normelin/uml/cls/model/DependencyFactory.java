/*
 * Finds and creates the dependencies that leave one relationship node. Whether they are added to
 * the diagram depends on the diagram-wide option or on a flag set for this factory.
 */
package com.normelin.uml.cls.model;

import com.normelin.uml.model.RelationshipCandidate;
import com.normelin.uml.model.diagram.Connection;

import java.util.HashSet;
import java.util.Set;

public class DependencyFactory extends RelationshipFactory<Dependency, RelationshipCandidate> {
	public DependencyFactory(RelationshipNode languageElementNode, boolean addToDiagram) {
		super(languageElementNode);
		this.addToDiagram = addToDiagram;
	}

	@Override
	public boolean addToDiagram() {
		// True when either the diagram's option or the constructor flag is set, so a factory built
		// with true adds dependencies even while the option is off.
		return languageElementNode().parent().relationshipAddOptions().addDependencies() || addToDiagram;
	}

	@Override
	final public Class<Dependency> type() {
		return Dependency.class;
	}

	@Override
	public Set<Dependency> relationships() {
		Set<Dependency> result = new HashSet<Dependency>();
		// Only outgoing connections are scanned, so dependencies that point at this node are not
		// returned; the set is rebuilt on every call.
		for(Connection connection : languageElementNode().sourceConnections()) {
			if(connection instanceof Dependency)
				result.add((Dependency) connection);
		}
		return result;
	}

	@Override
	public Dependency createRelationship(RelationshipCandidate relationshipCandidate) {
		// Looks up the target by the candidate's identifier among the diagram's nodes; the cast
		// assumes the node found is a RelationshipNode.
		RelationshipNode target = (RelationshipNode) languageElementNode().parent().getNode(relationshipCandidate.identifier());
		return new Dependency(languageElementNode(), target);
	}

	private boolean addToDiagram;
}

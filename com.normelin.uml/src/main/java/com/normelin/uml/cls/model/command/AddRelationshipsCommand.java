/*
 * Draws the relationships of one type for a node that is on the diagram. Outgoing relationships
 * are created first, one for each candidate of the node's factory that is not drawn yet and for
 * which the diagram returns a matching candidate. Incoming ones follow, from the same-type factory
 * of every other node whose undrawn candidates name this node's identifier. A dependency candidate
 * is dropped when isValid finds another relationship already linking the two nodes. All created
 * relationships are collected first and then attached in that order; undo detaches them and redo
 * attaches the same list again.
 */
package com.normelin.uml.cls.model.command;

import com.normelin.uml.Activator;
import com.normelin.uml.UMLException;
import com.normelin.uml.cls.model.ClassDiagram;
import com.normelin.uml.cls.model.Dependency;
import com.normelin.uml.cls.model.Relationship;
import com.normelin.uml.cls.model.RelationshipEnd;
import com.normelin.uml.cls.model.RelationshipFactory;
import com.normelin.uml.cls.model.RelationshipNode;
import com.normelin.uml.model.DependencyCandidate;
import com.normelin.uml.model.RelationshipCandidate;
import com.normelin.uml.model.diagram.Node;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;

public class AddRelationshipsCommand extends ExtensibleCommand {
	private static final Logger LOG = Activator.logger(AddRelationshipsCommand.class);
	
	private final RelationshipFactory<? extends Relationship, ? extends RelationshipCandidate> factory;

	/**
	 * Builds one AddRelationshipsCommand for each factory of the node whose addToDiagram() is
	 * true.
	 */
	public static Command createRelationships(String label, RelationshipNode javaNode) {
		CompoundCommand command = new CompoundCommand(label);
		for (RelationshipFactory<? extends Relationship, ? extends RelationshipCandidate> factory : javaNode.factories()) {
			if (factory.addToDiagram()) {
				command.add(new AddRelationshipsCommand(label, factory));
			}
		}
		// Returns null instead of an empty compound command when no factory wants its
		// relationships added.
		return command.size() == 0 ? null : command;
	}
	
	public AddRelationshipsCommand(String label, RelationshipFactory<? extends Relationship, ? extends RelationshipCandidate> factory) {
		super(label);
		this.factory = factory;
	}
	
	/**
	 * Filled by executeImpl; undoImpl and redoImpl reuse these exact objects.
	 */
	private List<Relationship> relationships = null;
	
	@Override
	protected void executeImpl() throws UMLException {
		LOG.entering(getClass().getName(), "execute"); //$NON-NLS-1$
		
		// A fresh list on every execution, so it holds only the relationships created by this run.
		relationships = new ArrayList<Relationship>();
		ClassDiagram diagram = factory.languageElementNode().parent();
		
		// First outgoing/from me ...
		for (RelationshipCandidate inCandidate : factory.additionalCandidates()) {
			// Only candidates for which the diagram returns a match get a relationship. The
			// returned candidate, not the factory's own, is passed to createRelationship.
			RelationshipCandidate candidate = diagram.matchingCandidate(inCandidate);
			// Validity is judged with the factory's own candidate against this node's existing
			// relationships.
			if (candidate != null && isValid(factory.languageElementNode(), inCandidate)) {
				Relationship relationship = factory.createRelationship(candidate);
				relationships.add(relationship);
			}
		}

		// then incoming/to me
		for (Node node : factory.languageElementNode().parent().nodes()) {
			// The node's own outgoing relationships were handled in the first loop.
			if (node == factory.languageElementNode()) {
				continue;
			}
			// Casts each node, so every node on a class diagram is expected to be a
			// RelationshipNode.
			RelationshipNode javaNode = (RelationshipNode) node;
			RelationshipFactory<? extends Relationship, ? extends RelationshipCandidate> nodeFactory = javaNode.factory(factory.type());
			// Nodes without a factory for this relationship type cannot point here with this type.
			if (nodeFactory == null) {
				continue;
			}
			
			for (RelationshipCandidate candidate : nodeFactory.additionalCandidates()) {
				// Keeps only the other node's candidates whose identifier equals this node's, i.e.
				// those that point at this node.
				if (candidate.identifier().equals(factory.languageElementNode().model().identifier())) {
					if (isValid(javaNode, candidate)) { // skip dependencies already covered by another relationship
						relationships.add(nodeFactory.createRelationship(candidate));
					}
				}
			}
		}
		
		// Attaching happens only after both loops have collected their relationships, outgoing
		// ones first.
		for (Relationship relationship : relationships) {
			relationship.attach();
		}
	}
	
	/**
	 * Any candidate that is not a dependency passes. A dependency candidate fails when some
	 * non-dependency relationship of javaNode has an end on another node that is navigable, and
	 * the candidate for the opposite end type has the target's identifier. Example: A has an
	 * association to B, the end at B is navigable, and the other end's candidate names B; then a
	 * dependency candidate from A naming B returns false.
	 */
	private boolean isValid(RelationshipNode javaNode, RelationshipCandidate target) {
		if (! (target instanceof DependencyCandidate)) {
			return true;
		}
		else {
			for (RelationshipFactory<? extends Relationship, ? extends RelationshipCandidate> factory : javaNode.factories()) {
				if (factory.type() == Dependency.class) {
					// Dependencies never exclude each other; only the other relationship kinds are
					// checked.
					continue; // only engage assoc/gen/real/nest/etc.
				}
				for (Relationship relationship : factory.relationships()) {
					for (RelationshipEnd end : relationship.ends()) {
						if (end.node() != javaNode && end.isNavigable()) {
							RelationshipCandidate other = relationship.candidate(end.type().opposite());
							if (target.identifier().equals(other.identifier())) {
								return false; 
							}
						}
					}
				}
			}
		}
		return true;
	}

	@Override
	public void undoImpl() throws UMLException {
		for (Relationship relationship : relationships) {
			relationship.detach();
		}
	}
	
	@Override
	protected void redoImpl() throws UMLException {
		for (Relationship relationship : relationships) {
			relationship.attach();
		}
	}
}

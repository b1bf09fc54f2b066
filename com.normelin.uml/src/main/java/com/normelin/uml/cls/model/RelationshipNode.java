/*
 * Base for diagram nodes whose model elements take part in relationships. Each node keeps a map
 * from relationship type to RelationshipFactory, which subclasses fill by overriding
 * createFactories. Both constructors and clone() call createFactories. Two nodes are equal when
 * they have the same concrete class and the same model identifier, and hashCode follows the
 * identifier to match. The nested Comparator sorts nodes by model name.
 */
package com.normelin.uml.cls.model;

import com.normelin.uml.model.RelationshipCandidate;
import com.normelin.uml.model.diagram.LanguageElementNode;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.draw2d.geometry.Rectangle;

public abstract class RelationshipNode extends LanguageElementNode implements IClassDiagramElement {
	public static class Comparator<T extends RelationshipNode> implements java.util.Comparator<T> {
		public int compare(T o1, T o2) {
			// Nodes whose models have equal names compare as 0.
			return o1.model().name().compareTo(o2.model().name());
		}
	}
	
	public RelationshipNode() {
		super();
		createFactories();
	}
	
	public RelationshipNode(ClassDiagram classDiagram, Rectangle constraint) {
		super(classDiagram, constraint);
		createFactories();
	}

	@Override
	public boolean equals(Object object) {
		if (object == null)
			return false;
		if (this == object) {
			return true;
		}
		// Requires the exact same class, so nodes of different subclasses are never equal, even
		// for the same identifier.
		if (object.getClass() != getClass()) {
			return false;
		}
		else {
			LanguageElementNode other = (LanguageElementNode) object;
			return model().identifier().equals(other.model().identifier());
		}
	}

	@Override
	public int hashCode() {
		// Built from the identifier alone, which keeps it consistent with equals.
		return model().identifier().hashCode();
	}
	
	public ClassDiagram parent() {
		// Casts the result, so a RelationshipNode is expected to sit in a ClassDiagram.
		return (ClassDiagram) super.parent();
	}
		
	/*
	 * Relationship factories of this node, keyed by the relationship type they create.
	 */
	protected Map<Class<? extends Relationship>, RelationshipFactory<? extends Relationship, ? extends RelationshipCandidate>> factories = new HashMap<Class<? extends Relationship>, RelationshipFactory<? extends Relationship, ? extends RelationshipCandidate>>();
	/**
	 * Runs from the constructors, so an override executes before its own subclass's field
	 * initializers have run.
	 */
	protected void createFactories() {}; // subclasses create their factories

	/**
	 * The clone gets factories of its own, so a pasted node finds its relationships in the diagram
	 * it is pasted into, not in the one of the node it was copied from.
	 */
	@Override
	public RelationshipNode clone() {
		RelationshipNode clone = (RelationshipNode) super.clone();
		// A field-by-field copy would still point at the original's map, so the map is replaced
		// before createFactories fills it.
		clone.factories = new HashMap<Class<? extends Relationship>, RelationshipFactory<? extends Relationship, ? extends RelationshipCandidate>>();
		clone.createFactories();
		return clone;
	}
	
	@SuppressWarnings("unchecked")
	public final <R extends Relationship> RelationshipFactory<R, ? extends RelationshipCandidate> factory(Class<R> type) {
		// Returns null when the node has no factory for the type; AddRelationshipsCommand skips
		// such nodes.
		return (RelationshipFactory<R, ? extends RelationshipCandidate>) factories.get(type);
	}
	public final Collection<RelationshipFactory<? extends Relationship, ? extends RelationshipCandidate>> factories() {
		// A view backed by the map, so it reflects any factories added later.
		return factories.values();
	}
	public final Collection<Class<? extends Relationship>> factoryTypes() {
		return factories.keySet();
	}
}

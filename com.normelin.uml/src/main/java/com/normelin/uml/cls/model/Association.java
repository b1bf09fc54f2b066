/*
 * Models a class-diagram association between two classifier nodes, each end carrying an optional
 * attribute label, a multiplicity and a navigability flag. Constructors either configure the ends
 * the superclass creates through createEnd or rebind ends supplied by the caller. Each then gives
 * the association its own copy of the owning diagram's display options. The class also turns an
 * end back into an AssociationCandidate and compares navigability to find complementary one-way
 * associations.
 */
package com.normelin.uml.cls.model;

import com.normelin.uml.model.AssociationCandidate;
import com.normelin.uml.model.diagram.ConnectionEnd;

import java.util.Collection;

public class Association extends Relationship implements AssociationDisplayOptions.Provider {
	public static final String PROP_NAVIGATION = "navigation";
	public static final String PROP_ENDS = "ends";

	public Association() {
		super();
	}
	
	public Association(ClassifierNode source, AttributeNode sourceAttribute,
					   ClassifierNode target, AttributeNode targetAttribute) {
		// Defaults are no multiplicities, a non-navigable source end and a navigable target end,
		// so the association points from source to target.
		this(source, sourceAttribute, null, false, target, targetAttribute, null, true);
	}

	public Association(ClassifierNode source, AttributeNode sourceAttribute,
			Multiplicity sourceMultiplicity, boolean sourceNavigation, ClassifierNode target,
			AttributeNode targetAttribute, Multiplicity targetMultiplicity, boolean targetNavigation) {
		super(source, target);
		// The ends already exist here because the superclass constructor builds them through
		// createEnd, so the setters can be called straight away.
		sourceEnd().setAttributeNode(sourceAttribute);
		sourceEnd().setMultiplicity(sourceMultiplicity);
		sourceEnd().setNavigable(sourceNavigation);
		targetEnd().setAttributeNode(targetAttribute);
		targetEnd().setMultiplicity(targetMultiplicity);
		targetEnd().setNavigable(targetNavigation);
		// Requires the source node's parent to be a ClassDiagram; any other parent makes the cast
		// throw ClassCastException.
		ClassDiagram classDiagram = (ClassDiagram) source.parent();
		// The clone gets its owner cleared, and setDisplayOptions then points it at this
		// association, so toggling labels here leaves the diagram-wide defaults untouched.
		setDisplayOptions(classDiagram.associationDisplayOptions().clone());
	}
	
	public Association(ClassifierNode source, AssociationEnd sourceEnd, 
					   ClassifierNode target, AssociationEnd targetEnd) {
		super(source, target);
		// Caller-supplied ends are rebound to this connection and to the given nodes before they
		// are registered, so whatever they referred to before is overwritten.
		sourceEnd.setConnection(this);
		sourceEnd.setNode(source);
		targetEnd.setConnection(this);
		targetEnd.setNode(target);
		putEnd(sourceEnd);
		putEnd(targetEnd);
		ClassDiagram classDiagram = (ClassDiagram) source.parent();
		setDisplayOptions(classDiagram.associationDisplayOptions().clone());
	}
	
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer(super.toString());
		buffer.append(" sourceAttribute=");
		if (sourceEnd().attributeNode() != null) {
			buffer.append(sourceEnd().attributeNode().model().name());	
		}
		buffer.append(" targetAttribute=");
		if (targetEnd().attributeNode() != null) {
			buffer.append(targetEnd().attributeNode().model().name());	
		}
		buffer.append(" sourceMultiplicity={" + sourceEnd().multiplicity() + "}");
		buffer.append(" targetMultiplicity={" + targetEnd().multiplicity() + "}");
		return buffer.toString();
	}
	
	@Override
	public String message() {
		StringBuffer buffer = new StringBuffer("association "); 
		AttributeNode node = sourceEnd().attributeNode();
		// When the source end has no attribute label, "?" stands in for its name.
		buffer.append(node == null ? "?" : node.model().name());
		buffer.append(" ");
		buffer.append(super.message());
		return buffer.toString();
	}
	
	public void accept(ClassDiagramVisitor v) {
		// Ends and their labels are only visited when visitAssociation returns true, so a visitor
		// can prune a whole association.
		if (v.visitAssociation(this)) {
			super.accept(v);
		}
	}
	
	/**
	 * Builds a candidate from the end of the given type: the identifier of the node at the
	 * opposite end, this end's attribute name (null without a label) and a clone of its
	 * multiplicity, so the candidate does not share the end's Multiplicity object.
	 */
	public AssociationCandidate candidate(ConnectionEnd.Type type) {
		AssociationEnd end = (AssociationEnd) getEnd(type);
		String attributeName = null;
		if (end.attributeNode() != null) {
			attributeName = end.attributeNode().model().name();
		}
		return new AssociationCandidate(
				end.oppositeEnd().node().model().identifier(),
				attributeName, 
				end.multiplicity() == null ? null : end.multiplicity().clone());
	}

	/**
	 * Factory hook for the superclass; the AssociationEnd casts in the accessors below depend on
	 * it.
	 */
	@Override 
	protected AssociationEnd createEnd(ConnectionEnd.Type type) {
		return new AssociationEnd(type, this);
	}

	public AssociationEnd getEnd(ConnectionEnd.Type type) {
		return (AssociationEnd)super.getEnd(type);
	}
	
	@SuppressWarnings("unchecked")
	public Collection<? extends AssociationEnd> ends() {
		return (Collection<? extends AssociationEnd>) super.ends();
	}

	public AssociationEnd sourceEnd() {
		return (AssociationEnd)super.sourceEnd();
	}

	public AssociationEnd targetEnd() {
		return (AssociationEnd)super.targetEnd();
	}

	/**
	 * Every end is navigable
	 * 
	 * @return true if I am a bi-directional association (every end is navigable)
	 */
	public boolean isBidirectional() {
		// With no ends the loop never runs and the method returns true.
		for (AssociationEnd end : ends()) {
			if (!end.isNavigable()) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Used only until a constructor replaces it with a clone of the diagram's options.
	 */
	private AssociationDisplayOptions displayOptions = new AssociationDisplayOptions(this);
	
	public AssociationDisplayOptions associationDisplayOptions() {
		return displayOptions;
	}
	
	public void setDisplayOptions(AssociationDisplayOptions displayOptions) {
		this.displayOptions = displayOptions;
		// Rebinding the owner makes the options belong to this association rather than to the
		// object they were cloned from.
		displayOptions.setOwner(this);
	}

	/**
	 * Determine whether other complements me. Note, that the equals relation is
	 * insufficient because of its symmetry, which in this case would lead to cases
	 * where an association is its own complement.
	 * 
	 * @param other association
	 * @return true, if other complements me
	 */
	public boolean complements(Association other) {
		// Both cases need exactly one navigable end on this association. Case one covers reversed
		// node order with navigability kept per end, e.g. A(false)->B(true) against
		// B(false)->A(true). Case two covers the same node order with navigability swapped, e.g.
		// A(false)->B(true) against A(true)->B(false).
		if (
				sourceEnd().node() == other.targetEnd().node() &&
				targetEnd().node() == other.sourceEnd().node() && 
				sourceEnd().isNavigable() == other.sourceEnd().isNavigable() && 
				targetEnd().isNavigable() == other.targetEnd().isNavigable() &&
				sourceEnd().isNavigable() != targetEnd().isNavigable()
			) {
			return true; 
		}
		if (
				sourceEnd().node() == other.sourceEnd().node() &&
				targetEnd().node() == other.targetEnd().node() && 
				sourceEnd().isNavigable() == other.targetEnd().isNavigable() && 
				targetEnd().isNavigable() == other.sourceEnd().isNavigable() &&
				sourceEnd().isNavigable() != targetEnd().isNavigable()
			) {
			return true; 
		}
		return false;
	}
	
	
	
}

/*
 * One end of an Association, adding an optional attribute label, a multiplicity and a navigability
 * flag to the generic relationship end. Setters notify the owning connection once one is set.
 * Attaching, detaching or relabelling refreshes the attribute models involved so their views
 * update.
 */
package com.normelin.uml.cls.model;

import com.normelin.uml.UMLException;
import com.normelin.uml.model.Attribute;
import com.normelin.uml.model.diagram.ConnectionEnd;

public class AssociationEnd extends RelationshipEnd {
	public static final String PROP_ATTRIBUTE_NODE = "attributeNode";

	public AssociationEnd() {
		super();
	}

	public AssociationEnd(ConnectionEnd.Type type) {
		super(type);
	}

	public AssociationEnd(ConnectionEnd.Type type, Association connection) {
		super(type, connection);
	}

	public AssociationEnd clone() {
		return (AssociationEnd)super.clone();
	}

	public AssociationEnd deepClone() {
		// The plain clone shares the label and multiplicity objects; here they and their positions
		// are copied so moving a label on the clone leaves the original in place.
		AssociationEnd clone = clone();
		if (attributeNode != null) {
			clone.attributeNode = attributeNode.clone();
			if (attributeNode.position() != null) {
				clone.attributeNode.setPosition(attributeNode.position().getCopy());
			}
		}
		if (multiplicity != null) {
			clone.multiplicity = multiplicity.clone();
			if (multiplicity.position() != null) {
				clone.multiplicity.setPosition(multiplicity.position().getCopy());
			}
		}
		return clone;
	}
	
	
	/**
	 * The end is visited first, then its attribute label, then its multiplicity, skipping any that
	 * are null.
	 */
	public void accept(ClassDiagramVisitor visitor) {
		visitor.visitAssociationEnd(this);
		if (attributeNode != null) {
			attributeNode.accept(visitor);
		}
		if (multiplicity != null) {
			multiplicity.accept(visitor);
		}
	}
	
	@Override
	public ClassifierNode node() {
		return (ClassifierNode)super.node();
	}

	@Override
	public Association connection() {
		return (Association)super.connection();
	}
	
	@Override
	public AssociationEnd oppositeEnd() {
		return (AssociationEnd) super.oppositeEnd();
	}
	
	@Override
	public void attach() throws UMLException {
		super.attach();
		if (attributeNode != null) {
			attributeNode.model().fireRefresh();
		}
	}

	public void detach() throws UMLException {
		super.detach();
		if (attributeNode != null) {
			attributeNode.model().fireRefresh();
		}
	}
	
	private AttributeNode attributeNode = null;
	
	public AttributeNode attributeNode() {
		return attributeNode;
	}
	
	public void setAttributeNode(AttributeNode attributeNode) {
		// Passing the current node returns early, so no refresh and no "end" event fire.
		if (attributeNode == this.attributeNode) {
			return;
		}
		AttributeNode old = this.attributeNode;
		// The old and the new attribute are both refreshed, so each can redraw to show whether it
		// is linked.
		if (this.attributeNode != null) {
			if (this.attributeNode.model() != null) {
				this.attributeNode.model().fireRefresh();
			}
		}
		this.attributeNode = attributeNode;
		if (this.attributeNode != null) {
			if (this.attributeNode.model() != null) {
				this.attributeNode.model().fireRefresh();
			}
		}
		if (connection() != null) {
			connection().firePropertyChange("end", old, this.attributeNode);
		}
	}
	
	/**
	 * def is the answer when the end has no attribute label; otherwise the result is true when the
	 * node's classifier no longer has an attribute of the label's name, e.g. after that attribute
	 * was renamed.
	 */
	public boolean isAttributeInvalid(boolean def) {
		if (attributeNode() == null) {
			return def;
		}
		return attribute(attributeNode().model().name()) == null;
	}

	public boolean isAttributeInvalid() {
		return isAttributeInvalid(true);
	}
	

	public Attribute attribute(String attributeName) {
		return node().model().attribute(attributeName);
	}

	private Multiplicity multiplicity = null;
	
	public Multiplicity multiplicity() {
		return multiplicity;
	}
	
	/**
	 * Fires even when the value is unchanged, unlike setAttributeNode.
	 */
	public void setMultiplicity(Multiplicity multiplicityRange) {
		Multiplicity old = this.multiplicity;
		this.multiplicity = multiplicityRange;
		if (connection() != null) {
			connection().firePropertyChange("end", old, this.multiplicity);
		}
	}

	private boolean navigable;

	public boolean isNavigable() {
		return navigable;
	}

	public void setNavigable(boolean navigable) {
		boolean old = this.navigable;
		this.navigable = navigable;
		if (connection() != null) {
			connection().firePropertyChange(Association.PROP_NAVIGATION, old, navigable);
		}
	}
}

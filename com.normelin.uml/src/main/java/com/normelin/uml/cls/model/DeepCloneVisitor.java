/*
 * Copies an association end together with its attribute node and multiplicity as the visitor walks
 * them. Every other element kind makes its visit method throw UnsupportedOperationException. The
 * first element cloned becomes the result of clone(). The end must be visited before its attribute
 * node and multiplicity, because those are attached to the end cloned most recently. If no end has
 * been cloned yet, they are copied but left unattached.
 */
package com.normelin.uml.cls.model;

import com.normelin.uml.model.Parameter;
import com.normelin.uml.model.impl.Element;

public class DeepCloneVisitor implements ClassDiagramVisitor {
	/**
	 * Root of the copy, filled by the first call to the generic clone helper and never replaced
	 * after that.
	 */
	private Element clone;
	/**
	 * Clone of the end visited last; the attribute node and multiplicity visited after it are
	 * attached here.
	 */
	private AssociationEnd associationEnd;
	private AttributeNode attributeNode;
	private Multiplicity multiplicity;

	public Element clone() {
		return clone;
	}

	@SuppressWarnings("unchecked")
	private <T extends Element> T clone(T element) {
		T clone = (T) element.clone();
		// Only the first clone fills the result, so later visits add parts to the copy without
		// replacing its root.
		if (this.clone == null)
			this.clone = clone;
		return clone;
	}

	/**
	 * Shared by every visit method for element kinds this visitor cannot copy, so their return
	 * statements are never reached.
	 */
	private void unsupported() {
		throw new UnsupportedOperationException();
	}

	public boolean visitAssociation(Association association) {
		unsupported();
		return true;
	}

	public boolean visitAssociationEnd(AssociationEnd associationEnd) {
		this.associationEnd = clone(associationEnd);
		return true;
	}

	public boolean visitAttributeNode(AttributeNode attributeNode) {
		this.attributeNode = clone(attributeNode);
		if (attributeNode.position() != null)
			this.attributeNode.setPosition(attributeNode.position().getCopy());
		if (this.associationEnd != null)
			this.associationEnd.setAttributeNode(this.attributeNode);
		return true;
	}

	public boolean visitMultiplicity(Multiplicity multiplicity) {
		this.multiplicity = clone(multiplicity);
		if (multiplicity.position() != null)
			this.multiplicity.setPosition(multiplicity.position().getCopy());
		if (this.associationEnd != null)
			this.associationEnd.setMultiplicity(this.multiplicity);
		return true;
	}

	public boolean visitClassDiagram(ClassDiagram classDiagram) {
		unsupported();
		return true;
	}

	public boolean visitDependency(Dependency dependency) {
		unsupported();
		return true;
	}

	public boolean visitGeneralization(Generalization generalization) {
		unsupported();
		return true;
	}

	public boolean visitAnnotationNode(AnnotationNode javaAnnotation) {
		unsupported();
		return true;
	}

	public boolean visitClassNode(ClassNode javaClass) {
		unsupported();
		return true;
	}

	public boolean visitComponentNode(ComponentNode javaComponent) {
		unsupported();
		return true;
	}

	public boolean visitEnumerationNode(EnumerationNode javaEnumeration) {
		unsupported();
		return true;
	}

	public boolean visitInterfaceNode(InterfaceNode javaInterface) {
		unsupported();
		return true;
	}

	public boolean visitPackageNode(PackageNode javaPackage) {
		unsupported();
		return true;
	}

	public boolean visitNesting(Nesting nesting) {
		unsupported();
		return true;
	}

	public boolean visitParameter(Parameter parameter) {
		unsupported();
		return true;
	}

	public boolean visitRealization(Realization realization) {
		unsupported();
		return true;
	}

	public boolean visitRelationshipEnd(RelationshipEnd relationshipEnd) {
		unsupported();
		return true;
	}
}

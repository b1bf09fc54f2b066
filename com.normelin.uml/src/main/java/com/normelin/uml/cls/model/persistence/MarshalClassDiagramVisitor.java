/*
 * Walks a live class diagram and builds the PersistedClassDiagram that is saved for it.
 * visitClassDiagram starts a fresh persisted diagram and copies its option settings. Each node
 * visit appends a persisted language element with position, type, qualified name, project and file
 * path, and each relationship visit appends a connection holding both end identities and
 * bendpoints. Associations carry state across calls: visitAssociation keeps the persisted
 * association, visitAssociationEnd picks its source or target end, and visitMultiplicity writes
 * onto that end, so for each association these calls must arrive in that order.
 */
package com.normelin.uml.cls.model.persistence;

import com.normelin.uml.UMLException;
import com.normelin.uml.cls.model.AnnotationNode;
import com.normelin.uml.cls.model.Association;
import com.normelin.uml.cls.model.AssociationEnd;
import com.normelin.uml.cls.model.AttributeNode;
import com.normelin.uml.cls.model.ClassDiagram;
import com.normelin.uml.cls.model.ClassDiagramVisitor;
import com.normelin.uml.cls.model.ClassNode;
import com.normelin.uml.cls.model.ClassifierNode;
import com.normelin.uml.cls.model.ComponentNode;
import com.normelin.uml.cls.model.Dependency;
import com.normelin.uml.cls.model.EnumerationNode;
import com.normelin.uml.cls.model.Generalization;
import com.normelin.uml.cls.model.InterfaceNode;
import com.normelin.uml.cls.model.Multiplicity;
import com.normelin.uml.cls.model.Nesting;
import com.normelin.uml.cls.model.PackageNode;
import com.normelin.uml.cls.model.Realization;
import com.normelin.uml.cls.model.Relationship;
import com.normelin.uml.cls.model.RelationshipEnd;
import com.normelin.uml.cls.model.RelationshipNode;
import com.normelin.uml.model.Parameter;
import com.normelin.uml.model.diagram.ConnectionEnd;
import com.normelin.uml.model.persistence.MarshalDiagramVisitor;

public class MarshalClassDiagramVisitor extends MarshalDiagramVisitor<PersistedClassDiagram> implements ClassDiagramVisitor {
	@Override
	public boolean visitClassDiagram(ClassDiagram classDiagram) {
		// Replaces any diagram from an earlier walk, so a visitor instance holds only the result
		// of its latest visitClassDiagram; display options are stored as clone() results rather
		// than the live objects the diagram keeps.
		persistedDiagram = new PersistedClassDiagram();
		persistedDiagram.setClassifierDisplayOptions(classDiagram.classifierDisplayOptions().clone());
		persistedDiagram.setAssociationDisplayOptions(classDiagram.associationDisplayOptions().clone());
		persistedDiagram.setAddAssociations(classDiagram.relationshipAddOptions().addAssociations());
		persistedDiagram.setAddDependencies(classDiagram.relationshipAddOptions().addDependencies());
		persistedDiagram.setAddGeneralizations(classDiagram.relationshipAddOptions().addGeneralizations());
		persistedDiagram.setAddNestingRelationships(classDiagram.relationshipAddOptions().addNestingRelationships());
		persistedDiagram.setAddRealizations(classDiagram.relationshipAddOptions().addRealizations());
		return true;
	}

	private boolean visitJavaNode(RelationshipNode javaNode, PersistedLanguageElement persistedNode) throws UMLException {
		((PersistedClassDiagram)persistedDiagram).addNode(persistedNode);
		persistedNode.setPosition(javaNode.position());
		// The type comes from the model's factory, while name, project and path come from its
		// identifier; the path is stored in its portable string form.
		persistedNode.setType(javaNode.model().factory().type());
		persistedNode.setQualifiedName(javaNode.model().identifier().qualifiedName());
		persistedNode.setProjectName(javaNode.model().identifier().projectName());
		persistedNode.setFileName(javaNode.model().identifier().path().toPortableString());
		persistedNode.setSelfConnectionCorner(javaNode.selfConnectionCorner());
		// The cast assumes callers pass a PersistedClassifier whenever the node is a
		// ClassifierNode; per-classifier display options are cloned just like the diagram-wide
		// ones.
		if (javaNode instanceof ClassifierNode) {
			ClassifierNode javaClassifier = (ClassifierNode)javaNode;
			PersistedClassifier classifier = (PersistedClassifier)persistedNode;
			classifier.setDisplayOptions(javaClassifier.classifierDisplayOptions().clone());
		}
		return true;
	}

	public boolean visitAnnotationNode(AnnotationNode javaAnnotation) throws UMLException {
		return visitJavaNode(javaAnnotation, new PersistedAnnotation()); 
	}

	public boolean visitClassNode(ClassNode javaClass) throws UMLException {
		return visitJavaNode(javaClass, new PersistedClass());
	}

	public boolean visitEnumerationNode(EnumerationNode javaEnumeration) throws UMLException {
		return visitJavaNode(javaEnumeration, new PersistedEnumeration());
	}

	public boolean visitInterfaceNode(InterfaceNode javaInterface) throws UMLException {
		return visitJavaNode(javaInterface, new PersistedInterface());
	}

	public boolean visitComponentNode(ComponentNode javaComponent) throws UMLException {
		if (!visitJavaNode(javaComponent, new PersistedComponent()))
			return false;
		return true;
	}

	public boolean visitPackageNode(PackageNode javaPackage) throws UMLException {
		return visitJavaNode(javaPackage, new PersistedPackage());
	}

	private boolean visitRelationship(Relationship relationship, PersistedRelationship persistedRelationship) {
		((PersistedClassDiagram)persistedDiagram).addConnection(persistedRelationship);
		persistedRelationship.sourceEnd().setProjectName(relationship.sourceEnd().node().model().identifier().projectName());
		persistedRelationship.sourceEnd().setName(relationship.sourceEnd().node().model().identifier().qualifiedName());
		persistedRelationship.sourceEnd().setFileName(relationship.sourceEnd().node().model().identifier().path().toPortableString());
		persistedRelationship.setBendpoints(relationship.bendpoints());
		persistedRelationship.targetEnd().setProjectName(relationship.targetEnd().node().model().identifier().projectName());
		persistedRelationship.targetEnd().setName(relationship.targetEnd().node().model().identifier().qualifiedName());
		persistedRelationship.targetEnd().setFileName(relationship.targetEnd().node().model().identifier().path().toPortableString());
		return true;
	}

	/**
	 * The association being marshalled; visitAssociationEnd reads it, so visitAssociation for the
	 * owning association must run before any of its ends.
	 */
	private PersistedAssociation persistedAssociation = null;

	public boolean visitAssociation(Association association) {
		this.persistedAssociation = new PersistedAssociation();
		if (!visitRelationship(association, this.persistedAssociation))
			return false;
		// The association's own display options are cloned after the shared relationship fields
		// are written.
		this.persistedAssociation.setDisplayOptions(association.associationDisplayOptions().clone());
		return true;
	}

	public boolean visitDependency(Dependency dependency) {
		return visitRelationship(dependency, new PersistedDependency()); 
	}

	public boolean visitGeneralization(Generalization generalization) {
		return visitRelationship(generalization, new PersistedGeneralization());
	}

	public boolean visitNesting(Nesting nesting) {
		return visitRelationship(nesting, new PersistedNesting());
	}

	public boolean visitRealization(Realization realization) {
		return visitRelationship(realization, new PersistedRealization());
	}

	/**
	 * Ends of non-association relationships add nothing beyond what visitRelationship already
	 * stored, so this only lets traversal continue.
	 */
	public boolean visitRelationshipEnd(RelationshipEnd end) {
		return true;
	}

	/**
	 * The persisted end chosen by the latest visitAssociationEnd; visitMultiplicity writes to it,
	 * so a multiplicity must be visited after its own end.
	 */
	private PersistedRelationshipEnd persistedEnd = null;
	
	public boolean visitAssociationEnd(AssociationEnd end) {
		// Any type other than SOURCE selects the target end.
		if (end.type() == ConnectionEnd.Type.SOURCE) {
			this.persistedEnd = this.persistedAssociation.sourceEnd();
		} else {
			this.persistedEnd = this.persistedAssociation.targetEnd();
		}
		// An end without an attribute node saves no attribute, which
		// AssociationBuilder.populateEnd later treats as nothing to resolve; navigability is
		// recorded either way.
		if (end.attributeNode() != null) {
			PersistedAttribute attribute = new PersistedAttribute();
			attribute.setName(end.attributeNode().model().name());
			attribute.setPosition(end.attributeNode().position());
			this.persistedEnd.setAttribute(attribute);
		}
		this.persistedEnd.setNavigable(end.isNavigable());
		return true;
	}

	/**
	 * Attribute nodes are saved by name and position inside visitAssociationEnd, so nothing is
	 * written here.
	 */
	public boolean visitAttributeNode(AttributeNode attribute) {
		return true;
	}

	public boolean visitMultiplicity(Multiplicity multiplicity) {
		// Minimum, maximum and position are copied onto the end selected by the preceding
		// visitAssociationEnd, replacing any multiplicity already stored there.
		PersistedMultiplicity persistedMultiplicity = new PersistedMultiplicity();
		persistedMultiplicity.setMinimum(multiplicity.minimum());
		persistedMultiplicity.setMaximum(multiplicity.maximum());
		persistedMultiplicity.setPosition(multiplicity.position());
		this.persistedEnd.setMultiplicity(persistedMultiplicity);
		return true;
	}

	/**
	 * Parameters write nothing to the persisted diagram.
	 */
	public boolean visitParameter(Parameter parameter) {
		return true;
	}
}

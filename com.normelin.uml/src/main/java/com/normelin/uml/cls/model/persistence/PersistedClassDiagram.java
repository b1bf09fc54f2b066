/*
 * Root of a saved class diagram, adding diagram-wide classifier and association display options
 * and five flags for which relationship kinds get added to the nodes and connections kept by
 * PersistedDiagram. accept visits the diagram first and walks its contents only when
 * visitClassDiagram returns true. getNode looks a saved language element up by qualified name.
 */
package com.normelin.uml.cls.model.persistence;

import com.normelin.uml.UMLException;
import com.normelin.uml.cls.model.AssociationDisplayOptions;
import com.normelin.uml.cls.model.ClassifierDisplayOptions;
import com.normelin.uml.model.persistence.PersistedDiagram;
import com.normelin.uml.model.persistence.PersistedNode;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("class-diagram")
public class PersistedClassDiagram extends PersistedDiagram<PersistedClassDiagramVisitor> 
		implements ClassifierDisplayOptions.Provider, AssociationDisplayOptions.Provider {
	@Override
	public String toString() {
		return super.toString() + 
				" classifierDisplayOptions={"+classifierDisplayOptions()+"}" +
				" addGeneralizations="+addGeneralizations() +
				" addRealizations="+addRealizations() + 
				" addAssociations="+addAssociations() +
				" addDependencies="+addDependencies() + 
				" addNestingRelationships="+addNestingRelationships();
	}

	@Override
	public void accept(PersistedClassDiagramVisitor visitor) throws UMLException {
		if (visitor.visitClassDiagram(this)) 
			super.accept(visitor);
	}

	/**
	 * Linear scan over the stored nodes that skips anything that is not a language element;
	 * returns the first match in list order, so a duplicate qualified name after the first is
	 * never returned, and null when nothing matches.
	 */
	public PersistedLanguageElement getNode(String qualifiedName) {
		for (PersistedNode<?> node : nodes()) {
			if (node instanceof PersistedLanguageElement) {
				PersistedLanguageElement javaNode = (PersistedLanguageElement)node;
				if (javaNode.qualifiedName().equals(qualifiedName))
					return javaNode;
			}
		}
		return null;
	}

	/**
	 * Starts as a fresh ClassifierDisplayOptions, so a diagram built with new has options before
	 * MarshalClassDiagramVisitor replaces them with clones.
	 */
	@XStreamAlias("classifier-display")
	private ClassifierDisplayOptions classifierDisplayOptions = new ClassifierDisplayOptions();

	public ClassifierDisplayOptions classifierDisplayOptions() {
		return classifierDisplayOptions;
	}

	public void setClassifierDisplayOptions(ClassifierDisplayOptions displayOptions) {
		this.classifierDisplayOptions = displayOptions;
	}

	@XStreamAlias("association-display")
	private AssociationDisplayOptions associationDisplayOptions = new AssociationDisplayOptions();

	public AssociationDisplayOptions associationDisplayOptions() {
		return associationDisplayOptions;
	}

	public void setAssociationDisplayOptions(AssociationDisplayOptions displayOptions) {
		this.associationDisplayOptions = displayOptions;
	}

	/**
	 * The five add flags are serialized as XML attributes; a diagram built with new starts with
	 * generalizations, realizations, associations and nesting relationships enabled.
	 */
	@XStreamAlias("generalizations")
	@XStreamAsAttribute
	private boolean addGeneralizations = true;

	public boolean addGeneralizations() {
		return addGeneralizations;
	}

	public void setAddGeneralizations(boolean addGeneralizations) {
		this.addGeneralizations = addGeneralizations;
	}

	@XStreamAlias("realizations")
	@XStreamAsAttribute
	private boolean addRealizations = true;

	public boolean addRealizations() {
		return addRealizations;
	}

	public void setAddRealizations(boolean addRealizations) {
		this.addRealizations = addRealizations;
	}

	@XStreamAlias("associations")
	@XStreamAsAttribute
	private boolean addAssociations = true;

	public boolean addAssociations() {
		return addAssociations;
	}

	public void setAddAssociations(boolean addAssociations) {
		this.addAssociations = addAssociations;
	}

	/**
	 * The only add flag whose initial value is false.
	 */
	@XStreamAlias("dependencies")
	@XStreamAsAttribute
	private boolean addDependencies = false;

	public boolean addDependencies() {
		return addDependencies;
	}

	public void setAddDependencies(boolean addDependencies) {
		this.addDependencies = addDependencies;
	}

	@XStreamAlias("nesting-relationships")
	@XStreamAsAttribute
	private boolean addNestingRelationships = true;

	public boolean addNestingRelationships() {
		return addNestingRelationships;
	}

	public void setAddNestingRelationships(boolean addNestingRelationships) {
		this.addNestingRelationships = addNestingRelationships;
	}
}

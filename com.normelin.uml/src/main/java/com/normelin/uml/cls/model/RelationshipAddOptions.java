/*
 * Per-diagram switches that choose which kinds of relationship are added to a diagram, read by the
 * relationship factories through relationshipAddOptions. Each setter stores its flag and then
 * fires a property change under the matching PROP_ name, passing null as the old value.
 * Generalizations, realizations, associations and nesting default to true, and dependencies
 * default to false. set reloads all five flags from a preference store.
 */
package com.normelin.uml.cls.model;

import com.normelin.uml.UMLException;
import com.normelin.uml.model.impl.EmbeddedElement;

import org.eclipse.jface.preference.IPreferenceStore;

public class RelationshipAddOptions extends EmbeddedElement {
	public boolean addGeneralizations() {
		return addGeneralizations;
	}
	public void setAddGeneralizations(boolean addGeneralizations) {
		this.addGeneralizations = addGeneralizations;
		// The property name matches the preference key used in set, so a preference key and its
		// change event share one constant.
		firePropertyChange(PROP_ADD_GENERALIZATIONS, null, addGeneralizations);
	}
	public static final String PROP_ADD_GENERALIZATIONS = "addGeneralizations";
	private boolean addGeneralizations = true;

	public boolean addRealizations() {
		return addRealizations;
	}
	public void setAddRealizations(boolean addRealizations) {
		this.addRealizations = addRealizations;
		firePropertyChange(PROP_ADD_REALIZATIONS, null, addRealizations);
	}
	public static final String PROP_ADD_REALIZATIONS = "addRealizations";
	private boolean addRealizations = true;

	public boolean addAssociations() {
		return addAssociations;
	}
	public void setAddAssociations(boolean addAssociations) {
		this.addAssociations = addAssociations;
		firePropertyChange(PROP_ADD_ASSOCIATIONS, null, addAssociations);
	}
	public static final String PROP_ADD_ASSOCIATIONS = "addAssociations";
	private boolean addAssociations = true;

	public boolean addDependencies() {
		return addDependencies;
	}
	public void setAddDependencies(boolean addDependencies) {
		this.addDependencies = addDependencies;
		firePropertyChange(PROP_ADD_DEPENDENCIES, null, addDependencies);
	}
	public static final String PROP_ADD_DEPENDENCIES = "addDependencies";
	/**
	 * Off by default. A DependencyFactory built with its own flag set, as PackageNode builds one,
	 * still adds dependencies while this is false.
	 */
	private boolean addDependencies = false;
	
	private boolean addNestingRelationships = true;
	public boolean addNestingRelationships() {
		return addNestingRelationships;
	}
	public void setAddNestingRelationships(boolean addNestingRelationships) {
		this.addNestingRelationships = addNestingRelationships;
		firePropertyChange(PROP_ADD_NESTING_RELATIONSHIPS, null, addNestingRelationships);
	}
	public static final String PROP_ADD_NESTING_RELATIONSHIPS = "addNestingRelationships";

	public RelationshipAddOptions() {
		// Passes null to super, so the options start with no owning diagram.
		super(null);
	}

	public RelationshipAddOptions(ClassDiagram classDiagram) {
		super(classDiagram);
	}

	@Override
	public RelationshipAddOptions clone() {
		try {
			RelationshipAddOptions clone = (RelationshipAddOptions) super.clone();
			// The copy keeps the flag values but drops the owner, so it does not refer to the
			// original's diagram.
			clone.owner = null;
			return clone;
		} catch(CloneNotSupportedException e) {
			// Wraps the checked CloneNotSupportedException in UMLException so callers need not
			// handle it.
			throw new UMLException(e);
		}
	}

	@Override
	public String toString() {
		return super.toString() + " addGeneralizations=" + addGeneralizations() + " addRealizations=" + addRealizations() + " addAssociations=" + addAssociations() + " addDependencies=" + addDependencies() + " addNestingRelationships=" + addNestingRelationships();
	}

	@Override
	public void set(IPreferenceStore preferenceStore) {
		// Each flag goes through its setter, so a reload fires five property changes. A key with
		// no stored value reads as its registered default, or as false if none is registered.
		setAddAssociations(preferenceStore.getBoolean(PROP_ADD_ASSOCIATIONS));
		setAddDependencies(preferenceStore.getBoolean(PROP_ADD_DEPENDENCIES));
		setAddGeneralizations(preferenceStore.getBoolean(PROP_ADD_GENERALIZATIONS));
		setAddNestingRelationships(preferenceStore.getBoolean(PROP_ADD_NESTING_RELATIONSHIPS));
		setAddRealizations(preferenceStore.getBoolean(PROP_ADD_REALIZATIONS));
	}
}

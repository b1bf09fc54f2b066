/*
 * Persisted association that adds its own display options to the shared relationship data; accept
 * enters the superclass traversal only when visitAssociation returns true.
 */
package com.normelin.uml.cls.model.persistence;

import com.normelin.uml.UMLException;
import com.normelin.uml.cls.model.AssociationDisplayOptions;
import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("association")
public class PersistedAssociation extends PersistedRelationship implements AssociationDisplayOptions.Provider {
	/**
	 * Unlike classifier display options this field has no initializer, so it stays null until
	 * setDisplayOptions is called.
	 */
	@XStreamAlias("display")
	private AssociationDisplayOptions displayOptions;

	@Override
	public void accept(PersistedClassDiagramVisitor visitor) throws UMLException {
		if (visitor.visitAssociation(this)) 
			super.accept(visitor);
	}

	public AssociationDisplayOptions associationDisplayOptions() {
		return displayOptions;
	}

	public void setDisplayOptions(AssociationDisplayOptions displayOptions) {
		this.displayOptions = displayOptions;
	}
}

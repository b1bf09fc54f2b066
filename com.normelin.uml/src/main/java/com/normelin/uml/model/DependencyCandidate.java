/*
 * A relationship candidate that adds nothing beyond the identifier passed to its superclass.
 */
package com.normelin.uml.model;

public class DependencyCandidate extends RelationshipCandidate {

	public DependencyCandidate(LanguageElementIdentifier identifier) {
		super(identifier);
	}

}

/*
 * A relationship candidate that also records the attribute name and multiplicity it comes from.
 * Equality and hashing extend the superclass versions with the attribute name only; multiplicity
 * plays no part, so two candidates that differ only in multiplicity compare equal and hash alike.
 */
package com.normelin.uml.model;

import com.normelin.uml.cls.model.Multiplicity;
import com.normelin.uml.util.Helper;

public class AssociationCandidate extends RelationshipCandidate {

	public AssociationCandidate(
		LanguageElementIdentifier associationIdentifier,
		String attributeName, Multiplicity multiplicity
	) {
		super(associationIdentifier);
		this.attributeName = attributeName;
		this.multiplicity = multiplicity;
	}

	/* (non-Javadoc)
	 * @see com.normelin.uml.model.RelationshipCandidate#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object object) {
		if (!super.equals(object)) return false;
		AssociationCandidate other = (AssociationCandidate) object;
		return Helper.equals(attributeName, other.attributeName);
	}

	/* (non-Javadoc)
	 * @see com.normelin.uml.model.RelationshipCandidate#hashCode()
	 */
	@Override
	public int hashCode() {
	    final int PRIME = 31;
	    int result = super.hashCode();
	    // A null name contributes 0; for example, a super hash of 5 and a name hash of 2 give
	    // 31*5+2 = 157.
	    result = PRIME * result + ((attributeName() == null) ? 0 : attributeName().hashCode());
	    return result;
	}

	/* (non-Javadoc)
	 * @see com.normelin.uml.model.RelationshipCandidate#toString()
	 */
	@Override
	public String toString() {
		return super.toString() + " from " + attributeName;
	}

	private String attributeName;
	/** <b>String</b> The name of the attribute the association comes from */
	public String attributeName() { return attributeName; }

	private Multiplicity multiplicity;
	/** <b>Multiplicity</b> The multiplicity of the association */
	public Multiplicity multiplicity() { return multiplicity; }

}

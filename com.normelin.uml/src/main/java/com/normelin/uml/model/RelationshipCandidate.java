/*
 * Base for candidate relationships, each holding one identifier. Equality requires the same
 * concrete class and equal identifiers, so a NestingCandidate and a RealizationCandidate with one
 * identifier are unequal. The constructor rejects a null identifier, but setIdentifier does not
 * check for null.
 */
package com.normelin.uml.model;

import com.normelin.uml.UMLException;

/**
 * Possible relationship to the language element named by an identifier.
 */
public abstract class RelationshipCandidate implements Cloneable {

    public RelationshipCandidate(LanguageElementIdentifier identifier) {
        if(identifier == null) {
            throw new IllegalArgumentException("identifier == null");
        }
        this.identifier = identifier;
    }

    public LanguageElementIdentifier identifier() {
        return identifier;
    }

    public void setIdentifier(LanguageElementIdentifier identifier) {
        this.identifier = identifier;
    }

    /**
     * The copy is shallow, so it shares the identifier object. setIdentifier on the clone replaces
     * only the clone's reference.
     */
    @Override
    public RelationshipCandidate clone() {
        try {
            return (RelationshipCandidate) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new UMLException(e);
        }
    }

    @Override
    public boolean equals(Object object) {
        if(this == object) return true;
        if(object == null) return false;
        if(getClass() != object.getClass()) return false;
        RelationshipCandidate other = (RelationshipCandidate) object;
        return identifier.equals(other.identifier); 
    }

    @Override
    public int hashCode() {
        final int PRIME = 31;
        int result = 1;
        // Mixing in the class keeps the hash in line with equals, which also requires matching
        // classes.
        result = PRIME * result + ((getClass() == null) ? 0 : getClass().hashCode());
        result = PRIME * result + ((identifier() == null) ? 0 : identifier().hashCode());
        return result;
    }

    @Override
    public String toString() {
        return identifier.projectName() + ":" + identifier.qualifiedName();
    }

    private LanguageElementIdentifier identifier;
}

/*
 * Relationship candidate subtype adding no state or behaviour; its constructor only passes the
 * identifier up.
 */
package com.normelin.uml.model;

public class GeneralizationCandidate extends RelationshipCandidate {

    public GeneralizationCandidate(LanguageElementIdentifier identifier) {
        super(identifier);
    }

}

/*
 * A relationship candidate for realization that adds nothing to its identifier; the inherited
 * equals keeps it distinct from other candidate kinds.
 */
package com.normelin.uml.model;

public class RealizationCandidate extends RelationshipCandidate {

    public RealizationCandidate(LanguageElementIdentifier identifier) {
        super(identifier);
    }
}

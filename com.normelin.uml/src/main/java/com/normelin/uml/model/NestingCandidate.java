/*
 * A relationship candidate for nesting that adds nothing to its identifier; the inherited equals
 * keeps it distinct from other candidate kinds.
 */
package com.normelin.uml.model;

public class NestingCandidate extends RelationshipCandidate {

    public NestingCandidate(LanguageElementIdentifier identifier) {
        super(identifier);
    }
}

package com.normelin.uml.model;

public interface IAssociationCandidateFactory<H extends ILanguageElementHandle> extends IRelationshipCandidateFactory<AssociationCandidate, H> {

    /**
     * Whether a non-generic association between the source and target names is supported.
     */
    boolean supportsNonGenericAssociation(String sourceName, String targetName);

}

package com.normelin.uml.model;

public interface IAssociationCandidateFactory<H extends ILanguageElementHandle> extends IRelationshipCandidateFactory<AssociationCandidate, H> {

    /**
     * Whether the type name allows a non-generic association in the project.
     */
    boolean supportsNonGenericAssociation(String projectName, String typeName);

}

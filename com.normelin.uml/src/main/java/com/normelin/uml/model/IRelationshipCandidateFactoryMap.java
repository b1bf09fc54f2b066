/*
 * Maps each Relationship type to its candidate factory, and adds a put that is given only the
 * factory, which names its own Relationship type through type().
 */
package com.normelin.uml.model;

import com.normelin.uml.cls.model.Relationship;

import java.util.Map;

public interface IRelationshipCandidateFactoryMap extends Map<Class<? extends Relationship>, IRelationshipCandidateFactory<? extends RelationshipCandidate, ? extends ILanguageElementHandle>>{

    IRelationshipCandidateFactory<? extends RelationshipCandidate, ? extends ILanguageElementHandle> put(IRelationshipCandidateFactory<? extends RelationshipCandidate, ? extends ILanguageElementHandle> factory);

}

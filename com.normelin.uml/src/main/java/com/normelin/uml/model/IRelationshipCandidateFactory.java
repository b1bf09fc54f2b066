/*
 * Ties a handle and one Relationship type to the candidates it reports, with clear() alongside.
 */
package com.normelin.uml.model;

import com.normelin.uml.cls.model.Relationship;

import java.util.Set;

public interface IRelationshipCandidateFactory<C extends RelationshipCandidate, H extends ILanguageElementHandle> {

	H handle();
	Class<? extends Relationship> type();

    Set<C> candidates();

    void clear();
}

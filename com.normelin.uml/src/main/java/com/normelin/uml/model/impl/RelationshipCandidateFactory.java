/*
 * Base for factories that build relationship candidates of one Relationship type for one element
 * handle. Subclasses supply createCandidates; candidates() calls it once and caches the set until
 * clear() drops it.
 */
package com.normelin.uml.model.impl;

import com.normelin.uml.cls.model.Relationship;
import com.normelin.uml.model.ILanguageElementHandle;
import com.normelin.uml.model.IRelationshipCandidateFactory;
import com.normelin.uml.model.RelationshipCandidate;

import java.util.Set;

public abstract class RelationshipCandidateFactory<C extends RelationshipCandidate, H extends ILanguageElementHandle> implements
		IRelationshipCandidateFactory<C, H> {

	private final H handle;
	private final Class<? extends Relationship> type;

	public RelationshipCandidateFactory(H handle, Class<? extends Relationship> type) {
		this.handle = handle;
		this.type = type;
	}

	@Override
	public H handle() {
		return handle;
	}

	@Override
	public final Class<? extends Relationship> type() {
		return type;
	}

	/**
	 * Null means "not computed yet", both at first and after clear().
	 */
	private Set<C> candidates = null;

	public Set<C> candidates() {
		if (candidates == null) {
			// The first call computes the set, and later calls return the same set object until
			// clear() is called.
			candidates = createCandidates();
		}
		return candidates;
	}

	protected abstract Set<C> createCandidates();

	@Override
	public void clear() {
		// Forces the next candidates() call to run createCandidates again.
		candidates = null;
	}
}

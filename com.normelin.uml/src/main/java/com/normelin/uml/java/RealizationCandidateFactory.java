package com.normelin.uml.java;

import com.normelin.uml.cls.model.Realization;
import com.normelin.uml.model.RealizationCandidate;

import java.util.Collections;
import java.util.Set;

public final class RealizationCandidateFactory extends JavaRelationshipCandidateFactory<RealizationCandidate, TypeHandle> {
    public RealizationCandidateFactory(TypeHandle typeHandle) {
        super(typeHandle, Realization.class);
    }

    /**
     * Always returns an empty, immutable set, so this factory contributes no realization
     * candidates.
     */
    public Set<RealizationCandidate> createCandidates() {
        return Collections.emptySet();
    }
}

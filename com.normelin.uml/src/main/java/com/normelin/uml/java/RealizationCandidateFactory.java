package com.normelin.uml.java;

import com.normelin.uml.cls.model.Realization;
import com.normelin.uml.model.RealizationCandidate;

import java.util.HashSet;
import java.util.Set;

public final class RealizationCandidateFactory extends JavaRelationshipCandidateFactory<RealizationCandidate, TypeHandle> {
    public RealizationCandidateFactory(TypeHandle typeHandle) {
        super(typeHandle, Realization.class);
    }

    /**
     * Returns one candidate per interface a class or enum implements. Interfaces and annotation
     * types realize nothing: the interfaces an interface extends are its generalizations.
     */
    public Set<RealizationCandidate> createCandidates() {
        Set<RealizationCandidate> candidates = new HashSet<RealizationCandidate>();
        if (handle() instanceof ClassHandle || handle() instanceof EnumerationHandle) {
            for (String superInterface : TypeHandle.superInterfaceNames(handle().languageElement())) {
                candidates.add(new RealizationCandidate(createIdentifier(superInterface)));
            }
        }
        return candidates;
    }
}

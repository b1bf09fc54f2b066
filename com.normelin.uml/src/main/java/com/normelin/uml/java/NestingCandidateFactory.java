package com.normelin.uml.java;

import com.normelin.uml.UMLException;
import com.normelin.uml.cls.model.Nesting;
import com.normelin.uml.model.NestingCandidate;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;

/**
 * Nesting candidates lead from the enclosing type to each of its direct member types. Deeper
 * levels come from the member types' own factories.
 */
public class NestingCandidateFactory extends JavaRelationshipCandidateFactory<NestingCandidate, TypeHandle> {
    public NestingCandidateFactory(TypeHandle handle) {
        super(handle, Nesting.class);
    }

    @Override
    protected Set<NestingCandidate> createCandidates() {
        try {
            Set<NestingCandidate> candidates = new HashSet<NestingCandidate>();
            for (IType member : handle().languageElement().getTypes()) {
                candidates.add(new NestingCandidate(new TypeIdentifier(member)));
            }
            return candidates;
        } catch (JavaModelException e) {
            throw new UMLException(e);
        }
    }
}

package com.normelin.uml.java;

import com.normelin.uml.Activator;
import com.normelin.uml.UMLException;
import com.normelin.uml.cls.model.Generalization;
import com.normelin.uml.model.GeneralizationCandidate;

import java.util.HashSet;
import java.util.Set;
import java.util.logging.Logger;

import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;

/**
 * Generalization candidates of a type: the superclass of a class or enum, unless it is
 * java.lang.Object or java.lang.Enum, and the extended interfaces of an interface. Annotation types
 * cannot extend anything, so they get none.
 */
public class GeneralizationCandidateFactory extends JavaRelationshipCandidateFactory<GeneralizationCandidate, TypeHandle> {
    private static final Logger LOG = Activator.logger(GeneralizationCandidateFactory.class);

    public GeneralizationCandidateFactory(TypeHandle handle) {
        super(handle, Generalization.class);
    }

    @Override
    protected Set<GeneralizationCandidate> createCandidates() {
        Set<GeneralizationCandidate> candidates = new HashSet<GeneralizationCandidate>();
        IType type = handle().languageElement();
        if (handle() instanceof InterfaceHandle) {
            // An interface extending another interface is a generalization, not a realization.
            for (String superInterface : TypeHandle.superInterfaceNames(type)) {
                candidates.add(new GeneralizationCandidate(createIdentifier(superInterface)));
            }
        } else if (!(handle() instanceof AnnotationHandle)) {
            String superclass = superclassName(type);
            if (superclass != null) {
                candidates.add(new GeneralizationCandidate(createIdentifier(superclass)));
            }
        }
        return candidates;
    }

    /**
     * Returns the resolved superclass name without type arguments, or null when the type has no
     * superclass of its own or the name cannot be resolved.
     */
    private static String superclassName(IType type) {
        try {
            String superclass = type.getSuperclassName();
            if (superclass == null) {
                return null;
            }
            // resolveType leaves names of binary types as they are; those are already qualified.
            String resolved = JavaHelper.resolveType(type, JavaHelper.nonGenericTypeName(superclass));
            if (resolved == null) {
                LOG.fine("Cannot resolve superclass " + superclass);
                return null;
            }
            if (resolved.equals(JavaHelper.ROOT_CLASS) || resolved.equals(JavaHelper.ENUM_ROOT_CLASS)) {
                return null;
            }
            return resolved;
        } catch (JavaModelException e) {
            throw new UMLException(e);
        }
    }
}

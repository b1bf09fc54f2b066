package com.normelin.uml.java;

import com.normelin.uml.Activator;
import com.normelin.uml.UMLException;
import com.normelin.uml.cls.model.Association;
import com.normelin.uml.cls.model.Multiplicity;
import com.normelin.uml.model.AssociationCandidate;
import com.normelin.uml.model.IAssociationCandidateFactory;

import java.util.HashSet;
import java.util.Set;
import java.util.logging.Logger;

import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;

/**
 * Derives association candidates from the fields of a type. An array, or a container
 * (java.util.Collection or java.util.Map) with type arguments, leads to its element type with
 * multiplicity 0..*; for a map the element type is the value type. Any other type leads to itself
 * with multiplicity 0..1. Primitives, the type's own type parameters, raw containers and names that
 * cannot be resolved give no candidate.
 */
public class AssociationCandidateFactory extends JavaRelationshipCandidateFactory<AssociationCandidate, TypeHandle>
    implements IAssociationCandidateFactory<TypeHandle> {
    private static final Logger LOG = Activator.logger(AssociationCandidateFactory.class);

    private static final String COLLECTION = "java.util.Collection";
    private static final String MAP = "java.util.Map";

    public AssociationCandidateFactory(TypeHandle handle) {
        super(handle, Association.class);
    }

    @Override
    protected Set<AssociationCandidate> createCandidates() {
        try {
            Set<AssociationCandidate> candidates = new HashSet<AssociationCandidate>();
            IType type = handle().languageElement();
            String projectName = handle().identifier().projectName();
            Set<String> typeParameters = JavaHelper.typeParameterNames(type);
            for (IField field : type.getFields()) {
                // Enum constants are literals of the enumeration, not associations to it.
                if (field.isEnumConstant()) {
                    continue;
                }
                String typeName = JavaHelper.typeName(field);
                if (JavaHelper.isPrimitive(typeName) || typeParameters.contains(typeName)) {
                    continue;
                }

                String targetName;
                Multiplicity multiplicity;
                if (typeName.endsWith("[]")) {
                    targetName = elementTypeName(typeName);
                    multiplicity = new Multiplicity(0, Multiplicity.MULTIPLICITY_N);
                } else if (isContainer(projectName, typeName)) {
                    // A raw container does not tell its element type; such associations are drawn
                    // by hand (see supportsNonGenericAssociation).
                    if (typeName.indexOf('<') == -1) {
                        continue;
                    }
                    targetName = lastTypeArgument(typeName);
                    if (targetName == null || typeParameters.contains(JavaHelper.nonGenericTypeName(targetName))) {
                        continue;
                    }
                    // Type arguments of source fields are left as written, so they are resolved
                    // here; names of binary fields come back unchanged.
                    targetName = JavaHelper.resolveType(type, elementTypeName(targetName));
                    if (targetName == null) {
                        LOG.fine("Cannot resolve element type of " + typeName);
                        continue;
                    }
                    multiplicity = new Multiplicity(0, Multiplicity.MULTIPLICITY_N);
                } else {
                    targetName = typeName;
                    multiplicity = new Multiplicity(0, 1);
                }

                targetName = JavaHelper.nonGenericTypeName(targetName);
                if (JavaHelper.isPrimitive(targetName) || typeParameters.contains(targetName)) {
                    continue;
                }
                IType target = JavaHelper.findType(projectName, targetName);
                if (target == null) {
                    LOG.fine("Cannot resolve " + targetName + " of field " + field.getElementName());
                    continue;
                }
                candidates.add(new AssociationCandidate(new TypeIdentifier(target), field.getElementName(), multiplicity));
            }
            return candidates;
        } catch (JavaModelException e) {
            throw new UMLException(e);
        }
    }

    /**
     * Whether an association may be drawn by hand from an attribute of this type name: only a raw
     * container leaves its element type unknown.
     */
    public boolean supportsNonGenericAssociation(String projectName, String typeName) {
        return typeName.indexOf('<') == -1 && isContainer(projectName, typeName);
    }

    private static boolean isContainer(String projectName, String typeName) {
        String name = JavaHelper.nonGenericTypeName(typeName);
        return JavaHelper.isInstanceOf(projectName, name, COLLECTION) || JavaHelper.isInstanceOf(projectName, name, MAP);
    }

    /**
     * Drops every trailing "[]", so "String[][]" gives "String".
     */
    private static String elementTypeName(String typeName) {
        while (typeName.endsWith("[]")) {
            typeName = typeName.substring(0, typeName.length() - 2).trim();
        }
        return typeName;
    }

    /**
     * Returns the last top-level type argument with any wildcard bound removed, or null for an
     * unbounded wildcard. "Map<String,List<Foo>>" gives "List<Foo>", "List<? extends Foo>" gives
     * "Foo".
     */
    private static String lastTypeArgument(String typeName) {
        int open = typeName.indexOf('<');
        int close = typeName.lastIndexOf('>');
        int start = open + 1;
        int depth = 0;
        for (int i = start; i < close; i++) {
            char c = typeName.charAt(i);
            if (c == '<') {
                depth++;
            } else if (c == '>') {
                depth--;
            } else if (c == ',' && depth == 0) {
                start = i + 1;
            }
        }
        String argument = typeName.substring(start, close).trim();
        if (argument.equals("?")) {
            return null;
        }
        if (argument.startsWith("? extends ")) {
            return argument.substring("? extends ".length()).trim();
        }
        if (argument.startsWith("? super ")) {
            return argument.substring("? super ".length()).trim();
        }
        return argument;
    }
}

package com.normelin.uml.java;

import com.normelin.uml.UMLException;
import com.normelin.uml.cls.model.Dependency;
import com.normelin.uml.model.DependencyCandidate;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jdt.core.IClassFile;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.AbstractTypeDeclaration;
import org.eclipse.jdt.core.dom.AnnotationTypeDeclaration;
import org.eclipse.jdt.core.dom.EnumDeclaration;
import org.eclipse.jdt.core.dom.IBinding;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.TypeDeclaration;

/**
 * Derives dependency candidates from the types a classifier's declaration uses, read from the
 * parse tree with bindings. Member type declarations are left to the member types' own factories.
 * The type itself, primitives and names that do not resolve give no candidate, and a binary type
 * without attached source gives none at all.
 */
public class ClassifierDependencyCandidateFactory extends JavaRelationshipCandidateFactory<DependencyCandidate, TypeHandle> {
    public ClassifierDependencyCandidateFactory(TypeHandle handle) {
        super(handle, Dependency.class);
    }

    @Override
    protected Set<DependencyCandidate> createCandidates() {
        try {
            IType type = handle().languageElement();
            UsedTypesVisitor visitor = new UsedTypesVisitor(type);
            if (type.isBinary()) {
                IClassFile classFile = type.getClassFile();
                if (classFile.getSource() == null) {
                    return new HashSet<DependencyCandidate>();
                }
                JavaHelper.visit(classFile, visitor, true);
            } else {
                JavaHelper.visit(type.getCompilationUnit(), visitor, true);
            }

            Set<DependencyCandidate> candidates = new HashSet<DependencyCandidate>();
            for (IType used : visitor.usedTypes()) {
                candidates.add(new DependencyCandidate(new TypeIdentifier(used)));
            }
            return candidates;
        } catch (JavaModelException e) {
            throw new UMLException(e);
        }
    }

    /**
     * Collects the types that names inside the declaration of one type resolve to.
     */
    private static class UsedTypesVisitor extends ASTVisitor {
        private final IType type;

        private final Set<IType> usedTypes = new HashSet<IType>();

        /** The declaration of type while it is being visited, otherwise null. */
        private AbstractTypeDeclaration declaration = null;

        public UsedTypesVisitor(IType type) {
            this.type = type;
        }

        public Set<IType> usedTypes() {
            return usedTypes;
        }

        @Override
        public boolean visit(TypeDeclaration node) {
            return visitType(node);
        }

        @Override
        public boolean visit(EnumDeclaration node) {
            return visitType(node);
        }

        @Override
        public boolean visit(AnnotationTypeDeclaration node) {
            return visitType(node);
        }

        @Override
        public void endVisit(TypeDeclaration node) {
            endVisitType(node);
        }

        @Override
        public void endVisit(EnumDeclaration node) {
            endVisitType(node);
        }

        @Override
        public void endVisit(AnnotationTypeDeclaration node) {
            endVisitType(node);
        }

        private boolean visitType(AbstractTypeDeclaration node) {
            if (declaration != null) {
                // Local types belong to the code around them; member types have their own handles.
                return !node.isMemberTypeDeclaration();
            }
            ITypeBinding binding = node.resolveBinding();
            if (binding != null && type.equals(binding.getJavaElement())) {
                declaration = node;
            }
            // Other types are still entered, since the wanted type may be one of their members.
            return true;
        }

        private void endVisitType(AbstractTypeDeclaration node) {
            if (node == declaration) {
                declaration = null;
            }
        }

        /**
         * Every simple name is reached, also inside qualified names and types, so a name such as
         * java.util.List is found through its last segment.
         */
        @Override
        public boolean visit(SimpleName node) {
            if (declaration == null) {
                return false;
            }
            IBinding binding = node.resolveBinding();
            if (!(binding instanceof ITypeBinding)) {
                return false;
            }
            // Type variables are tested before the erasure, which would replace them by their
            // bound.
            ITypeBinding typeBinding = (ITypeBinding) binding;
            if (typeBinding.isPrimitive() || typeBinding.isTypeVariable()) {
                return false;
            }
            typeBinding = typeBinding.getErasure();
            if (typeBinding.isLocal() || typeBinding.isAnonymous()) {
                return false;
            }
            IJavaElement element = typeBinding.getJavaElement();
            if (element instanceof IType && !type.equals(element)) {
                usedTypes.add((IType) element);
            }
            return false;
        }
    }
}

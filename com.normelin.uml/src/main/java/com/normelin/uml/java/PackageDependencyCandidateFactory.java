/*
 * Collects the packages that one package depends on by reading the import declarations of every
 * compilation unit in the wrapped package fragment. Each single-type or static import is resolved
 * to a type in the enclosing Java project, and that type's package becomes a dependency candidate
 * unless it has the same name as this package. On-demand imports cannot be resolved to a type and
 * only produce a log message. The result is a set, so imports that resolve to the same package
 * collapse as far as the candidate's equality allows. Any Java model failure is rethrown as an
 * unchecked UMLException.
 */
package com.normelin.uml.java;

import com.normelin.uml.Activator;
import com.normelin.uml.UMLException;
import com.normelin.uml.cls.model.Dependency;
import com.normelin.uml.model.DependencyCandidate;

import java.util.HashSet;
import java.util.Set;
import java.util.logging.Logger;

import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IImportDeclaration;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;

public class PackageDependencyCandidateFactory extends JavaRelationshipCandidateFactory<DependencyCandidate, PackageFragmentHandle> {
    private static final Logger LOG = Activator.logger(JavaHelper.class);

    public PackageDependencyCandidateFactory(PackageFragmentHandle handle) {
        super(handle, Dependency.class);
    }

    /**
     * @see com.normelin.uml.model.IRelationshipCandidateFactory#candidates()
     */
    public Set<DependencyCandidate> candidates() {
        // Delegates to createCandidates, so every call walks all compilation units again rather
        // than returning a cached set.
        return createCandidates();
    }

    public Set<DependencyCandidate> createCandidates() {
        try {
            Set<DependencyCandidate> candidates = new HashSet<DependencyCandidate>();
            for (ICompilationUnit compilationUnit : handle().languageElement().getCompilationUnits()) {
                for (IImportDeclaration importDeclaration : compilationUnit.getImports()) {
                    if (importDeclaration.isOnDemand()) {
                        // An on-demand name such as "a.b.*" loses its trailing ".*" and becomes
                        // "a.b", which is only logged. Static on-demand imports also take this
                        // branch and give no candidate.
                        String packageName = importDeclaration.getElementName().substring(0, importDeclaration.getElementName().length() - 2);
                        LOG.fine("Cannot resolve on-demand package " + packageName);
                    } else {
                        if (Flags.isStatic(importDeclaration.getFlags())) {
                            // strip the imported member to get the declaring type
                            int dot = importDeclaration.getElementName().lastIndexOf('.');
                            // For "a.b.C.m" the last dot sits before "m", so the substring is
                            // "a.b.C".
                            String typeName = importDeclaration.getElementName().substring(0, dot);
                            IType type = handle().languageElement().getJavaProject().findType(typeName);
                            // Imports of types in this same package are skipped so that a package
                            // never depends on itself. Only the package names are compared. A type
                            // the build path does not hold gives no candidate.
                            if (type != null && !type.getPackageFragment().getElementName().equals(handle().languageElement().getElementName())) {
                                candidates.add(new DependencyCandidate(handle().factory().createIdentifier(type.getPackageFragment())));
                            }
                        } else {
                            // A single-type import already names the type, so it is looked up as
                            // written.
                            IType type = handle().languageElement().getJavaProject().findType(importDeclaration.getElementName());
                            if (type != null && !type.getPackageFragment().getElementName().equals(handle().languageElement().getElementName())) {
                                candidates.add(new DependencyCandidate(handle().factory().createIdentifier(type.getPackageFragment())));
                            }
                        }
                    }
                }
            }

            return candidates;
        } catch (JavaModelException e) {
            // Wrapping keeps the method free of checked exceptions; callers get no partial set on
            // failure.
            throw new UMLException(e);
        }
    }
}

/*
 * Maps Java model elements and persisted diagram nodes onto handles and identifiers. A live
 * element goes through createHandle(Object), which picks the handle class by the element's kind
 * and attaches the element itself. A persisted node goes through
 * createHandle(PersistedLanguageElement), which first builds an identifier with
 * createIdentifier(PersistedModelNode) and attaches no element. Compilation units and class files
 * pass understands through isComposite but are rejected by createHandle, so callers must run them
 * through decompose first. Every checked JavaModelException is rethrown wrapped in a UMLException.
 */
package com.normelin.uml.java;

import com.normelin.uml.UMLException;
import com.normelin.uml.cls.model.persistence.PersistedAnnotation;
import com.normelin.uml.cls.model.persistence.PersistedClass;
import com.normelin.uml.cls.model.persistence.PersistedClassifier;
import com.normelin.uml.cls.model.persistence.PersistedComponent;
import com.normelin.uml.cls.model.persistence.PersistedEnumeration;
import com.normelin.uml.cls.model.persistence.PersistedInterface;
import com.normelin.uml.cls.model.persistence.PersistedLanguageElement;
import com.normelin.uml.cls.model.persistence.PersistedPackage;
import com.normelin.uml.model.Attribute;
import com.normelin.uml.model.IClassifierHandle;
import com.normelin.uml.model.ILanguageElementHandle;
import com.normelin.uml.model.Operation;
import com.normelin.uml.model.impl.LanguageElementFactory;
import com.normelin.uml.model.persistence.PersistedModelNode;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClassFile;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.ui.IJavaElementSearchConstants;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.SelectionDialog;

/**
 * Language element factory for Java, registered under the type "java". It handles types, package
 * fragments and package fragment roots; compilation units and class files are decomposed into
 * their types.
 */
public class JavaElementFactory extends LanguageElementFactory {

    /**
     * The factory has no fields, so one instance can serve every call.
     */
    public JavaElementFactory() {
    }

    public String type() {
        return "java";
    }

    /**
     * This returns true for compilation units and class files even though createHandle throws for
     * them; a true answer means the element is accepted here or can be decomposed.
     */
    public boolean understands(Object languageElement) {
        return languageElement instanceof IType
            || languageElement instanceof IPackageFragment
            || languageElement instanceof IPackageFragmentRoot
            || isComposite(languageElement);
    }

    /**
     * The handle gets the element set, but is neither registered with the manager nor looked up
     * there; callers do that.
     */
    public ILanguageElementHandle createHandle(Object languageElement) {
        // Each branch below either assigns the handle or throws, so it is always set by the time
        // setLanguageElement is called.
        JavaElementHandle<?> handle;
        if (languageElement instanceof IType) {
            // isEnum and isAnnotation are tested before isInterface because JDT also reports
            // annotation types as interfaces.
            IType type = (IType) languageElement;
            // The identifier is built before the kind tests, so it is shared by whichever handle
            // class is chosen.
            TypeIdentifier identifier = new TypeIdentifier(type);
            try {
                if (type.isClass()) {
                    handle = new ClassHandle(this, identifier);
                } else if (type.isEnum()) {
                    handle = new EnumerationHandle(this, identifier);
                } else if (type.isAnnotation()) {
                    handle = new AnnotationHandle(this, identifier);
                } else if (type.isInterface()) {
                    handle = new InterfaceHandle(this, identifier);
                } else {
                    // A type that passes none of the four tests ends in an exception rather than a
                    // null handle.
                    throw new UMLException("invalid IType " + type);
                }
            } catch (JavaModelException e) {
                // The kind queries can fail, for example for a type that no longer exists, and
                // that failure is rethrown unchecked.
                throw new UMLException(e);
            }
        } else if (languageElement instanceof IPackageFragment) {
            IPackageFragment packageFragment = (IPackageFragment) languageElement;
            handle = new PackageFragmentHandle(this, new PackageFragmentIdentifier(packageFragment));
        } else if (languageElement instanceof IPackageFragmentRoot) {
            IPackageFragmentRoot root = (IPackageFragmentRoot) languageElement;
            handle = new PackageFragmentRootHandle(this, new PackageFragmentRootIdentifier(root));
        } else {
            throw new UMLException("invalid IJavaElement " + languageElement);
        }
        // Only this path attaches the element; handles from the persisted path have only their
        // identifier.
        handle.setLanguageElement(languageElement);
        return handle;
    }

    /**
     * Builds the handle from the persisted node alone; the Java element is looked up later through
     * the identifier.
     */
    public ILanguageElementHandle createHandle(PersistedLanguageElement persistedElement) {
        // The identifier is built before the instanceof chain, so a node that createIdentifier
        // rejects throws there. The casts below assume it returned the identifier class that
        // matches each persisted kind.
        JavaElementIdentifier<?> identifier = createIdentifier(persistedElement);
        if (persistedElement instanceof PersistedClass) {
            return new ClassHandle(this, (TypeIdentifier) identifier);
        } else if (persistedElement instanceof PersistedInterface) {
            return new InterfaceHandle(this, (TypeIdentifier) identifier);
        } else if (persistedElement instanceof PersistedEnumeration) {
            return new EnumerationHandle(this, (TypeIdentifier) identifier);
        } else if (persistedElement instanceof PersistedAnnotation) {
            return new AnnotationHandle(this, (TypeIdentifier) identifier);
        } else if (persistedElement instanceof PersistedPackage) {
            return new PackageFragmentHandle(this, (PackageFragmentIdentifier) identifier);
        } else if (persistedElement instanceof PersistedComponent) {
            return new PackageFragmentRootHandle(this, (PackageFragmentRootIdentifier) identifier);
        }
        // Reached for any persisted kind outside the six tested above; no partial handle is
        // returned.
        throw new UMLException("Don't know handle for " + persistedElement);
    }

    public JavaElementIdentifier<?> createIdentifier(Object languageElement) {
        // Input that is not an IJavaElement fails here with a ClassCastException, since
        // understands is not checked first.
        return JavaHelper.getIdentifier((IJavaElement) languageElement);
    }

    /**
     * A node without a file name gets a null path.
     */
    public JavaElementIdentifier<?> createIdentifier(PersistedModelNode<?> persistedNode) {
        // The stored file name is read in portable form with '/' separators, so "src/a/B.java"
        // becomes a three-segment path on any platform.
        IPath path = persistedNode.fileName() == null ? null : Path.fromPortableString(persistedNode.fileName());
        // The classifier test comes first, and every classifier node gets a TypeIdentifier
        // whatever its kind.
        if (persistedNode instanceof PersistedClassifier) {
            return new TypeIdentifier(persistedNode.projectName(), persistedNode.qualifiedName(), path);
        } else if (persistedNode instanceof PersistedPackage) {
            return new PackageFragmentIdentifier(persistedNode.projectName(), persistedNode.qualifiedName(), path);
        } else if (persistedNode instanceof PersistedComponent) {
            return new PackageFragmentRootIdentifier(persistedNode.projectName(), persistedNode.qualifiedName(), path);
        }
        // Nodes of any other persisted kind end here, so callers never get a null identifier.
        throw new UMLException("Don't know identifier for " + persistedNode);
    }

    /**
     * A compilation unit yields all its types, member types included, and a class file its type.
     * Any other element yields itself.
     */
    public Iterator<?> decompose(Object languageElement) {
        try {
            if (languageElement instanceof ICompilationUnit) {
                // getAllTypes also returns nested types, so a unit declaring A with member B
                // yields A and then B, each becoming its own handle.
                return Arrays.asList(((ICompilationUnit) languageElement).getAllTypes()).iterator();
            } else if (languageElement instanceof IClassFile) {
                // A class file holds exactly one type, which may itself be a member type.
                return Collections.singleton(((IClassFile) languageElement).getType()).iterator();
            }
            // Package fragments, roots and plain types come back as a one-element iterator, so
            // callers can loop over the result without testing isComposite.
            return Collections.singleton(languageElement).iterator();
        } catch (JavaModelException e) {
            // Reading the types of a unit can fail for a broken or deleted element.
            throw new UMLException(e);
        }
    }

    public boolean isComposite(Object languageElement) {
        return languageElement instanceof ICompilationUnit || languageElement instanceof IClassFile;
    }

    /**
     * Drops the package: "java.util.List<java.lang.String>" gives "List<java.lang.String>".
     */
    public String getName(String qualifiedTypeName) {
        return JavaHelper.basicTypeName(qualifiedTypeName);
    }

    public Object[] getFields(IClassifierHandle classifierHandle) {
        try {
            // The cast assumes the handle came from this factory; a classifier handle of another
            // language throws ClassCastException. Fields come back in the order the IType reports
            // them.
            return ((TypeHandle) classifierHandle).languageElement().getFields();
        } catch (JavaModelException e) {
            throw new UMLException(e);
        }
    }

    public Object[] getMethods(IClassifierHandle classifierHandle) {
        try {
            // As with fields, the cast to TypeHandle limits this to Java handles; the methods
            // returned include constructors.
            return ((TypeHandle) classifierHandle).languageElement().getMethods();
        } catch (JavaModelException e) {
            throw new UMLException(e);
        }
    }

    /**
     * The attribute's parent is set last and the attribute is not added to the list: with the
     * parent set earlier, setName would already put it into the list's index.
     */
    public Attribute createAttribute(IClassifierHandle classifierHandle, Object languageElement) {
        IField field = (IField) languageElement;
        Attribute attribute = new Attribute();
        // The attribute takes the plain field name, while its type name comes from
        // JavaHelper.typeName.
        attribute.setName(field.getElementName());
        attribute.setTypeName(JavaHelper.typeName(field));
        attribute.setVisibility(JavaHelper.visibility(field));
        attribute.setClassScope(JavaHelper.isStatic(field));
        attribute.setFinal(JavaHelper.isFinal(field));
        attribute.setInitialValue(JavaHelper.initialValue(field));
        // The IField itself is kept on the attribute beside the copied values.
        attribute.setMember(field);
        attribute.setParent(classifierHandle.attributes());
        return attribute;
    }

    /**
     * Like createAttribute, the parent is set last and the operation is not added to the list.
     */
    public Operation createOperation(IClassifierHandle classifierHandle, Object languageElement) {
        IMethod method = (IMethod) languageElement;
        Operation operation = new Operation();
        // A constructor keeps the type's simple name as its element name; setConstructor is what
        // tells it apart from ordinary methods.
        operation.setName(method.getElementName());
        operation.setParameters(JavaHelper.parameters(method));
        operation.setReturnTypeName(JavaHelper.returnTypeName(method));
        operation.setVisibility(JavaHelper.visibility(method));
        operation.setClassScope(JavaHelper.isStatic(method));
        operation.setAbstract(JavaHelper.isAbstract(method));
        operation.setFinal(JavaHelper.isFinal(method));
        operation.setConstructor(JavaHelper.isConstructor(method));
        // The IMethod is kept on the operation, as the field is for attributes.
        operation.setMember(method);
        operation.setParent(classifierHandle.operations());
        return operation;
    }

    /**
     * Creates, but does not open, a dialog for choosing any type in the workspace.
     */
    public SelectionDialog getLanguageElementSelectionDialog(Shell parent) {
        try {
            // The scope covers every Java project in the workspace, CONSIDER_ALL_TYPES offers
            // classes, interfaces, enums and annotations alike, and false allows only a single
            // selection.
            return JavaUI.createTypeDialog(parent, PlatformUI.getWorkbench().getProgressService(),
                SearchEngine.createWorkspaceScope(), IJavaElementSearchConstants.CONSIDER_ALL_TYPES, false);
        } catch (JavaModelException e) {
            throw new UMLException(e);
        }
    }
}

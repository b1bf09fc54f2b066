/*
 * Base handle for Java types, shared by class, enum and other classifier handles. Setting the
 * wrapped IType updates the abstract flag and refreshes the lazily built attribute and operation
 * lists. Relationship candidate factories registered for the type are used both by the diagram
 * model and by superClassifiers, which turns candidate identifiers into handles, creating and
 * registering any the manager does not yet hold. The display name carries the type parameters, and
 * two methods open the type in the workbench editor or in the type hierarchy view.
 */
package com.normelin.uml.java;

import com.normelin.uml.Activator;
import com.normelin.uml.UMLException;
import com.normelin.uml.cls.model.Generalization;
import com.normelin.uml.cls.model.Realization;
import com.normelin.uml.cls.model.Relationship;
import com.normelin.uml.model.Attribute;
import com.normelin.uml.model.AttributeList;
import com.normelin.uml.model.IClassifierHandle;
import com.normelin.uml.model.IRelationshipCandidateFactory;
import com.normelin.uml.model.LanguageElementIdentifier;
import com.normelin.uml.model.Operation;
import com.normelin.uml.model.OperationList;
import com.normelin.uml.model.RelationshipCandidate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.Signature;
import org.eclipse.jdt.internal.ui.typehierarchy.TypeHierarchyViewPart;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public abstract class TypeHandle extends JavaElementHandle<IType> implements IClassifierHandle {
    static final Logger LOG = Activator.logger(TypeHandle.class);

    /**
     * Cached from the Java element whenever it is set, so isAbstract needs no model access.
     */
    private boolean isAbstract;
    /**
     * Both lists are built on first use and then reused; refresh rebuilds their content from the
     * current element.
     */
    private AttributeList attributes;
    private OperationList operations;

    protected static Set<String> superInterfaceNames(IType type) {
        try {
            String[] superInterfaces = type.getSuperInterfaceNames();
            Set<String> interfaces = new HashSet<String>();
            for (String superInterface : superInterfaces) {
                // Super-interface names are given as written in source, so each is resolved
                // against the declaring type to a qualified name; names that cannot be resolved
                // are logged and left out.
                String resolved = JavaHelper.resolveType(type, superInterface);
                if (resolved == null) {
                    LOG.fine("Cannot resolve superInterface " + superInterface);
                } else {
                    interfaces.add(resolved);
                }
            }
            return interfaces;
        } catch (JavaModelException e) {
            throw new UMLException(e);
        }
    }

    public TypeHandle(JavaElementFactory factory, JavaElementIdentifier<IType> javaIdentifier) {
        super(factory, javaIdentifier);
    }

    public boolean isBinary() {
        return languageElement().isBinary();
    }

    public boolean isMatchingElement(Object element) {
        return (element instanceof IType);
    }

    @Override
    public void setLanguageElement(Object languageElement) {
        // The cast fails for anything but an IType, so callers must pass a type.
        IType type = (IType) languageElement;
        // The element is stored before the flag and lists are updated, because refreshing them
        // reads it.
        super.setLanguageElement(type);
        setAbstract(JavaHelper.isAbstract(type));
        attributes().refresh();
        operations().refresh();
    }

    @Override
    protected String computeName() {
        // A type that no longer exists in the model gets no name.
        if (!languageElement().exists()) return null;

        StringBuffer name = new StringBuffer(languageElement().getElementName());

        try {
            if (languageElement().getTypeParameterSignatures().length > 0) {
                name.append('<');
            }

            boolean first = true;
            // Each type parameter signature is reduced to its variable name, so Map with
            // parameters K and V yields "Map<K,V>"; a type without parameters keeps its plain
            // name.
            for (String signature : languageElement().getTypeParameterSignatures()) {
                if (first) {
                    first = false;
                } else {
                    name.append(',');
                }
                name.append(Signature.getTypeVariable(signature));
            }

            if (languageElement().getTypeParameterSignatures().length > 0) {
                name.append('>');
            }
        } catch (JavaModelException e) {
            throw new UMLException(e);
        }

        return name.toString();
    }

    public LanguageElementIdentifier packageIdentifier() {
        IPackageFragment packageFragment = languageElement().getPackageFragment();
        return factory().createIdentifier(packageFragment);
    }

    public boolean isAbstract() {
        return isAbstract;
    }

    protected void setAbstract(boolean isAbstract) {
        // The old value is kept so listeners receive both old and new states.
        boolean old = this.isAbstract;
        this.isAbstract = isAbstract;
        firePropertyChange("isAbstract", old, isAbstract);
    }

    /**
     * {@inheritDoc}
     *
     * @see com.normelin.uml.model.IClassifierHandle#attributes()
     */
    public AttributeList attributes() {
        if (attributes == null) {
            attributes = new AttributeList(this);
        }
        return attributes;
    }

    public Attribute attribute(String signature) {
        return attributes().feature(signature);
    }

    public OperationList operations() {
        // Unlike attributes, operations may only be built once a language element is set.
        if (!(hasLanguageElement())) throw new UMLException("! hasJavaElement()");
        if (operations == null) {
            operations = new OperationList(this);
        }
        return operations;
    }

    public Operation operation(String signature) {
        return operations.feature(signature);
    }

    /**
     * Generalization targets come first, then realizations; each is a handle known to the manager.
     */
    public Collection<IClassifierHandle> superClassifiers() {
        List<IClassifierHandle> handles = new ArrayList<IClassifierHandle>();
        addSuperClassifiers(Generalization.class, handles);
        addSuperClassifiers(Realization.class, handles);
        return handles;
    }

    private void addSuperClassifiers(Class<? extends Relationship> type, Collection<IClassifierHandle> handles) {
        IRelationshipCandidateFactory<?, ?> factory = relationshipCandidateFactories().get(type);
        // A type with no factory for that relationship kind contributes nothing.
        if (factory == null) return;
        for (Iterator i = factory.candidates().iterator(); i.hasNext();) {
            RelationshipCandidate candidate = (RelationshipCandidate) i.next();
            // An existing handle for the identifier is reused so each element keeps one handle.
            IClassifierHandle handle = (IClassifierHandle) factory().manager().languageElementHandlesByIdentifier().get(candidate.identifier());
            if (handle == null) {
                // Otherwise the element is looked up from the identifier, a handle is created for
                // it and registered with the manager, so later calls find it there.
                Object languageElement = candidate.identifier().lookupLanguageElement();
                handle = (IClassifierHandle) factory().createHandle(languageElement);
                factory().manager().add(handle);
            }
            handles.add(handle);
        }
    }

    @Override
    protected void createFactories() {
        // Four factories are registered; the generalization factory read by superClassifiers is
        // not among them.
        relationshipCandidateFactories().put(new AssociationCandidateFactory(this));
        relationshipCandidateFactories().put(new ClassifierDependencyCandidateFactory(this));
        relationshipCandidateFactories().put(new NestingCandidateFactory(this));
        relationshipCandidateFactories().put(new RealizationCandidateFactory(this));
    }

    /**
     * {@inheritDoc}
     */
    public void openInEditor() {
        try {
            // Both failure kinds are rethrown with the same message so callers only deal with
            // UMLException.
            JavaUI.openInEditor(languageElement());
        } catch (PartInitException e) {
            throw new UMLException("Error Opening Source", e);
        } catch (JavaModelException e) {
            throw new UMLException("Error Opening Source", e);
        }

    }

    /**
     * 
     * {@inheritDoc}
     * 
     * @see com.normelin.uml.model.IClassifierHandle#openTypeHierarchy()
     */
    public void openTypeHierarchy() {
        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        try {
            // The view is found by its Java UI id and cast to the type hierarchy part so its input
            // can be set to this type.
            TypeHierarchyViewPart result = (TypeHierarchyViewPart) page.showView("org.eclipse.jdt.ui.TypeHierarchy");
            result.setInputElement(languageElement());
        } catch (CoreException e) {
            throw new UMLException("Error Opening Type Hierarchy", e);
        }
    }
}

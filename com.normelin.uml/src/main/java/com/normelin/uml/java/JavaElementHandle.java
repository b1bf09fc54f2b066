/*
 * Resolves a JDT element from the handle's JavaElementIdentifier and keeps it in a field.
 * Installing an element copies its name, qualified name, project name and path into the handle.
 * Each identity setter clones the identifier, mutates it, passes the old and new identifiers to
 * the factory's manager and fires a property change. Installing or dropping the element also
 * clears every relationship candidate factory, since their contents came from the previous
 * element.
 */
package com.normelin.uml.java;

import com.normelin.uml.UMLException;
import com.normelin.uml.cls.model.ClassDiagramVisitor;
import com.normelin.uml.model.DiagramHandle;
import com.normelin.uml.model.IRelationshipCandidateFactory;
import com.normelin.uml.model.impl.LanguageElementHandle;
import com.normelin.uml.util.Helper;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IJavaElement;

/**
 * A representation for an org.eclipse.jdt.core.IJavaElement object. The
 * IJavaElement is looked up lazily through the identifier and cached; setting
 * it updates the name, qualified name, project name and path of this handle.
 * languageElement() throws a UMLException if the element cannot be found.
 */
public abstract class JavaElementHandle<T extends IJavaElement> extends LanguageElementHandle {

	public JavaElementHandle(JavaElementFactory factory, JavaElementIdentifier<T> identifier) {
		super(factory, identifier);
	}

	@Override
	public String message() {
		return toString();
	}

	public final void accept(ClassDiagramVisitor visitor) {
	}

	@Override
	public JavaElementIdentifier<T> identifier() {
		return (JavaElementIdentifier<T>) super.identifier();
	}

	// BEGIN Check and Set LanguageElement

	private T javaElement = null;

	/**
	 * The lookup runs only while no element is stored. A null result throws instead of storing
	 * null, so a later call tries the lookup again.
	 */
	public T languageElement() {
		if (javaElement == null) {
			T element = identifier().lookupLanguageElement();
			if (element == null) {
				throw new UMLException("Cannot find IJavaElement for " + this);
			}
			setLanguageElement(element);
		}
		return javaElement;
	}

	public boolean hasLanguageElement() {
		return javaElement != null;
	}

	/**
	 * The next languageElement() call performs a fresh lookup through the identifier. Candidate
	 * factories are cleared along with the element they were derived from.
	 */
	public void clearJavaElement() {
		javaElement = null;

		for (IRelationshipCandidateFactory<?, ?> f : relationshipCandidateFactories().values()) {
			f.clear();
		}
	}

	/**
	 * Unlike languageElement(), this always looks up again, even when an element is already
	 * stored, and replaces it.
	 */
	public void refreshLanguageElement() {
		T element = identifier().lookupLanguageElement();
		if (element == null) {
			throw new UMLException(identifier() + ".lookupJavaElement() == null" );
		}
		setLanguageElement(element);
	}

	/**
	 * The field is assigned before computeName() and languageElement() are called. Those calls
	 * therefore see the new element rather than starting a lookup. Each setter below returns early
	 * when its value is unchanged.
	 */
	public void setLanguageElement(Object languageElement) {
		if (!isMatchingElement(languageElement)) {
			throw new UMLException("IJavaElement '" + languageElement + "' does not match "
					+ getClass().getName());
		}

		javaElement = (T) languageElement;
		setName(computeName());
		setQualifiedName(JavaHelper.getQualifiedName(languageElement()));
		setProjectName(languageElement().getJavaProject().getElementName());
		setPath(languageElement().getPath());

		for (IRelationshipCandidateFactory<?, ?> f : relationshipCandidateFactories().values()) {
			f.clear();
		}
	}

	// END Check and Set LanguageElement

	// BEGIN Name

	private String name;

	public String name() {
		return name;
	}

	/**
	 * An equal name fires no event. The first assignment fires with old value null.
	 */
	protected void setName(String name) {
		if (name == null)
			throw new UMLException("name == null");
		if (name.equals(this.name))
			return;

		String old = this.name;
		this.name = name;
		firePropertyChange("name", old, name);
	}

	/**
	 * Reads the field directly, so it must only run after setLanguageElement has assigned it.
	 */
	protected String computeName() {
		return javaElement.getElementName();
	}

	// END Name

	public String qualifiedName() {
		return identifier().qualifiedName();
	}

	public void setQualifiedName(String qualifiedName) {
		if (qualifiedName == null)
			throw new UMLException("qualifiedName == null");
		if (qualifiedName.equals(identifier().qualifiedName()))
			return;

		// The clone is taken before mutation, so the manager gets the key the handle was
		// registered under together with the updated one. Without it, both arguments would be the
		// same mutated object.
		JavaElementIdentifier<?> oldIdentifier = identifier().clone();
		String old = identifier().qualifiedName();
		identifier().setQualifiedName(qualifiedName);
		factory().manager().updateIdentifier(oldIdentifier, identifier());
		firePropertyChange("qualifiedName", old, qualifiedName);
	}

	public String projectName() {
		return identifier().projectName();
	}

	public void setProjectName(String projectName) {
		if (projectName == null)
			throw new UMLException("projectName == null");
		if (Helper.equals(identifier().projectName(), projectName))
			return;

		JavaElementIdentifier<?> oldIdentifier = identifier().clone();
		String old = identifier().projectName();
		identifier().setProjectName(projectName);
		factory().manager().updateIdentifier(oldIdentifier, identifier());
		firePropertyChange("projectName", old, projectName);
	}

	public IPath path() {
		return identifier().path();
	}

	public void setPath(IPath path) {
		if (path == null)
			throw new UMLException("path == null");
		if (Helper.equals(identifier().path(), path))
			return;

		JavaElementIdentifier<?> oldIdentifier = identifier().clone();
		IPath old = identifier().path();
		identifier().setPath(path);
		factory().manager().updateIdentifier(oldIdentifier, identifier());
		firePropertyChange("path", old, path);
	}

	// BEGIN Diagram Nodes

	private final Set<DiagramHandle<?>> diagrams = new HashSet<DiagramHandle<?>>();

	/**
	 * Returns the live set itself, so callers add or remove diagrams on this handle's state
	 * directly.
	 */
	public Set<DiagramHandle<?>> diagrams() {
		return diagrams;
	}

}

/*
 * Models one attribute or operation of a classifier: a name, visibility, final flag and class
 * scope, each changed through a setter that fires a property-change event only when the value
 * really changes. A feature's parent must be a FeatureList, and the classifier is reached as that
 * list's parent, so the constructors pick the classifier's attributes() list for Attribute
 * instances and operations() for anything else. Equality and hashing rest on the runtime class,
 * the owning classifier's identifier and the name. That lets FeatureList.refresh match a freshly
 * built feature against the one already in its list and merge the new values into it with
 * copyFrom. Subclasses supply the identifier and react when it changes.
 */
package com.normelin.uml.model;

import com.normelin.uml.UMLException;
import com.normelin.uml.cls.model.ClassDiagramVisitor;
import com.normelin.uml.model.impl.Element;

public abstract class Feature extends Element {
	/**
	 * The underlying language member this feature stands for, held as an untyped object and set
	 * only through setMember.
	 */
	private Object member;

	//---------------------------------------------------------------------
    // Constructor

    public Feature() {
        this(null);
    }

    /**
     * The parent becomes the classifier's attribute or operation list, matching this feature's
     * kind; the feature is not added to that list.
     */
    public Feature(IClassifierHandle javaElement) {
        // A null classifier leaves the feature without a parent.
        setParent(javaElement == null ? null : this instanceof Attribute ? javaElement.attributes() : javaElement.operations());
    }

    public Feature(IClassifierHandle javaElement, String name, Visibility visibility, boolean isFinal, boolean classScope) {
        setName(name);
        setVisibility(visibility);
        setFinal(isFinal);
        setClassScope(classScope);
        // Set last, so that setName does not put this feature into the list's index.
        setParent(javaElement == null ? null : this instanceof Attribute ? javaElement.attributes() : javaElement.operations());
    }

    //---------------------------------------------------------------------
    // Object's interface

    public String toString() {
        return super.toString() + " name=" + name() + " visibility=" + visibility() + " classScope=" + hasClassScope();
    }

    public boolean equals(Object object) {
        if (this == object)
            return true;

        if (object == null)
            return false;

        if (!getClass().equals(object.getClass()))
            return false;

        Feature other = (Feature)object;
        // Two parentless features can match, but a parented one matches only a feature whose list
        // belongs to a classifier with an equal identifier. So an attribute "x" in a freshly built
        // list of the same classifier equals the one already held.
        if (parent() == null) {
            if (other.parent() != null)
                return false;
        }
        else if (other.parent() == null || !parent().parent().identifier().equals(other.parent().parent().identifier()))
            return false;

        if (name == null) {
            if (other.name != null)
                return false;
        }
        else if (!name.equals(other.name))
            return false;

        return true;
    }

    public int hashCode() {
        final int PRIME = 31;
        int result = 1;
        // Only the name is hashed, which agrees with equals because equal features share a name; a
        // null name hashes to 31, and a name n hashes to 31 + n.hashCode().
        result = PRIME * result + ((name == null) ? 0 : name.hashCode());
        return result;
    }

    //---------------------------------------------------------------------
    // Model interface

    public final void accept(ClassDiagramVisitor visitor) {
    }

	@Override
	public FeatureList<?> parent() {
		return (FeatureList<?>)super.parent();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setParent(IElement parent) {
		// The cast means the parent must be a FeatureList or null; any other element raises
		// ClassCastException.
		FeatureList<?> featureList = (FeatureList<?>)parent;
		super.setParent(featureList);
	}

    public IClassifierHandle classifier() {
        // Goes through the owning list to its classifier, so the feature needs a parent.
        return this.parent().parent();
    }

    /**
     * Copies visibility, final flag and class scope but leaves name, parent and member untouched.
     * Each setter fires only on a real change, so merging an unchanged feature fires nothing, and
     * the method returns this for chaining.
     */
    public Feature copyFrom(Feature other) {
        setVisibility(other.visibility());
        setFinal(other.isFinal());
        setClassScope(other.hasClassScope());

        return this;
    }

    //--------------------------------------------------------------------
    // Underlying language member

    public Object member() {
		return member;
	}

	public void setMember(Object member) {
		this.member = member;
	}

    public abstract String identifier();
    protected abstract void identifierChange(String oldIdentifier);

    //---------------------------------------------------------------------
    // Name property support

    private String name;
    public static final String PROP_NAME = "name";

    public String name() {
        return name;
    }

    public void setName(String name) {
        // Null is rejected with IllegalArgumentException, while setVisibility rejects null with
        // UMLException; an equal name returns early with no event and no identifier change.
        if (name == null)
            throw new IllegalArgumentException("name == null");

        if (name.equals(this.name))
            return;

        String old = this.name;
        // Read before the name is assigned, so identifierChange is handed the identifier as it
        // stood under the old name; renaming "a" to "b" passes the identifier computed while the
        // name was still "a".
        String identifier = identifier();
        this.name = name;

        identifierChange(identifier);

        firePropertyChange(PROP_NAME, old, name);
    }

    //---------------------------------------------------------------------
    // Visibility property support

    public static enum Visibility {
        /**
         * The display symbols follow UML visibility notation.
         */
        PUBLIC("+"), PROTECTED("#"), PACKAGE("~"), PRIVATE("-");

        private final String s;

        Visibility(String s) {
            this.s = s;
        }

        public String display() {
            return s;
        }
    }

    private Visibility visibility;
    public static final String PROP_VISIBILITY = "visibility";

    public Visibility visibility() {
        return visibility;
    }

    public void setVisibility(Visibility visibility) {
        if (visibility == null)
            throw new UMLException("visibility == null");

        if (visibility == this.visibility)
            return;

        Visibility old = this.visibility;
        this.visibility = visibility;

        firePropertyChange(PROP_VISIBILITY, old, visibility);
    }

    //---------------------------------------------------------------------
    // Final property support

    private boolean isFinal;
    public static final String PROP_FINAL = "isFinal";

    public boolean isFinal() {
        return isFinal;
    }

    public void setFinal(boolean isFinal) {
        if (isFinal == this.isFinal)
            return;

        boolean old = this.isFinal;
        this.isFinal = isFinal;

        firePropertyChange(PROP_FINAL, old, isFinal);
    }

    //---------------------------------------------------------------------
    // Class-scope property support

    private boolean classScope;
    public static final String PROP_CLASS_SCOPE = "classScope";

    public boolean hasClassScope() {
        return classScope;
    }

    public void setClassScope(boolean classScope) {
        if (classScope == this.classScope)
            return;

        boolean old = this.classScope;
        this.classScope = classScope;

        firePropertyChange(PROP_CLASS_SCOPE, old, classScope);
    }

    //---------------------------------------------------------------------
    // Comparator inner class

    public static class Comparator<T extends Feature> implements java.util.Comparator<T> {

        /**
         * Class-scope features sort before instance features, and within each group names compare
         * by String.compareTo. So a static "zeta" precedes an instance "alpha", and "Zeta"
         * precedes "alpha" because uppercase letters sort first.
         */
        public int compare(T feature1, T feature2) {
            if (feature1.hasClassScope() != feature2.hasClassScope())
                if (feature1.hasClassScope())
                    return -1;
                else
                    return 1;

            else
                return feature1.name().compareTo(feature2.name());
        }
    }
}

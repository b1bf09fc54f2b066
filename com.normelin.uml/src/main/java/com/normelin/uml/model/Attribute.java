/*
 * A UML attribute feature that adds a type name and an initial-value text to the Feature state.
 * Both setters fire a property-change event only when the value actually changes. copyFrom copies
 * the superclass state first, then these two fields. The parent is always an AttributeList, whose
 * featureIndex is keyed by the attribute name and is rekeyed when that name changes.
 */
package com.normelin.uml.model;

import com.normelin.uml.util.Helper;

/**
 * A UML Attribute
 */
@SuppressWarnings("restriction")
public class Attribute extends Feature {

	public Attribute() {
		super();
	}
	public Attribute(IClassifierHandle classifier) {
		super(classifier);
	}
	public Attribute(IClassifierHandle classifier, String name, String typeName, Visibility visibility,
		boolean classScope, boolean constant, String initialValue) {
		super(classifier, name, visibility, constant, classScope);
		// setTypeName throws on null, so this constructor rejects a null typeName.
		setTypeName(typeName);
		setInitialValue(initialValue);
	}

	/** @see java.lang.Object#toString() */
	@Override
	public String toString() {
		return
			super.toString()
			+ " typeName=" + typeName()
			+ " isConstant=" + isFinal()
			+ " initialValue=" + initialValue();
	}
	/** @see java.lang.Object#clone() */
	@Override
	public Attribute clone() {
		return (Attribute) super.clone();
	}

	@Override
	public String message() {
		return "attribute " + name();
	}

	/** @see com.normelin.uml.model.Feature#copyFrom(com.normelin.uml.model.Feature) */
	@Override
	public Attribute copyFrom(Feature attribute) {
		// The cast throws ClassCastException if the argument is not an Attribute.
		Attribute other = (Attribute) attribute;
		super.copyFrom(other);
		setTypeName(other.typeName());
		setInitialValue(other.initialValue());
		return this;
	}

	/** The identifier is the name */
	@Override
	public String identifier() { return name(); }

	@Override
	protected void identifierChange(String old) {
		// A detached attribute has no index to update.
		if (parent() == null) return;
		// Renaming "a" to "b" removes the "a" entry and then maps "b" to this attribute, keeping
		// exactly one key for it.
		parent().featureIndex.remove(old);
		parent().featureIndex.put(identifier(), this);
	}

	/* (non-Javadoc)
	 * @see com.normelin.uml.model.Feature#parent()
	 */
	@Override
	public AttributeList parent() { return (AttributeList) super.parent(); }
	/* (non-Javadoc)
	 * @see com.normelin.uml.model.Feature#setParent(com.normelin.uml.model.IElement)
	 */
	@Override
	public void setParent(IElement parent) {
		// The cast rejects non-AttributeList parents, while null still passes through.
		AttributeList attributeList = (AttributeList) parent;
		super.setParent(attributeList);
	}
	
	private String typeName;
	/** <b>String</b> The name of the associated type */
	public String typeName() { return typeName; }
	public void setTypeName(String typeName) {
		if (typeName == null)
			throw new IllegalArgumentException("typeName == null for " + classifier().identifier().qualifiedName() + "." + name());
		// An equal value returns early, so no event fires.
		if (typeName.equals(this.typeName)) return;
		String old = this.typeName;
		this.typeName = typeName;
		firePropertyChange(PROP_TYPE_NAME, old, this.typeName);
	}
	public static final String PROP_TYPE_NAME = "typeName";
    
	private String initialValue;
	/** <b>String</b> The initialization text for the attribute */
	public String initialValue() { return initialValue; }
	public void setInitialValue(String initialValue) {
		if (Helper.equals(initialValue, this.initialValue)) return;
		String old = this.initialValue;
		this.initialValue = initialValue;
		firePropertyChange(PROP_INITIAL_VALUE, old, initialValue);
	}
	public static final String PROP_INITIAL_VALUE = "initialValue";

}

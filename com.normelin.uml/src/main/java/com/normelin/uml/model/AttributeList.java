/*
 * A FeatureList of Attributes whose language features are the fields the parent's factory reports
 * for that parent, each wrapped by the same factory into an Attribute.
 */
package com.normelin.uml.model;

import java.util.Collection;

/**
 * Manages a list of attributes in the context of a type
 */
@SuppressWarnings("restriction")
public class AttributeList extends FeatureList<Attribute>  {
    	
	public AttributeList(IClassifierHandle typeHandle) {
		super(typeHandle);
	}
	public AttributeList(IClassifierHandle typeHandle, Collection<Attribute> collection) {
		super(typeHandle, collection);
	}
	public AttributeList(IClassifierHandle typeHandle, int initialCapacity) {
		super(typeHandle, initialCapacity);
	}

	/** @see com.normelin.uml.model.FeatureList#languageFeatures() */
	@Override
	protected Object[] languageFeatures() {
		return parent().factory().getFields(parent());
	}

	/** @see com.normelin.uml.model.FeatureList#createFeature(java.lang.Object) */
	@Override
	protected Attribute createFeature(Object field) {
		// Delegates to the factory so that Attribute creation stays tied to the parent's language
		// element kind.
		return parent().factory().createAttribute(parent(), field);
	}

}

package com.normelin.uml.model;

/**
 * Display switches for attributes, added to the common feature options.
 */
public interface AttributeDisplayOptions extends FeatureDisplayOptions {

	/** Whether the initial value is visible */
	boolean showInitialValue();
	void setShowInitialValue(boolean visible);
	
}

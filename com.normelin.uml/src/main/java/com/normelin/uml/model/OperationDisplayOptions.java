/*
 * Operation display options: the feature options plus a signature flag.
 */
package com.normelin.uml.model;

public interface OperationDisplayOptions extends FeatureDisplayOptions {

	boolean showSignature();

	void setShowSignature(boolean showSignature);
}

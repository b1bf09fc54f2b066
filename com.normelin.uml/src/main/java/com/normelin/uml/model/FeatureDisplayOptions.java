package com.normelin.uml.model;

/**
 * Definition of common display options for features.
 *
 */
public interface FeatureDisplayOptions extends DisplayOptions {
    /**
     * Whether feature visibility is shown.
     */
    boolean showVisibility();
    void setShowVisibility(boolean showVisibility);
}

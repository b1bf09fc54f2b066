/*
 * Per-classifier display switches: auto size, package name, attributes, operations, initial
 * values, signature and visibility. XStream stores them as XML attributes under short aliases.
 * Every setter fires a property change named "display", so a listener learns that some switch
 * changed but not which one. set loads all seven from a preference store keyed by the PROP_
 * constants, and clone returns a copy with no owner. Initial values are forced off whenever the
 * owner is a RelationshipNode whose model reports isBinary().
 */
package com.normelin.uml.cls.model;

import com.normelin.uml.UMLException;
import com.normelin.uml.model.AttributeDisplayOptions;
import com.normelin.uml.model.OperationDisplayOptions;
import com.normelin.uml.model.impl.EmbeddedElement;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Cloneable is declared so that super.clone in clone can copy the instance.
 */
public class ClassifierDisplayOptions 
    extends EmbeddedElement
    implements Cloneable, AttributeDisplayOptions, OperationDisplayOptions {

    /**
     * These keys are used only to read the preference store in set. They differ from the XML
     * aliases; for example, autoSize is stored as "autosize".
     */
    public static final String PROP_AUTO_SIZE 		= "autoSize";
    public static final String PROP_SHOW_ATTRIBUTES = "showAttributes";
    public static final String PROP_SHOW_INITIAL_VALUE = "showInitialValue";
    public static final String PROP_SHOW_OPERATIONS = "showOperations";
    public static final String PROP_SHOW_PACKAGE_NAME = "showPackageName";
    public static final String PROP_SHOW_SIGNATURE	= "showSignature";
    public static final String PROP_SHOW_VISIBILITY = "showVisibility";

    /**
     * ClassifierNode implements this interface, so code holding a node can reach its options
     * without knowing the node's concrete type.
     */
    public static interface Provider {
		ClassifierDisplayOptions classifierDisplayOptions();
	}

    /**
     * The constructor passes a null owner. ClassifierNode.setDisplayOptions attaches the owning
     * node later, and both initial-value methods check for it.
     */
    public ClassifierDisplayOptions() {
        super(null);
    }

	public ClassifierDisplayOptions clone() {

        try {
            // The copy shares no mutable state in the fields declared here, since they are all
            // booleans. The owner is cleared so the copy is not tied to the original node; it must
            // be attached again through setDisplayOptions.
            ClassifierDisplayOptions clone = (ClassifierDisplayOptions) super.clone();
            clone.owner = null;
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new UMLException(e);
        }
    }

    public String toString() {

        return super.toString() + " autoSize=" + autoSize() + " showAttributes=" + showAttributes() +
                " showOperations=" + showOperations() + " showInitialValue=" + showInitialValue() +
                " showSignature=" + showSignature() + " showVisibility=" + showVisibility();
    }


    public void set(IPreferenceStore preferenceStore) {

        // Each setter fires its own "display" event, so one call can notify listeners up to seven
        // times. A key with no stored or default value reads as false through
        // IPreferenceStore.getBoolean.
        setAutoSize(preferenceStore.getBoolean(PROP_AUTO_SIZE));
        setShowAttributes(preferenceStore.getBoolean(PROP_SHOW_ATTRIBUTES));
        setShowInitialValue(preferenceStore.getBoolean(PROP_SHOW_INITIAL_VALUE));
        setShowOperations(preferenceStore.getBoolean(PROP_SHOW_OPERATIONS));
        setShowSignature(preferenceStore.getBoolean(PROP_SHOW_SIGNATURE));
        setShowVisibility(preferenceStore.getBoolean(PROP_SHOW_VISIBILITY));
        setShowPackageName(preferenceStore.getBoolean(PROP_SHOW_PACKAGE_NAME));
    }


    @XStreamAlias("autosize")
    @XStreamAsAttribute
    private boolean autoSize = true;

    public boolean autoSize() {

        return autoSize;
    }

    public void setAutoSize(boolean newAutoSize) {

        boolean oldAutoSize = autoSize;
        autoSize = newAutoSize;
        firePropertyChange("display", oldAutoSize, newAutoSize);
    }

    @XStreamAlias("package")
    @XStreamAsAttribute
    private boolean showPackageName = true;

    public boolean showPackageName() {

        return showPackageName;
    }

    public void setShowPackageName(boolean newShowPackageName) {

        boolean oldShowPackageName = showPackageName;
        showPackageName = newShowPackageName;
        firePropertyChange("display", oldShowPackageName, newShowPackageName);
    }

    @XStreamAlias("attributes")
    @XStreamAsAttribute
    private boolean showAttributes = true;

    public boolean showAttributes() {

        return showAttributes;
    }

    public void setShowAttributes(boolean newShowAttributes) {

        boolean oldShowAttributes = showAttributes;
        showAttributes = newShowAttributes;
        firePropertyChange("display", oldShowAttributes, newShowAttributes);
    }

    @XStreamAlias("operations")
    @XStreamAsAttribute
    private boolean showOperations = true;

    public boolean showOperations() {

        return showOperations;
    }

    public void setShowOperations(boolean newShowOperations) {

        boolean oldShowOperations = showOperations;
        showOperations = newShowOperations;
        firePropertyChange("display", oldShowOperations, newShowOperations);
    }

    @XStreamAlias("initial-value")
    @XStreamAsAttribute
    private boolean showInitialValue = false;

    /**
     * This getter has a side effect. If the flag is true and the owner is a RelationshipNode whose
     * model isBinary(), the stored field is reset to false. After that it stays false even if the
     * owner or its model changes later.
     */
    public boolean showInitialValue() {
        if (showInitialValue &&
            owner != null &&
            owner instanceof RelationshipNode &&
            ((RelationshipNode)owner).model().isBinary()) {
        	showInitialValue = false;
        }
    	return showInitialValue;
    }

    public void setShowInitialValue(boolean newShowInitialValue) {

        // With no owner, the value is stored but no event fires. With a binary-model
        // RelationshipNode owner, the value is reset to false and again no event fires. Only in
        // the remaining case do listeners hear the change. For example, set() on fresh options
        // stores the preference silently.
        boolean oldShowInitialValue = showInitialValue;
        showInitialValue = newShowInitialValue;
        if (owner != null) {
        	if (owner != null &&
                owner instanceof RelationshipNode &&
                ((RelationshipNode)owner).model().isBinary()) {
            	showInitialValue = false;
            } else {
                firePropertyChange("display", oldShowInitialValue, newShowInitialValue);
            }
        }
    }

    @XStreamAlias("signature")
    @XStreamAsAttribute
    private boolean showSignature = true;

    public boolean showSignature() {

        return showSignature;
    }

    public void setShowSignature(boolean newShowSignature) {

        boolean oldShowSignature = showSignature;
        showSignature = newShowSignature;
        firePropertyChange("display", oldShowSignature, newShowSignature);
    }

    @XStreamAlias("visibility")
    @XStreamAsAttribute
    private boolean showVisibility = true;

    public boolean showVisibility() {

        return showVisibility;
    }

    public void setShowVisibility(boolean newShowVisibility) {

        boolean oldShowVisibility = showVisibility;
        showVisibility = newShowVisibility;
        firePropertyChange("display", oldShowVisibility, newShowVisibility);
    }
}

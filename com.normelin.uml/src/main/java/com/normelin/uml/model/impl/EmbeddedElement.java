/*
 * Base for objects that report their property changes through an owning model element instead of
 * keeping listeners of their own. firePropertyChange drops unchanged values and does nothing while
 * no owner is set; otherwise it builds a change event with this object as the source and fires it
 * on the owner. Subclasses load their values from a preference store through set.
 */
package com.normelin.uml.model.impl;

import com.normelin.uml.Activator;
import com.normelin.uml.model.IElement;
import com.normelin.uml.model.event.ModelEvent;
import com.normelin.uml.util.Helper;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.util.logging.Logger;

import org.eclipse.jface.preference.IPreferenceStore;

public abstract class EmbeddedElement {
    // ===========================================================================================
    // Constants
    private static final Logger LOG = Activator.logger(EmbeddedElement.class);

    // ===========================================================================================
    // Attributes
    @XStreamOmitField
    protected IElement owner;

    // ===========================================================================================
    // Construction
    public EmbeddedElement(IElement anOwner) {
        // The owner may be null; events are dropped until setOwner supplies one.
        owner = anOwner;
    }

    // ===========================================================================================
    // API: toString
    @Override
    public String toString() {
        return Helper.baseClassName(this);
    }

    // ===========================================================================================
    // API: owner
    public IElement owner() {
        return owner;
    }

    public void setOwner(IElement anElement) {
        // XStream leaves the owner field out, so an object read back has no owner until this is
        // called.
        owner = anElement;
    }

    // ===========================================================================================
    // API: fireEvent
    public void firePropertyChange(
        String anAttribute,
        Object anOldValue,
        Object aNewValue
    ) {
        // Example: old "a" and new "a" return early; old null and new "a" fire an event, and so do
        // null and null, since equality is only checked when both are non-null.
        if (
            owner == null
                || (
                anOldValue != null
                    && aNewValue != null
                    && anOldValue.equals(aNewValue))
        ) {
            return;
        }

        LOG.fine(
            "attribute='" + anAttribute + "'"
                + " old={" + anOldValue + "}"
                + "' new={" + aNewValue + "}"
        );

        // The source is this embedded object, but the event goes out through the owner's
        // listeners.
        owner.fireEvent(
            ModelEvent.createChange(
                this,
                anAttribute,
                anOldValue,
                aNewValue
            )
        );
    }

    // ===========================================================================================
    // API: set
    public abstract void set(IPreferenceStore aPreferenceStore);
}

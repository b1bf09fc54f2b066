package com.normelin.uml.model.impl;

import com.normelin.uml.Activator;
import com.normelin.uml.UMLException;
import com.normelin.uml.model.IElement;
import com.normelin.uml.model.event.EventListener;
import com.normelin.uml.model.event.EventManager;
import com.normelin.uml.model.event.ModelEvent;
import com.normelin.uml.util.Helper;

import java.util.Collection;
import java.util.logging.Logger;

/**
 * Abstract base element, which implements default event and {@link Object#clone()}.
 * <p>
 * It also maintains reference to <code>parent</code> role, which can be a nullable reference, and
 * provides convenience methods for acting on the event registry.
 */
public abstract class Element extends Object implements IElement {
    // ===========================================================================================
    // Constants
    private static final Logger LOG = Activator.logger(Element.class);

    public static final String PROP_DISPLAY = "display";    //$NON-NLS-1$

    // ===========================================================================================
    // Attributes
    private IElement parent = null;

    /**
     * Each element has its own event manager, and all events go out through fireEvent.
     */
    private EventManager eventManager = new EventManager.Base(this);

    // ===========================================================================================
    // Construction
    public Element() {
    }

    /**
     * The parent may be null.
     */
    public Element(Element aParent) {
        parent = aParent;
    }

    // ===========================================================================================
    // Method: toString
    @Override
    public String toString() {
        return Helper.baseClassName(getClass().getName()) + ":";
    }

    // ===========================================================================================
    // Method: clone
    @Override
    public Element clone() {
        try {
            // Object.clone is shallow. The clone shares the parent with the original but gets an
            // event manager of its own, so it starts without listeners.
            Element clone = (Element) super.clone();
            clone.eventManager = new EventManager.Base(clone);
            return clone;
        } catch (CloneNotSupportedException e) {
            // The checked exception is turned into an unchecked UMLException, so callers need not
            // catch it.
            throw new UMLException(e);
        }
    }

    /**
     * Returns a message to assist debugging.
     *
     * @return message to assist debugging
     */
    public abstract String message();

    // ===========================================================================================
    // Method: parent
    /**
     * Returns the parent element, or <code>null</code> if none has been set.
     */
    @Override
    public IElement parent() {
        return parent;
    }

    public void setParent(IElement aParent) {
        parent = aParent;
    }

    // Element Change Notifications

    @Override
    public void modelChange(ModelEvent anEvent) {
        // Events received from elsewhere are re-fired to this element's listeners.
        fireEvent(anEvent);
    }


    // Listener Registration

    @Override
    public Collection<EventListener> listeners() {
        return eventManager.listeners();
    }

    @Override
    public void addListener(EventListener aListener) {
        // A null listener throws here, before it reaches the event manager.
        LOG.finest(aListener.toString());
        eventManager.addListener(aListener);
    }

    @Override
    public void removeListener(EventListener aListener) {
        LOG.finest(aListener.toString());
        eventManager.removeListener(aListener);
    }

    @Override
    public boolean fireEvent(ModelEvent anEvent) {
        return eventManager.fireEvent(anEvent);
    }

    @Override
    public boolean hasListeners() {
        return eventManager.hasListeners();
    }

    @Override
    public void clearListeners() {
        eventManager.clearListeners();
    }

    // Fire Event Convenience Methods
    public void firePropertyChange(
        String anAttribute,
        Object anOldValue,
        Object aNewValue
    ) {
        // Equal non-null values are dropped. If either value is null, the event always fires, even
        // when both are null.
        if (
            anOldValue != null
                && aNewValue != null
                && anOldValue.equals(aNewValue)
        ) {
            return;
        }

        LOG.fine(
            "attribute='" + anAttribute + "'"
                + " old={" + anOldValue + "}"
                + "' new={" + aNewValue + "}"
        );

        fireEvent(
            ModelEvent.createChange(
                this,
                anAttribute,
                anOldValue,
                aNewValue
            )
        );
    }

    /**
     * Add events carry the added child, and remove events carry the removed one.
     */
    protected void fireStructureAdd(String anAttribute, Object aChild) {
        LOG.fine(
            "attribute='" + anAttribute + "'"
                + " child={" + aChild + "}"
        );

        fireEvent(
            ModelEvent.createAdd(
                this,
                anAttribute,
                aChild
            )
        );
    }

    protected void fireStructureRemove(String anAttribute, Object aChild) {
        LOG.fine(
            "attribute='" + anAttribute + "'"
                + " child={" + aChild + "}"
        );

        fireEvent(
            ModelEvent.createRemove(
                this,
                anAttribute,
                aChild
            )
        );
    }

    /**
     * A refresh event carries only this element as its source.
     */
    public void fireRefresh() {
        fireEvent(
            ModelEvent.createRefresh(this)
        );
    }
}

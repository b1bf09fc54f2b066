package com.normelin.uml.model;

import com.normelin.uml.model.event.EventListener;
import com.normelin.uml.model.event.EventManager;

/**
 * Model element that both fires and receives events, and can be cloned.
 */
public interface IElement extends Cloneable, EventManager, EventListener {

    /**
     * Returns the parent element, or <code>null</code> if none has been set.
     */
    IElement parent();
}

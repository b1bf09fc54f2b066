package com.normelin.uml.model.event;

/**
 * A listener that is notified of model change events.
 */
public interface EventListener {
   /** Handle a property change in a model. */
   void modelChange(ModelEvent evt);
}

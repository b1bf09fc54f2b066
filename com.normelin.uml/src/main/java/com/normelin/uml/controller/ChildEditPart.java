package com.normelin.uml.controller;

import com.normelin.uml.model.event.EventListener;
import com.normelin.uml.model.event.ModelEvent;

/** An {@link ElementEditPart} whose {@link #getParent() parent} must be informed about model
  * changes.
  */
public abstract class ChildEditPart
extends ElementEditPart
{
//--- Editing --------------------------------------------------------------------------------------
    
    /** No-op. */
    @Override
    public void refreshVisuals() {}
    
//--- Model ----------------------------------------------------------------------------------------

    @Override
    public void modelChange(final ModelEvent event) {
        // This part refreshes first, then the event goes to the parent, which must implement
        // EventListener or the cast fails.
        refreshVisuals();
        ((EventListener) getParent()).modelChange(event);
    }
}

/*
 * Common base for element controllers. It casts the model to IElement and keeps the DiagramEditor
 * reference assigned by setEditor. It subscribes to the model's events from activate to
 * deactivate. modelChange is empty here, so each subclass decides which attributes trigger a
 * refresh.
 */
package com.normelin.uml.controller;

import com.normelin.uml.Activator;
import com.normelin.uml.editor.DiagramEditor;
import com.normelin.uml.model.IElement;
import com.normelin.uml.model.event.EventListener;
import com.normelin.uml.model.event.ModelEvent;
import com.normelin.uml.util.Helper;

import java.util.logging.Logger;

import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

/**
 * Base EditPart for model elements; listens to its model while active.
 */
public abstract class ElementEditPart
extends AbstractGraphicalEditPart
implements EventListener, IElementEditPart
{
	private static final Logger LOG = Activator.logger(ElementEditPart.class);

	@Override
	public String toString() {
		return Helper.baseClassName(getClass().getName()) + " for " + getModel();
	}

//--- DiagramEditor --------------------------------------------------------------------------------

    private DiagramEditor editor = null;

    @Override
    public DiagramEditor editor() { return editor; }
    
    @Override
    public void setEditor(final DiagramEditor editor) { this.editor = editor; }
//--- Model ----------------------------------------------------------------------------------------

	@Override
	public IElement getModel() { return (IElement) super.getModel(); }

    /**
     * Both the primary and the secondary selection states count as selected, and SELECTED_NONE
     * returns false.
     */
    public boolean isSelected() {
        final int selection = getSelected();
        return selection==SELECTED_PRIMARY||selection==SELECTED;
    }

//--- EventListener --------------------------------------------------------------------------------

    @Override
    public void activate() {
        // The early return stops a second activate from adding this listener twice.
        if (isActive()) return;
        super.activate();
        getModel().addListener(this);
    }

    @Override
    public void deactivate() {
        if (!isActive()) return;
        // Unlike ConnectionEditPart, the superclass deactivates here before the listener is
        // removed.
        super.deactivate();
        getModel().removeListener(this);
    }

    /**
     * No-op; subclasses override to react to model changes.
     */
    @Override
    public void modelChange(final ModelEvent event)
    {
    }
}

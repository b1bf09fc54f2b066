/*
 * Base controller for diagram connections. It casts its model to Connection and its figure to
 * ConnectionFigure, and holds the DiagramEditor reference given through setEditor. While active,
 * it registers itself as a listener on the connection model so that model events reach it.
 */
package com.normelin.uml.controller;

import com.normelin.uml.editor.DiagramEditor;
import com.normelin.uml.model.diagram.Connection;
import com.normelin.uml.model.event.EventListener;
import com.normelin.uml.util.Helper;
import com.normelin.uml.view.ConnectionFigure;

import org.eclipse.gef.editparts.AbstractConnectionEditPart;

public abstract class ConnectionEditPart
extends AbstractConnectionEditPart
implements EventListener, IElementEditPart
{
    @Override
    public String toString() {
        return Helper.baseClassName(getClass().getName()) + " for " + getModel();
    }
    
    @Override
    public Connection getModel() { return (Connection) super.getModel(); }
    
//--- DiagramEditor --------------------------------------------------------------------------------

    private DiagramEditor editor = null;

    @Override
    public DiagramEditor editor() { return editor; }
    
    @Override
    public void setEditor(final DiagramEditor editor) { this.editor = editor; }

//--- Figure ---------------------------------------------------------------------------------------
    
    @Override
    public ConnectionFigure getFigure() { return (ConnectionFigure) super.getFigure(); }

    @Override
    protected ConnectionFigure createFigure() {
        return new ConnectionFigure();
    }

//--- EventListener --------------------------------------------------------------------------------
    
    @Override
    public void activate() {
        // The guard makes a repeated activate harmless, so the listener is added once only.
        if (isActive()) return;
        super.activate();
        getModel().addListener(this);
    }
    
    @Override
    public void deactivate() {
        if (!isActive()) return;
        // The listener is removed before the superclass deactivates, which reverses the order used
        // in activate.
        getModel().removeListener(this);
        super.deactivate();
    }
}

/*
 * Draws a nesting relationship as a connection with a circle decoration at its source end. The
 * circle's radius is 0.4 of the medium font height.
 */
package com.normelin.uml.cls.controller;

import com.normelin.uml.cls.view.NestingDecoration;
import com.normelin.uml.view.ConnectionFigure;
import com.normelin.uml.view.Settings;

/**
 * EditPart for a {@link Nesting}.
 * 
 */

public class NestingEditPart extends RelationshipEditPart {
	
    @Override
    protected ConnectionFigure createFigure() {
        ConnectionFigure figure = super.createFigure();
        addChildren(figure);
        return figure;
    }
    
    
    // Refreshers
    
    @Override
    protected void refreshVisuals() {
        super.refreshVisuals();
        // Each refresh drops the source decoration and builds a new circle, so the current medium
        // font height is picked up.
        getFigure().setSourceDecoration(null);
        addChildren(getFigure());
    }
    
    private static void addChildren(ConnectionFigure figure) {
    	NestingDecoration circle = new NestingDecoration();
    	circle.setRadius(Settings.getMediumFontHeight()*0.4);
    	figure.setSourceDecoration(circle);	
    }
    

}

/*
 * Draws a generalization as a solid connection that ends at the target in a white-filled polygon
 * arrowhead sized from the medium font height.
 */
package com.normelin.uml.cls.controller;

import com.normelin.uml.view.ConnectionFigure;
import com.normelin.uml.view.Settings;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.PolygonDecoration;

/**
 * EditPart for a {@link Generalization}.
 * 
 */
public class GeneralizationEditPart extends RelationshipEditPart {
    @Override
    protected ConnectionFigure createFigure() {
    	ConnectionFigure figure = super.createFigure();
    	figure.setLineStyle(Graphics.LINE_SOLID);
    	PolygonDecoration arrow = new PolygonDecoration();
    	arrow.setBackgroundColor(ColorConstants.white);
    	// Length scale is the font height and width scale is 0.35 of it, for example 20 and 7 for
    	// a 20-pixel font.
    	arrow.setScale(Settings.getMediumFontHeight()*1.0, Settings.getMediumFontHeight()*0.35);
    	figure.setTargetDecoration(arrow);
    	return figure;
    }
}

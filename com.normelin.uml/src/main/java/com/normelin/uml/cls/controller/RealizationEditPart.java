/*
 * Draws a realization as a dashed connection that ends at the target in a white-filled polygon
 * arrowhead, sized like the generalization arrow.
 */
package com.normelin.uml.cls.controller;

import com.normelin.uml.view.ConnectionFigure;
import com.normelin.uml.view.Settings;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.PolygonDecoration;

/**
 * EditPart for a {@link Realization}.
 * 
 */
public class RealizationEditPart extends RelationshipEditPart {
    @Override
    protected ConnectionFigure createFigure() {
    	ConnectionFigure figure = super.createFigure();
    	figure.setLineStyle(Graphics.LINE_CUSTOM);
    	// A custom line style needs an explicit dash array; {2,2} means two units drawn, then two
    	// skipped.
    	figure.setLineDash(new int[]{2,2});
    	PolygonDecoration arrow = new PolygonDecoration();
    	arrow.setBackgroundColor(ColorConstants.white);
    	arrow.setScale(Settings.getMediumFontHeight()*1.0, Settings.getMediumFontHeight()*0.35);
    	figure.setTargetDecoration(arrow);
    	return figure;
    }
}

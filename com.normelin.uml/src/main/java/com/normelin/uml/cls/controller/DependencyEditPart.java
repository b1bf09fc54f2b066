/*
 * Draws a dependency as a dashed line, 2 pixels on and 2 off, with an open arrowhead at the target
 * scaled like an association's arrow.
 */
package com.normelin.uml.cls.controller;

import com.normelin.uml.view.ConnectionFigure;
import com.normelin.uml.view.Settings;

import org.eclipse.draw2d.PolylineDecoration;
import org.eclipse.swt.SWT;

public class DependencyEditPart extends RelationshipEditPart
{
    @Override
    protected ConnectionFigure createFigure()
    {
        ConnectionFigure figure = super.createFigure();

        figure.setLineStyle(SWT.LINE_CUSTOM);
        figure.setLineDash(new int[] { 2, 2 });

        PolylineDecoration arrow = new PolylineDecoration();
        arrow.setScale(Settings.getMediumFontHeight()*0.6, Settings.getMediumFontHeight()*0.3);
        figure.setTargetDecoration(arrow);

        return figure;
    }
}

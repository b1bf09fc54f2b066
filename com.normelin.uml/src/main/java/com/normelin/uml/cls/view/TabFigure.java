/*
 * Draws a tab-like header strip whose preferred size is the parent's full width by a height from
 * the medium font scaled by 0.8, filled white over its whole bounds but outlined only across the
 * left part.
 */
package com.normelin.uml.cls.view;

import com.normelin.uml.view.Settings;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Shape;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;

public class TabFigure
extends Shape
{
    @Override
    public Dimension getPreferredSize(
        final int wHint, final int hHint) {
        final Dimension size = new Dimension(wHint, hHint);
        size.height = Settings.getMediumFontHeight(0.8);
        // getParent() must already be set when a size is asked for, and the width hint is
        // overwritten.
        size.width = getParent().getSize().width;
        return size;
    }
    
    @Override protected void fillShape(final Graphics g) {
        g.setBackgroundColor(ColorConstants.white);
        g.fillRectangle(getBounds());
    }
    
    @Override protected void outlineShape(final Graphics g) {
        final Rectangle r = getBounds().getCopy();
        // For example, a width of 200 gives an outline 60 wide.
        r.width = Math.round(r.width * 0.3f);
        g.drawRectangle(r);
    }
}

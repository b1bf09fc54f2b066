package com.normelin.uml.util;

import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Layout constraint of an auto-sized node. Its location is the centre of the figure, not the
 * top-left corner, and a size of -1 by -1 lets the layout centre the figure's preferred size on
 * that point.
 */
public class CenteredRectangle extends Rectangle {
	private static final long serialVersionUID = -4185208323417325867L;

	/**
	 * Copies rect.
	 */
	public CenteredRectangle(Rectangle rect) {
		super(rect);
	}
}

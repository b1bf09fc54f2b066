package com.normelin.uml.cls.view;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Body of a classifier below its title. It holds the attribute and operation compartments and
 * frames its own bounds, so the classifier box stays closed where no visible compartment reaches,
 * for example when both are hidden or the box is larger than its compartments.
 */
public class BodyFigure extends Figure {

	public BodyFigure() {
		super();
	}

	/**
	 * Framed like a compartment that is not the first: drawn one pixel above the bounds, so its top
	 * edge overlaps the title's bottom edge.
	 */
	@Override
	protected void paintFigure(Graphics graphics) {
		super.paintFigure(graphics);
		Rectangle frame = new Rectangle(getBounds().x, getBounds().y - 1, getBounds().width - 1, getBounds().height);
		graphics.drawRectangle(frame);
	}
}

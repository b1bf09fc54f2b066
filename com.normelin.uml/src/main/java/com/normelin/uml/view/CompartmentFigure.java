/*
 * A rectangular compartment box that stacks its child labels with StackedLayout inside a margin
 * border, fills its bounds and draws a one-line frame whose vertical placement depends on whether
 * it is the first compartment.
 */
package com.normelin.uml.view;

import com.normelin.uml.Activator;
import com.normelin.uml.util.Helper;

import java.util.List;
import java.util.logging.Logger;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.Shape;
import org.eclipse.draw2d.geometry.Rectangle;

public class CompartmentFigure extends Shape {
	private static final Logger LOG = Activator.logger(CompartmentFigure.class);

	public static final int INSET = 2;
	
	public CompartmentFigure() {
		this(INSET, false);
	}
	
	public CompartmentFigure(boolean isFirst) {
		this(INSET, isFirst);
	}
	
	public CompartmentFigure(int inset, boolean isFirst) {
		super();
		this.isFirst = isFirst;
		setLayoutManager(new StackedLayout());
		// The top margin is one pixel less than the others: with INSET 2 the margins are 1, 2, 2,
		// 2.
		setBorder(new MarginBorder(inset - 1, inset, inset, inset));
		LOG.finer("created " + this);
	}
	
	@Override
	public String toString() {
		return Helper.baseClassName(getClass().getName()) + ": isFirst=" + isFirst + " getChildren().size()=" + getChildren().size();
	}
		
	private boolean isFirst = false;
	
	protected void fillShape(Graphics graphics) {
		LOG.entering(getClass().getName(), "fillShape(Graphics)");
		graphics.fillRectangle(getBounds());
	}

	protected void outlineShape(Graphics graphics) {
		// Non-first frames start one pixel above the bounds and the first loses one pixel of
		// height, so both end on the last row of the bounds; half the line width is inset on the
		// left.
		Rectangle frame = new Rectangle(
				getBounds().x + lineWidth / 2,
				getBounds().y - (isFirst ? 0 : 1),
				getBounds().width - lineWidth,
				getBounds().height - (isFirst ? 1 : 0));
		LOG.finest("isFirst=" + isFirst + " bounds=" + getBounds() + " frame=" + frame + " clientArea=" + getClientArea());
		graphics.drawRectangle(frame);
	}
	
	@SuppressWarnings("unchecked") // cover incorrect return type of super method
	@Override
	public List<FormattedLabel> getChildren() {
		return super.getChildren();
	}
	
}

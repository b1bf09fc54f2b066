/*
 * A label that can underline its text and hides itself whenever its parent is hidden. It reserves
 * three extra pixels of width, shifts its text two pixels to the right, and places itself inside a
 * given area according to its text alignment.
 */
package com.normelin.uml.view;

import com.normelin.uml.util.Helper;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.Image;

public class FormattedLabel extends SelectableLabel implements LocationProvider {
	public FormattedLabel() {
		super();
	}

	public FormattedLabel(String s) {
		super(s);
	}

	public FormattedLabel(Image i) {
		super(i);
	}

	public FormattedLabel(String s, Image i) {
		super(s, i);
	}

	public FormattedLabel(String s, boolean isUnderlined) {
		super(s);
		this.underlined = isUnderlined;
	}
	
	@Override
	public String toString() {
		return Helper.baseClassName(getClass().getName()) + ": text='" + getText() + "'";
	}

	private boolean underlined = false;
	public boolean isUnderlined() { return underlined; }
	public void setUnderlined(boolean isUnderlined) { this.underlined = isUnderlined; }

	@Override
	public boolean isVisible() {
		boolean isVisible = super.isVisible();
		if (getParent() != null && !getParent().isVisible()) isVisible = false;
		return isVisible;
	}

	@Override
	public Dimension getPreferredSize(int wHint, int hHint) {
		// A hidden label, including one whose parent is hidden, asks for no space at all.
		if (!isVisible()) return new Dimension(0, 0);
		Dimension preferredSize = new Dimension(super.getPreferredSize(wHint, hHint));
		preferredSize.width += 3;
		return preferredSize;
	}
	
	@Override
	protected Point getTextLocation() {
		Point textLocation = new Point(super.getTextLocation());
		textLocation.x += 2;
		return textLocation;
	}

	@Override
	protected void paintFigure(Graphics graphics) {
		super.paintFigure(graphics);
		if(underlined) {
			FontMetrics metrics = graphics.getFontMetrics();
			Point textLocation = getTextLocation();
			// The line sits FONT_UNDERLINE_DISTANCE pixels below ascent plus leading from the text
			// top. It ends one pixel short of the text width because drawLine includes both end
			// points.
			Point startPoint = new Point(textLocation.x, textLocation.y + metrics.getAscent() + metrics.getLeading() + Settings.FONT_UNDERLINE_DISTANCE);
			Point endPoint = new Point(startPoint.x + getTextSize().width - 1, startPoint.y);
			org.eclipse.draw2d.geometry.Rectangle r = getBounds();
			// The text location is relative to the label's bounds, so drawing is shifted to the
			// bounds origin and shifted back afterwards for later painting.
			graphics.translate(r.x, r.y);
			graphics.drawLine(startPoint, endPoint);
			graphics.translate(-r.x, -r.y);
		}
	}

	/**
	 * Places the label within the given area according to its text alignment;
	 * returns null for an unsupported alignment.
	 */
	@Override
	public Point calculateLocation(Dimension size) {
		// Uses the padded preferred width: an area 100 wide and a 40-wide label give x 30 when
		// centred and 60 when right-aligned. y is always 0, and x goes negative when the label is
		// wider than the area.
		Dimension actual = getPreferredSize();
		Point location = null;
		switch (getTextAlignment()) {
		case PositionConstants.LEFT:
			location = new Point(0, 0);
			break;
		case PositionConstants.CENTER:
			location = new Point((size.width - actual.width) / 2, 0);
			break;
		case PositionConstants.RIGHT:
			location = new Point(size.width - actual.width, 0);
			break;
		}
		return location;
	}
}

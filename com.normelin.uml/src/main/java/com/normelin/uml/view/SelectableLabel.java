package com.normelin.uml.view;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Label;
import org.eclipse.swt.graphics.Image;

/**
 * Label that can be shown as selected: its bounds are filled with the selection colour and the
 * text is drawn in the selected text colour.
 */
public class SelectableLabel extends Label {
	public SelectableLabel() {
		super();
	}

	public SelectableLabel(String s) {
		super(s);
	}

	public SelectableLabel(Image i) {
		super(i);
	}

	public SelectableLabel(String s, Image i) {
		super(s, i);
	}

	private boolean selected = false;
	public void setSelected(boolean isSelected) {
		this.selected = isSelected;
		repaint();
	}

	/**
	 * The highlight is painted before the label, so whatever subclasses draw after their super
	 * call stays on top of it.
	 */
	@Override
	protected void paintFigure(Graphics graphics) {
		if(selected) {
			graphics.setBackgroundColor(ColorConstants.menuBackgroundSelected);
			graphics.fillRectangle(getBounds());
			graphics.setForegroundColor(ColorConstants.menuForegroundSelected);
		}
		super.paintFigure(graphics);
	}
}

package com.normelin.uml.cls.view;

import java.util.Iterator;

import org.eclipse.draw2d.FreeformLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Freeform layout in which a constraint sized -1 by -1 gives the centre of the child, which then
 * takes its preferred size. Any other constraint is laid out as in XYLayout, from its top-left
 * corner.
 */
public class CenteredFreeformLayout extends FreeformLayout {

	/**
	 * A preferred size of 80x40 for a constraint at (100,100) gives bounds (60,80,80,40).
	 */
	@Override
	public void layout(IFigure parent) {
		Point offset = getOrigin(parent);
		for(Iterator<?> i = parent.getChildren().iterator(); i.hasNext(); ) {
			IFigure child = (IFigure)i.next();
			Rectangle bounds = (Rectangle)getConstraint(child);
			if(bounds == null) {
				continue;
			}
			if(bounds.width == -1 && bounds.height == -1) {
				Dimension preferredSize = child.getPreferredSize();
				bounds = new Rectangle(bounds.x - preferredSize.width / 2, bounds.y - preferredSize.height / 2,
						preferredSize.width, preferredSize.height);
			} else if(bounds.width == -1 || bounds.height == -1) {
				Dimension preferredSize = child.getPreferredSize(bounds.width, bounds.height);
				bounds = bounds.getCopy();
				if(bounds.width == -1) {
					bounds.width = preferredSize.width;
				}
				if(bounds.height == -1) {
					bounds.height = preferredSize.height;
				}
			}
			child.setBounds(bounds.getTranslated(offset));
		}
	}
}

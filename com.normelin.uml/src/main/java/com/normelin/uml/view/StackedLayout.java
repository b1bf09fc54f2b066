/*
 * Lays out Draw2D figures as a single column or row. calculatePreferredSize sums the children's
 * preferred sizes along the stacking axis and takes the largest across it. layout places each
 * child right after the last visible one by carrying that child's bounds forward in previous. The
 * axis is fixed at construction and read by both methods.
 */
package com.normelin.uml.view;

import com.normelin.uml.Activator;

import java.util.Iterator;
import java.util.logging.Logger;

import org.eclipse.draw2d.AbstractLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * A simple layout that stacks its children in a column or a row.
 */
public class StackedLayout extends AbstractLayout {
	private static final Logger LOG = Activator.logger(StackedLayout.class);
	/**
	 * True stacks top to bottom, false left to right; it cannot change after construction.
	 */
	private final boolean verticalLayout;
	
	/**
	 * Create a vertically stacked column layout
	 */
	public StackedLayout() {
		this.verticalLayout = true;
	}

	/**
	 * Create either a vertical or horizontal stacked layout
	 * @param verticalLayout true to stack children vertically, false to stack them horizontally
	 */
	public StackedLayout(boolean verticalLayout) {
		this.verticalLayout = verticalLayout;
	}

	protected Dimension calculatePreferredSize(IFigure container, int wHint,
			int hHint) {
		Dimension preferred = new Dimension(0,0);

		// A hidden container keeps the 0 by 0 starting value, so it asks for no space.
		if(container.isVisible()) {
			for(Iterator<?> i = container.getChildren().iterator(); i.hasNext(); ) {
				IFigure child = (IFigure)i.next();
				Dimension current = child.getPreferredSize();
				if(verticalLayout) {
					preferred.height += current.height;	
					preferred.width = Math.max(preferred.width, current.width);
				} else {
					preferred.width += current.width;	
					preferred.height = Math.max(preferred.height, current.height);
				}
			}

			Insets insets = container.getInsets();
			// Insets are added once around the whole stack, not per child; e.g. children of 30x10
			// and 20x15 stacked vertically give 30x25 before insets.
			preferred.expand(insets.getWidth(), insets.getHeight());
		}
		LOG.finest("container={" + container + "} preferred=" + preferred);
		return preferred;
	}

	public Dimension getMinimumSize(IFigure container, int wHint, int hHint) {
		if(container.getChildren().size() == 0) {
			return new Dimension(0, 0);
		}
		// The minimum is the first child's preferred size alone, ignoring the other children, the
		// stacking axis and the insets.
		return ((IFigure)container.getChildren().get(0)).getPreferredSize();
	}

	@SuppressWarnings("rawtypes")
	public void layout(IFigure container) {
		Rectangle clientArea = container.getClientArea();
		LOG.finest("container=" + container + " clientArea=" + clientArea);
		Rectangle previous;
		int maxDimension;
		if(verticalLayout) {
			maxDimension = clientArea.height;
			// The zero-extent start rectangle makes the first child begin at the client origin,
			// since each child starts at previous.y plus previous.height.
			previous = new Rectangle(clientArea.x, clientArea.y, clientArea.width, 0);
		} else {
			maxDimension = clientArea.width;
			previous = new Rectangle(clientArea.x, clientArea.y, 0, clientArea.height);
		}

		for(Iterator i = container.getChildren().iterator(); i.hasNext(); ) {
			IFigure child = (IFigure)i.next();
			// Hidden children keep this zero size but still receive bounds at the current
			// position.
			Dimension childSize = new Dimension(0,0);
			if(child.isVisible()) {
				if(verticalLayout) {
					// This is the space left after the earlier children. previous is the last visible
					// child, or no extent before the first, which subtracts 0.
					maxDimension -= previous.height;
				} else {
					maxDimension -= previous.width;
				}
				childSize = child.getPreferredSize();
			}
			Rectangle bounds = null;
			if(child instanceof LocationProvider) {
				LocationProvider boundsProvider = (LocationProvider)child;
				// Such children choose their own offset from the client size. Only the cross-axis
				// coordinate is kept, shifted by the client origin, while the stacking-axis
				// coordinate is overwritten to follow the previous child.
				Point location = boundsProvider.calculateLocation(clientArea.getSize());
				bounds = new Rectangle(location, childSize);
				if(verticalLayout) {
					bounds.x += clientArea.x;
					bounds.y = previous.y + previous.height;
				} else {
					bounds.y += clientArea.y;
					bounds.x = previous.x + previous.width;
				}
			} else if(verticalLayout) {
				bounds = new Rectangle(clientArea.x, previous.y + previous.height,
						Math.max(childSize.width, previous.width), childSize.height);
				// The last child, or one taller than the space left, gets exactly the remaining
				// height; e.g. a client height of 100 with children of 30, 40 and 50 gives heights
				// 30, 40 and 30.
				if(!i.hasNext() || bounds.height > maxDimension) {
					bounds.height = maxDimension;
				}
			} else {
				bounds = new Rectangle(previous.x + previous.width, previous.y,
						childSize.width, previous.height);
			}				
			child.setBounds(bounds);
			// Only visible children advance the position, so hidden ones take up no space in the
			// stack.
			if(child.isVisible())
				previous = bounds;
			LOG.finest("child " + child + " visible=" + child.isVisible() + " bounds=" + bounds);
		}
	}
}

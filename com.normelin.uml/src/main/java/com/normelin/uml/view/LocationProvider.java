package com.normelin.uml.view;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;

/**
 * Implemented by figures that compute their own position within a given area.
 */
public interface LocationProvider {
	/**
	 * @param size available area for placing this location provider
	 * @return preferred location within this area
	 */
	public Point calculateLocation(Dimension size);
}

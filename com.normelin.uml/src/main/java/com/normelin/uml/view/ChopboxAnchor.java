package com.normelin.uml.view;

import org.eclipse.draw2d.IFigure;

/**
 * Anchor on the owner's bounding box, at the point where the line towards the box centre leaves
 * the box.
 */
public class ChopboxAnchor extends org.eclipse.draw2d.ChopboxAnchor {
	public ChopboxAnchor(IFigure owner) {
		super(owner);
	}
}

/*
 * Gives child parts a FormattedLabel figure with a one-pixel margin, and narrows getFigure to that
 * type.
 */
package com.normelin.uml.controller;

import com.normelin.uml.view.FormattedLabel;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MarginBorder;

/**
 * A ChildEditPart whose figure is a {@link FormattedLabel}.
 *
 */
public abstract class LabelChildEditPart
extends ChildEditPart
{
	@Override protected IFigure createFigure() {
		final FormattedLabel label = new FormattedLabel();
		// Keeps the text one pixel away from each edge.
		label.setBorder(new MarginBorder(1));
		return label;
	}

	@Override public FormattedLabel getFigure() { return (FormattedLabel) super.getFigure(); }
}

/*
 * Holds the diagram fonts: three sets of normal, italic, bold and bold-italic Arial fonts at 7, 8
 * and 9 points. They are created once on the default Display when the class initialises, and are
 * selected by FONT_SET_* index and SWT style.
 */
package com.normelin.uml.view;

import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;

public class Settings {
	/**
	 * These values are read when the font sets are built, so changing them afterwards does not
	 * alter the fonts already in fontSets.
	 */
	protected static int FONT_SIZE_SMALL = 7, FONT_SIZE_MEDIUM = 8, FONT_SIZE_LARGE = 9;
	protected static String FONT_NAME = "Arial";
	public static final int FONT_UNDERLINE_DISTANCE = 2;
	public static final int FONT_SET_SMALL = 0, FONT_SET_MEDIUM = 1, FONT_SET_LARGE = 2;
	
	public static class FontSet {
		public final Font normal, italic, bold, boldItalic;
		public FontSet(int fontSize) {
			normal = new Font(Display.getDefault(), FONT_NAME, fontSize, SWT.NORMAL);
			italic = new Font(Display.getDefault(), FONT_NAME, fontSize, SWT.ITALIC);
			bold = new Font(Display.getDefault(), FONT_NAME, fontSize, SWT.BOLD);
			boldItalic = new Font(Display.getDefault(), FONT_NAME, fontSize, SWT.BOLD | SWT.ITALIC);
		}
	}
	
	public static final FontSet[] fontSets = new FontSet[3];
	static {
		fontSets[FONT_SET_SMALL] = new FontSet(FONT_SIZE_SMALL);
		fontSets[FONT_SET_MEDIUM] = new FontSet(FONT_SIZE_MEDIUM);
		fontSets[FONT_SET_LARGE] = new FontSet(FONT_SIZE_LARGE);
	}
	
	public static void checkFontStyle(int fontStyle) {
		if (fontStyle != SWT.NORMAL && fontStyle != SWT.ITALIC && fontStyle != SWT.BOLD && fontStyle != (SWT.BOLD | SWT.ITALIC))
			throw new IllegalArgumentException("fontStyle != SWT.NORMAL && " +
					"fontStyle != SWT.ITALIC && fontStyle != SWT.BOLD && fontStyle != (SWT.BOLD | SWT.ITALIC)");
	}
	
	/**
	 * fontSize is an index into fontSets, 0 to 2, not a point size; any other value fails with an
	 * ArrayIndexOutOfBoundsException after the style check.
	 */
	public static Font getDiagramFont(int fontStyle, int fontSize) {
		checkFontStyle(fontStyle);
		switch (fontStyle) {
		case SWT.NORMAL:
			return fontSets[fontSize].normal;
		case SWT.BOLD:
			return fontSets[fontSize].bold;
		case SWT.ITALIC:
			return fontSets[fontSize].italic;
		case SWT.BOLD | SWT.ITALIC:
			return fontSets[fontSize].boldItalic;
		}
		throw new IllegalArgumentException("Illegal fontStyle " + fontStyle + "."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	public static int getMediumFontHeight(double scale) {
		// The medium normal font's height is scaled and truncated, so height 11 at scale 1.5 gives
		// 16.
		return (int)(scale * FigureUtilities.getFontMetrics(getDiagramFont(SWT.NORMAL, FONT_SET_MEDIUM)).getHeight());
	}
	
	public static int getMediumFontHeight() {
		return getMediumFontHeight(1);
	}
}

/*
 * Label for a connection that leaves all drawing to SelectableLabel and only adds a trace log and
 * a record of the bounds it was last painted with.
 */
package com.normelin.uml.cls.view;

import com.normelin.uml.Activator;
import com.normelin.uml.view.SelectableLabel;

import java.util.logging.Logger;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Image;

/**
 * A label for a connection.
 */
public class ConnectionLabel extends SelectableLabel {

	private static final Logger LOG = Activator.logger(ConnectionLabel.class);

	public ConnectionLabel() {
		super();
	}

	public ConnectionLabel( Image i ) {
		super(i);
	}

	public ConnectionLabel( String s, Image i ) {
		super(s, i);
	}

	public ConnectionLabel( String s ) {
		super(s);
	}

	public void paint(Graphics graphics) {
		super.paint(graphics);
	}

	/** Bounds at the last paint. */
	public Rectangle previous = null;

	protected void paintFigure(Graphics graphics) {	
		LOG.finest("text="+getText()+" bounds="+getBounds()+" visible="+isVisible());
		// A fresh copy is stored only when the bounds changed since the last paint, so previous
		// never shares the figure's own bounds object.
		if ( ! getBounds().equals(previous)) {
			previous = new Rectangle(getBounds());
		}
		super.paintFigure(graphics);
	}
	
	
}

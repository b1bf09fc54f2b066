/*
 * Draws an unfilled circle with a line across it, sitting where a connection meets the edge of its
 * source owner's bounds. Each call to setLocation or setReferencePoint recomputes the slope
 * between the two points and places the center on that line, about one radius beyond the edge the
 * location lies on. It then sets the bounds to a square around that center. The parent must be a
 * ConnectionFigure with a source anchor, and setRadius should come before the points, since
 * placing the center reads the radius.
 */
package com.normelin.uml.cls.view;

import com.normelin.uml.Activator;
import com.normelin.uml.view.ConnectionFigure;

import java.util.logging.Logger;

import org.eclipse.draw2d.Ellipse;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.RotatableDecoration;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Rectangle;

public class NestingDecoration extends Ellipse implements RotatableDecoration {

	private static final Logger LOG = Activator.logger(NestingDecoration.class);
	
	/**
	 * Left empty so the circle stays unfilled.
	 */
	protected void fillShape(Graphics graphics) {
	}
	
	/** Use center(), ascent, radius to draw a line instead. */
	protected void outlineShape(Graphics graphics) {
		super.outlineShape(graphics);
		
		// The line runs perpendicular to the connection, through the center: the offset (dy, -dx)
		// is dotted with the direction (1, ascent) to zero. For example, ascent 1 and radius 5.5
		// give dx = dy ≈ 3.18, a line at -45°. The vertical and horizontal cases use a length of
		// radius-0.5 and a tiny nudge before rounding.
		double ty = 0, tx = 0; // translations reqd
		double dy, dx; // ray signs
		if (Double.isInfinite(ascent)){
			dy = radius-0.5; dx = 0; tx = -0.01;
		} else if (ascent == 0) {
			dy = 0; dx = radius-0.5; ty = -0.01;
		} else {	
			dy = ((radius-1)*ascent)/Math.sqrt(1.0+(ascent*ascent));
			dx = dy/ascent;
		}
		LOG.finest("bounds="+getBounds()+" center="+center+" ascent="+ascent+" dx="+dx+" dy="+dy);
		Point begin = new Point( (int)Math.round(center.preciseX+dy+ty+0), (int)Math.round(center.preciseY-dx+tx+0) );
		Point end = new Point( (int)Math.round(center.preciseX-dy+ty+0), (int)Math.round(center.preciseY+dx+tx+0) );
		graphics.drawLine(begin, end);
	}
	
	/**
	 * radius is rounded to an half integer value.
	 */
	private double radius = 0;
	
	public double radius() {
		return radius;
	}
	
	public void setRadius( double radius ) {
		// Forces an odd number of half pixels, so the radius always ends in .5: 5 gives 10, bumped
		// to 11, so 5.5; 6.3 gives 13, so 6.5.
		long temp = Math.round(radius*2);
		if ((temp % 2) == 0) temp++;
		this.radius = temp / 2.0;
	}
	
	/** incoming connection. */
	private Point location = new Point();
	
	public void setLocation(Point p) {
		location.setLocation(p);
		calculateCenter();
	}
	
	private Point reference = new Point();
	
	public void setReferencePoint(Point p) {
		reference.setLocation(p);
		calculateCenter();
	}
	
	private PrecisionPoint center = new PrecisionPoint();
	
	/**
	 * Output center
	 */
	public PrecisionPoint center() {
		return center;
	}
	
	/**
	 * Start point of nesting line.
	 */
	public Point startPoint() {
		// use absolute dx,dy
		double dx, dy;
		if (Double.isInfinite(ascent)) {
			dx = 0; dy = radius;
		} else {
			dx = (radius-1)/Math.sqrt(1.0+(ascent*ascent));
			dy = ascent * dx;
		}
		// Signs point from the location toward the center, so the returned point is on the
		// circle's side facing the location, at radius-1 from the center (radius when vertical).
		double signumX = Math.signum(center.preciseX - location.x);
		double signumY = Math.signum(center.preciseY - location.y);
		LOG.finest("location="+location+" reference="+reference+" center="+center+" "
				+ "ascent="+ascent+" dx="+dx+" dy="+dy+" signumX="+signumX+" signumY="+signumY);

		return new Point((int)Math.round(center.preciseX - Math.abs(dx)*signumX), (int)Math.round(center.preciseY - Math.abs(dy)*signumY));
	}
	
	private double ascent;

	private void calculateCenter() {
		// Float division, so a vertical connection with differing y gives an infinite slope, which
		// outlineShape and startPoint test for.
		ascent = (float)(location.y-reference.y)/(location.x-reference.x);
		ConnectionFigure conn = (ConnectionFigure)getParent();
		
    	Rectangle node = null;
		node = conn.getSourceAnchor().getOwner().getBounds();
		
		// Consider 4 possible slots for the nested link between the
		// location and reference point.
		
		if (node.x == location.x) {
			// Left
			center.preciseY = location.y - (radius*ascent);
    		// The center is clamped to the node's vertical extent, widened by one radius. x is
    		// then recomputed so the center stays on the line through the location.
    		center.preciseY = range( center.preciseY, node.y-radius, node.y+node.height+radius );
    		center.preciseX = location.x - (ascent == 0? radius : ( location.y - center.preciseY ) / ascent);
		} else if (node.y == location.y) {
			// Top
	    	center.preciseX = location.x - (radius/ascent);
    		center.preciseX = range( center.preciseX, node.x-radius, node.x+node.width+radius );
			center.preciseY = location.y - (location.x-center.preciseX == 0? radius : (location.x-center.preciseX)*ascent);
	    } else if (node.x+node.width == location.x) {
			// Right
			center.preciseY = location.y + (radius * ascent);
	    	center.preciseY = range( center.preciseY, node.y-radius, node.y+node.height+radius );
	    	center.preciseX = location.x + (ascent == 0? radius : ( center.preciseY - location.y ) / ascent);
		} else if (node.y+node.height == location.y) {
			// Bottom
			center.preciseX = location.x + (radius/ascent);
			center.preciseX = range( center.preciseX, node.x-radius, node.x+node.width+radius );
	    	center.preciseY = location.y + (location.x-center.preciseX == 0? radius : (center.preciseX-location.x)*ascent);
		} else {
			// When the location is on none of the four edges, the center keeps its previous value.
			LOG.warning("calculateCenter() location="+location+" reference="+reference+" node="+node);
		}
		
		LOG.entering(getClass().getName(), "calculateCenter()", "center="+center+" ascent="+ascent+" radius="+radius);
		// For example, center (100, 50) with radius 5.5 gives the square at (95, 45) with side 11.
		Rectangle r = Rectangle.SINGLETON;
		r.setLocation((int)Math.round(center.preciseX - radius), (int)Math.round(center.preciseY - radius));
		r.setSize((int)Math.round(2 * radius), (int)Math.round(2 * radius));
		setBounds(r);
		LOG.exiting(getClass().getName(), "calculateCenter()", "bounds="+r);
	}
	
	/**
	 * Clamps value into [min, max], with max winning when min exceeds max.
	 */
	private static double range(double value, double min, double max) {
		return Math.min(max, Math.max(value, min));
	}
}

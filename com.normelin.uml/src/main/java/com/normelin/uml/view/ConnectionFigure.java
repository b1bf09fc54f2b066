/*
 * A polyline connection that can turn its current routed points into a bendpoint routing
 * constraint. It draws itself with an optional custom dash pattern and an adjusted start point for
 * nesting decorations, and carries plain view flags: routed, dragged, a hash key and the corner
 * used for self-connections.
 */
package com.normelin.uml.view;

import com.normelin.uml.Activator;
import com.normelin.uml.cls.view.NestingDecoration;
import com.normelin.uml.cls.view.RelativeBendpoint;
import com.normelin.uml.model.diagram.Node;
import com.normelin.uml.util.Helper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import org.eclipse.draw2d.Bendpoint;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.draw2d.RotatableDecoration;
import org.eclipse.draw2d.geometry.PointList;

public class ConnectionFigure extends PolylineConnection {
	private static final Logger LOG = Activator.logger(ConnectionFigure.class);

	private int[] dashes;
	
	public ConnectionFigure() {
		super();
		// Connections count as routed unless setRouting changes it.
		this.isRouted = true;
	}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder(Helper.baseClassName(getClass().getName()));
		s.append(": isRouted="); //$NON-NLS-1$ 
		s.append(isRouted());
		for (int i = 0; i < getPoints().size(); i++)
			s.append(" i=" + i + ":" + getPoints().getPoint(i)); //$NON-NLS-1$ //$NON-NLS-2$
		return s.toString();
	}

	/**
	 * Set the routing constraint to be the interior (not endpoint) coordinates of the current
	 * points. This is so the routing will retain these points upon subsequent updates.
	 */
	public void setRoutingConstraintFromPointList() {
		// When the points are unchanged, the existing constraint list is kept. Otherwise every
		// interior point becomes a RelativeBendpoint, so four points give two bendpoints and the
		// two endpoints are not stored.
		if (!arePointsDifferentFromConstraint()) return;
		List<RelativeBendpoint> lastBendPoints = new ArrayList<RelativeBendpoint>();
		RelativeBendpoint bendPoint;
		for (int i = 1; i < getPoints().size() - 1; i++) {
			bendPoint = new RelativeBendpoint(this);
			bendPoint.setRelativeDimensions(getPoints().getPoint(i));
			lastBendPoints.add(bendPoint);
		}
		setRoutingConstraint(lastBendPoints);
	}
	
	private boolean arePointsDifferentFromConstraint() {
		@SuppressWarnings("unchecked") // routing constraint has to be List<Bendpoint> if not null
		List<Bendpoint> bendpoints = (List<Bendpoint>)getRoutingConstraint();
		PointList points = getPoints();
		// Without a constraint, the points differ only if there are interior ones. A count
		// mismatch differs at once; otherwise interior points are compared in order with the
		// bendpoint locations.
		if (bendpoints == null) return points.size() != 2;
		if (bendpoints.size() != points.size() - 2) return true;
		Iterator<Bendpoint> i = bendpoints.iterator();
		for (int j = 1; j < points.size() - 1 && i.hasNext(); j++) {
			Bendpoint bendpoint = i.next();
			if (!points.getPoint(j).equals(bendpoint.getLocation())) return true;
		}
		return false;
	}
	
	public void setLineDash(int[] dashes) {
		this.dashes = dashes;
	}
	
	@Override
	protected void outlineShape(Graphics graphics) {
		// Works on a copy, so replacing the first point does not change the connection's own point
		// list; with a NestingDecoration at the source, the line starts at its startPoint instead.
		PointList points = new PointList();
		points.addAll(getPoints());
		if (getSourceDecoration() instanceof NestingDecoration) {
			NestingDecoration circle = (NestingDecoration)getSourceDecoration();
			points.setPoint(circle.startPoint(), 0); 
		}
		// The stored dashes take effect only when the line style is already LINE_CUSTOM.
		if (graphics.getLineStyle() == Graphics.LINE_CUSTOM)
			graphics.setLineDash(dashes);
		graphics.drawPolyline(points);
	
		LOG.finest(" points=" + Helper.toString(points));
	}
	
	@Override
	public RotatableDecoration getSourceDecoration() {
		return super.getSourceDecoration();
	}

	@Override
	public RotatableDecoration getTargetDecoration() {
		return super.getTargetDecoration();
	}

	private boolean isRouted;
	public boolean isRouted() { return isRouted; }
	public void setRouting(boolean isRouted) { this.isRouted = isRouted; }

	private boolean isDragged = false;
	public boolean isDragged() { return isDragged; }
	public void setDragged(boolean isDragged) { this.isDragged = isDragged; }

	private Object hashKey = null;
	public Object hashKey() { return hashKey; }
	public void setHashKey(Object hashKey) { this.hashKey = hashKey; }

	@Override
	public void setTargetAnchor(ConnectionAnchor anchor) {
		LOG.finest("anchor=" + (anchor == null ? null : anchor.getClass()));
		// The router's remove runs only when the anchor really changes and both an old anchor and
		// a router exist, and it runs before the new anchor is set.
		if (anchor != getTargetAnchor() && getTargetAnchor() != null && getConnectionRouter() != null)
			getConnectionRouter().remove(this);
		super.setTargetAnchor(anchor);
	}

	private Node.Corner selfConnectionCorner = Node.Corner.BOTTOM_RIGHT;
	public Node.Corner selfConnectionCorner() { return selfConnectionCorner; }
	public void setSelfConnectionCorner(Node.Corner corner) {
		// A null corner is ignored, so the corner is never null and starts as BOTTOM_RIGHT.
		if (corner == null) return;
		selfConnectionCorner = corner;
	}
}

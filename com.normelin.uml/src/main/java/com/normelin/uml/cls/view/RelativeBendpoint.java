package com.normelin.uml.cls.view;

import com.normelin.uml.view.ConnectionFigure;

import org.eclipse.draw2d.Bendpoint;
import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * A bendpoint stored as offsets from both anchors' reference points, blended by weight so it
 * follows both ends.
 */
public class RelativeBendpoint implements Bendpoint {
	public RelativeBendpoint(Connection connection) {
		this.connection = (ConnectionFigure)connection;
	}

	public String toString() {
		return "RelativeBend" + getLocation().toString();
	}

	/**
	 * Must be called before getLocation, because both offsets stay null until then. The location
	 * is relative, as the connection's points are, so the offsets are taken from the reference
	 * points made relative too.
	 */
	public void setRelativeDimensions(Point location) {
		Point refSource = getConnection().getSourceAnchor().getReferencePoint().getCopy();
		Point refTarget = getConnection().getTargetAnchor().getReferencePoint().getCopy();
		getConnection().translateToRelative(refSource);
		getConnection().translateToRelative(refTarget);
		dimSource = location.getDifference(refSource);
		dimTarget = location.getDifference(refTarget);
	}

	private Dimension dimSource = null;

	private Dimension dimTarget = null;

	private ConnectionFigure connection;

	protected ConnectionFigure getConnection() {
		return connection;
	}

	/*
	 * public API
	 */
	public Point getLocation() {
		Point refSource = getConnection().getSourceAnchor().getReferencePoint();
		Point refTarget = getConnection().getTargetAnchor().getReferencePoint();
		Point p = new Point();

		// Copies are translated, so the stored offsets keep their original units.
		Dimension dimSource = this.dimSource.getCopy();
		Dimension dimTarget = this.dimTarget.getCopy();

		getConnection().translateToAbsolute(dimSource);
		getConnection().translateToAbsolute(dimTarget);

		// A source-based point (10,20) and a target-based point (30,40) with weight 0.5 give
		// (20,30). The int cast truncates.
		p.x = (int)( ( refSource.x + dimSource.width ) * ( 1.0f - weight ) + weight * ( refTarget.x + dimTarget.width ) );
		p.y = (int)( ( refSource.y + dimSource.height ) * ( 1.0f - weight ) + weight * ( refTarget.y + dimTarget.height ) );

		// with the relative bendpoint calculated for the currently
		// established layout (with the Figures as layed out at design time)
		// we need to translate the coords back to relative

		getConnection().translateToRelative(p);
		IFigure source = getConnection().getSourceAnchor().getOwner();
		if (source != null) {
			Rectangle rectStart = source.getBounds();
			if (getConnection().isRouted() && rectStart.contains(p)) {
			}
		}

		IFigure target = getConnection().getTargetAnchor().getOwner();
		if (target != null) {
			Rectangle rectEnd = target.getBounds();
			if (rectEnd.contains(p)) {
			}
		}
		return p;
	}

	private float weight = 0.5f;

	/**
	 * 0 follows only the source offset and 1 only the target offset.
	 */
	public void setWeight(float weight) {
		this.weight = weight;
	}
}

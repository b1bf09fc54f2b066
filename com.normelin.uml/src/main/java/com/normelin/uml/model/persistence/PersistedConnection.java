/*
 * Base for saved connections: keeps the list of bendpoints and adds it to the inherited toString.
 */
package com.normelin.uml.model.persistence;

import com.normelin.uml.util.Helper;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;

public abstract class PersistedConnection<V extends PersistedDiagramVisitor> extends PersistedElement<V> {

	@Override
	public String toString() {
		return super.toString() + " bendpoints=" + Helper.toString(bendpoints());
	}

	/**
	 * Implicit collection: each point is written directly as a "bendpoint" element, with no
	 * wrapping list element.
	 */
	@XStreamImplicit(itemFieldName = "bendpoint")
	private List<Point> bendpoints;

	public PersistedConnection() {
		bendpoints = new ArrayList<Point>();
	}

	public int bendpointCount() {
		return bendpoints().size();
	}

	/**
	 * The field can be null after XStream reads a saved connection, so an empty list is created on
	 * first access.
	 */
	public List<Point> bendpoints() {
		if (bendpoints == null) bendpoints = new ArrayList<Point>();
		return bendpoints;
	}

	public void setBendpoints(List bendpoints) {
		// Copies the given points into a new list, so later changes to the caller's list do not
		// affect this connection; the raw List is copied without type checks.
		this.bendpoints = new ArrayList<Point>(bendpoints);
	}
}

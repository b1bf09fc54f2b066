/*
 * Abstract model of a link between two nodes, held as a map from end type to ConnectionEnd plus an
 * ordered list of bendpoints. Subclasses supply the end objects through createEnd. attach and
 * detach pass the work to both ends, which add or remove themselves on their nodes, and keep the
 * attached flag in step. Bendpoint edits fire structure events so listeners can follow them.
 */
package com.normelin.uml.model.diagram;

import com.normelin.uml.util.Helper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.geometry.Point;

/**
 * A connection between two {@link Node}s.
 */
public abstract class Connection extends DiagramElement {

	public Connection() {
		// Ends are stored directly, not through putEnd, so setConnection is not called on them
		// here.
		ends.put(ConnectionEnd.Type.SOURCE, createEnd(ConnectionEnd.Type.SOURCE));
		ends.put(ConnectionEnd.Type.TARGET, createEnd(ConnectionEnd.Type.TARGET));
	}

	public Connection(Node source, Node target) {
		this();
		sourceEnd().setNode(source);
		targetEnd().setNode(target);
	}
	
	/**
	 * Whether the connection is attached between two {@link Node}s.
	 */
	private boolean attached = false;
	
	public boolean isAttached() {
		return attached;
	}

	public void attach() {
		// Source before target; an end whose node is null does nothing, yet the flag is still set.
		sourceEnd().attach();
		targetEnd().attach();
		attached = true;
	}

	public void detach() {
		sourceEnd().detach();
		targetEnd().detach();
		attached = false;
	}
	
	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return super.toString() + " source={" + sourceEnd().node() + "}"
				+ " target={" + targetEnd().node() + "}" 
				+ " bendpoints=" + Helper.toString(bendpoints());
	}
	
	protected abstract ConnectionEnd createEnd(ConnectionEnd.Type type);

	//
	// Ends
	//
    public static final String PROP_CONNECTION_END = "end";
	
    Map<ConnectionEnd.Type, ConnectionEnd> ends = new HashMap<ConnectionEnd.Type, ConnectionEnd>(2);
    
    public ConnectionEnd getEnd(ConnectionEnd.Type type) {
        return ends.get(type);
    }
    
    protected ConnectionEnd putEnd(ConnectionEnd e) {
        e.setConnection(this);
        return ends.put(e.type(), e);
    }

	public Collection<? extends ConnectionEnd> ends() {
		// Returns the map's live values view, not a copy.
		return ends.values();
	}
	
	public ConnectionEnd sourceEnd() {
		return ends.get(ConnectionEnd.Type.SOURCE);
	}

	public void setSourceEnd(ConnectionEnd sourceEnd) {
		sourceEnd.setType(ConnectionEnd.Type.SOURCE);
	    putEnd(sourceEnd);
	}

	public ConnectionEnd targetEnd() {
		return ends.get(ConnectionEnd.Type.TARGET);
	}
	
	public void setTargetEnd(ConnectionEnd targetEnd) {
		targetEnd.setType(ConnectionEnd.Type.TARGET);
	    putEnd(targetEnd);
	}

	//
	// Bendpoints
	//
    public static final String PROP_BENDPOINT = "bendpoint";
  
    private List<Point> bendpoints = new ArrayList<Point>();

	public int bendpointCount() {
		return bendpoints.size();
	}

	/**
	 * The live list: changes made through it fire no events, unlike insertBendpoint and the other
	 * setters.
	 */
	public List<Point> bendpoints() {
		return bendpoints;
	}

	public Point getBendpoint(int index) {
		// Out-of-range indexes return null instead of throwing; with two bendpoints, index 2 or -1
		// gives null. A copy is returned, so callers cannot move the stored point.
		if (bendpoints.size() == 0 || index < 0 || index >= bendpoints.size()) {
			return null;
		} else {
			return bendpoints.get(index).getCopy();
		}
	}

	public void insertBendpoint(int index, Point point) {
		bendpoints.add(index, point);
        fireStructureAdd(PROP_BENDPOINT, point);
	}

	public void removeBendpoint(int index) {
		Point p = bendpoints.remove(index);
        fireStructureRemove(PROP_BENDPOINT, p);
	}

	public void setBendpoint(int index, Point point) {
		// Reported as a removal of the old point followed by an addition of the new one.
		Point old = bendpoints.set(index, point);
        fireStructureRemove(PROP_BENDPOINT, old);
		fireStructureAdd(PROP_BENDPOINT, point);
	}

	public void setBendpoints(List bendpoints) {
		this.bendpoints = new ArrayList<Point>(bendpoints);
	}
}

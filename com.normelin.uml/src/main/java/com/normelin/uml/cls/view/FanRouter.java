package com.normelin.uml.cls.view;

import com.normelin.uml.Activator;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Ray;

/**
 * Ensure that connections between the same 2 ends do not overlap.
 */
public class FanRouter extends AutomaticRouter {

	private static final Logger LOG = Activator.logger(FanRouter.class);

	/**
	 * A value object containing the source ConnectionAnchor and target
	 * ConnectionAnchor.
	 */
	protected class HashKey {
		private ConnectionAnchor anchor1, anchor2;

		HashKey(Connection conn) {
			anchor1 = conn.getSourceAnchor();
			anchor2 = conn.getTargetAnchor();
		}
		/**
		 * @see Object#equals(Object)
		 */
		public boolean equals(Object o) {
			if (!(o instanceof HashKey)) return false;
			HashKey other = (HashKey)o;
			ConnectionAnchor ca1 = other.getAnchor1();
			ConnectionAnchor ca2 = other.getAnchor2();
			// Matches in either direction, so A to B and B to A share a key and fan out together.
			return ca1.equals(anchor1) && ca2.equals(anchor2)
					|| ca1.equals(anchor2) && ca2.equals(anchor1);
		}
		private ConnectionAnchor getAnchor1() {
			return anchor1;
		}
		private ConnectionAnchor getAnchor2() {
			return anchor2;
		}
		/**
		 * @see Object#hashCode()
		 */
		public int hashCode() {
			// XOR is symmetric in the two anchors, which keeps hashCode consistent with the
			// direction-free equals.
			return anchor1.hashCode() ^ anchor2.hashCode();
		}
	}

    protected Object createHashKey(Connection connection) {
        return new HashKey(connection);
    }
	
	public boolean isHandled(Connection connection) {
		LOG.finest("isHandled()="+(connection.getSourceAnchor().getOwner() != connection.getTargetAnchor().getOwner()));
		// Only connections between different figures; those with the same owner at both ends are
		// left to SelfConnectionRouter.
		return (connection.getSourceAnchor().getOwner() != connection.getTargetAnchor().getOwner());
	}

	/**
	 * The connection needs a bend if it is a simple connection or if
	 * it was moved since it was last routed.
	 */
	protected boolean detectCollision(Connection connection, int index) {
		// Both checks hold when called from route, which tests isRouted and puts the connection in
		// the map first.
		if (! isRouted(connection)) throw new IllegalArgumentException( "! isRouted( connection )" );
		Object key = createHashKey(connection);
		if (! connections.containsValue(key, connection))
			throw new IllegalArgumentException("Connection must be in router's list.");
		
		// simple connection is 2 points: initial & terminal
		if (! wasMoved(connection, index) && connection.getPoints().size() != 2) {
			// Reached only when bends already exist and nothing moved. wasMoved runs first, so the
			// position of a 2-point connection is recorded too and its first move is seen.
			LOG.finest("detectCollision()=false");
			return false;
		}
		
		LOG.finest("detectCollision()=true");
		return true;
	}

	/*
	 * For track changes on termination of connection move.
	 * Opposite direction has same key, so need index.
	 */
    protected class ConnectionPosition {
    	
    	private Point[] points;
    	
    	private int index;

    	protected ConnectionPosition(Connection conn, int index) {
	    	setEndPoints(conn);
	    	setIndex(index);
    	}
    	
    	public String toString() {
    		return "index="+index+" "+points[0]+" "+points[1];
    	}
    	
        public boolean equals(Object o) {
            if (!(o instanceof ConnectionPosition)) return false;
            ConnectionPosition other = (ConnectionPosition)o;
            // indexes match?
            if (index() != other.index()) return false;
            // sources match?
            if (! endPoints()[0].equals(other.endPoints()[0])) return false;
            // targets match?
            if (! endPoints()[1].equals(other.endPoints()[1])) return false;
            return true;
        }
    	
    	private Point[] endPoints() {
			return points;
		}

    	private void setEndPoints( Connection connection ) {
			points = new Point[]{ connection.getSourceAnchor().getReferencePoint(), connection.getTargetAnchor().getReferencePoint() };
		}

		private int index() {
			return index;
		}

		private void setIndex(int index) {
			this.index = index;
		}

    }
    
	private Map<Connection, ConnectionPosition> positions = new HashMap<>();
	
	public void remove(Connection connection) {
		super.remove(connection);
		// Forgets the stored position, so a connection added again is treated as seen for the
		// first time.
		positions.remove(connection);
	}
    
	private boolean wasMoved(Connection connection, int index) {
		ConnectionPosition current = new ConnectionPosition(connection, index);
		ConnectionPosition previous = positions.get(connection);
		// A connection seen for the first time counts as not moved; the current position always
		// replaces the stored one.
		boolean result = previous == null? false : ! current.equals(previous);
		positions.put(connection, current);
		return result;
	}

	/**
	 * Sets the points for the routed connection relative to the parent. Follows
	 * the ConnectionAnchors of the Connection and creates a very slight bend in
	 * the Connection so the connections are visually separated from one another
	 * if layered.
	 * 
	 */
	protected void handleCollision( Connection connection, int index) {
		PointList points = connection.getPoints();

		// get starting point and ending point in ABSOLUTE coordinates
		Point start = getStartPoint(connection);

		// convert to relative coordinates
		connection.translateToRelative(start);

		Point end = getEndPoint(connection);

		// convert to relative coordinates
		connection.translateToRelative(end);

		// return if source and target anchors refer to the same point
		if (start.equals(end)) return;

		Point midPoint = new Point((end.x + start.x) / 2, (end.y + start.y) / 2);
		
		Ray ray;
		// The ray takes the same direction for A to B as for B to A, so a given slot bends to the
		// same side whichever end is the source.
		if (start.getPosition(end) != PositionConstants.WEST && start.getPosition(end) != PositionConstants.NORTH) {
			ray = new Ray(end, start);
		} else {
			ray = new Ray(start, end);
		}
		
		double length = ray.length();
               
		/*calculate the deltas for x and y, these are always 90 degrees
		 * off in direction and path of the ray in order to increase
		 * spacing between connections*/
		double deltaX = getSeparation() * ray.x / length;
		double deltaY = getSeparation() * ray.y / length;
		
		Point bendpoint;
		
		// (index + 1) / 2 is integer division. Slots 0 to 4 get 0, 1, 1, 2, 2 separations,
		// alternating sides, so slot 0 stays on the midpoint.
		if(index % 2 == 0){
			//offset to the left of the midPoint by separation
			bendpoint = new Point(midPoint.x + (index +1) / 2  * (-1.0 * deltaY), midPoint.y + (index +1)  / 2 * deltaX);
		}else{
			//offset to the right of the midPoint by separation
			bendpoint = new Point(midPoint.x + (index +1)  / 2 * deltaY, midPoint.y + (index +1) / 2 * (-1.0 * deltaX));
		}

		//add the bendpoint to the 2nd element of our connections point list
		LOG.finest("bendpoint="+bendpoint+" midPoint="+midPoint);
		// A zero offset drops any existing bend. Otherwise the bend is inserted as the second
		// point, or replaces it when already present.
		if(bendpoint.equals(midPoint)) {
			if(points.size() > 2)
				points.removePoint(1);
		}else if(points.size() == 2) {
			points.insertPoint(bendpoint, 1);
		}else{
			points.setPoint(bendpoint, 1);
		}

		connection.setPoints(points);
	}

}

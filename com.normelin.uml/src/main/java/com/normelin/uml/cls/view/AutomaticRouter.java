package com.normelin.uml.cls.view;

import com.normelin.uml.Activator;
import com.normelin.uml.util.MultiValueMap;
import com.normelin.uml.view.ConnectionFigure;

import java.util.List;
import java.util.logging.Logger;

import org.eclipse.draw2d.AbstractRouter;
import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.ConnectionRouter;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;

/**
 * Base for routers that group connections under a key from createHashKey and bend those sharing a
 * key apart. Subclasses choose the key, which connections they take and how the bend is made.
 */
public abstract class AutomaticRouter extends AbstractRouter {

	private static final Logger LOG = Activator.logger(AutomaticRouter.class);
	
	private ConnectionRouter nextRouter;

	protected ConnectionRouter next() {
		return nextRouter;
	}

	public void setNextRouter(ConnectionRouter router) {
		nextRouter = router;
	}

    protected abstract Object createHashKey(Connection connection);

	/**
	 * List of connections, queryable by hash key.
	 */
	protected MultiValueMap<Object,Connection> connections = new MultiValueMap<>();
	
	/** The separation (in pixels) that multiple connections have from each other. */
	public static final int SEPARATION = 10;
	
	public void route(Connection connection) {
		// clear points
		connection.getPoints().removeAllPoints();
		
		// delegate up (fall back to default endpoint connections)
		if (next() != null) next().route(connection);
		else setEndPoints(connection);
		
		// not a connection this router is responsible for
		if (! isHandled(connection)) return; 
		
		// not routed forces default connection
		if (! isRouted(connection)) {
			LOG.finest("isRouted()=false");
			// An unrouted connection leaves the map, so the others under its key no longer count
			// it when their slots are worked out.
			connections.remove(createHashKey(connection), connection);
			return;
		}
		
		// keep default connection
		if (isDragged(connection)) {
			LOG.finest("isDragged()=true");
			// A dragged connection keeps its plain endpoints and is not put in the map during this
			// call.
			return;
		}

		
		// record in map
		Object hashKey = createHashKey(connection);
		// The int from put is passed on as this connection's slot under the key, and the bend
		// offset depends on it.
		int index = connections.put(hashKey, connection);
		
		// record hash entry
		setHashKey(connection, hashKey);
		
		// connection should route round the corner
		if (detectCollision(connection, index)) {
			handleCollision(connection, index);
			// The bend just computed is stored back as the connection's routing constraint.
			((ConnectionFigure)connection).setRoutingConstraintFromPointList();
		}
	}

	/**
	 * Test whether this is a connection we can/should handle.
	 * @param connection
	 */
    protected abstract boolean isHandled(Connection connection);

	/**
	 * Roughly, does the connection run parallel to another connection.
	 * 
	 * @param connection
	 * @param index
	 */
	protected abstract boolean detectCollision(Connection connection, int index);

	/**
	 * Reroutes the connection so that it does not overlap others.
	 * 
	 * @param connection
	 * @param index
	 */
	protected abstract void handleCollision(Connection connection, int index);

	/**
	 * Part of ConnectionRouter interface.
	 */
	public void invalidate(Connection connection) {
    	// Without both anchors no key can be built, so nothing is invalidated.
    	if ( connection.getSourceAnchor()==null || connection.getTargetAnchor()==null ) return;
    	
        Object connectionKey = createHashKey(connection);
        List con = connections.get(connectionKey);
        if (con != null) {
        	int index = con.indexOf(connection);
        	if (index == -1) return;
        	// Only connections from this one's position onward are invalidated; those before it
        	// keep their slot.
        	for (int i = index; i < con.size(); i++) {
        		Connection conn = (Connection)con.get(i);
        		conn.invalidate();
        	}
        }
    }

	/**
	 * Part of ConnectionRouter interface.
	 */
    public void remove(Connection connection) {
    	if ( connection.getSourceAnchor()==null || connection.getTargetAnchor()==null ) return;
    	
        // Uses the key recorded by setHashKey at route time rather than building a new one from
        // the current anchors.
        Object hashKey = ((ConnectionFigure)connection).hashKey();
        List con = connections.get(hashKey);
        if (con != null) {
        	int index = con.indexOf(connection);
        	connections.remove(hashKey, connection);
        	// indexOf gives -1 when the connection was not listed, and the i >= 0 test then skips
        	// revalidation.
        	for (int i = index; i < con.size() && i >= 0; i++) {
        		Connection conn = (Connection)con.get(i);
        		conn.revalidate();
        	}
        }
        
        // delegate up
        if (next() != null) next().remove(connection);
    }

    /**
     * Part of ConnectionRouter interface.
     */
	public Object getConstraint(Connection connection) {
    	if (next() != null) return next().getConstraint(connection);
    	return null;
    }

	/**
	 * Part of ConnectionRouter interface.
	 */
    public void setConstraint(Connection connection, Object constraint) {
    	// A routed connection only needs its group laid out again; an unrouted one is taken out of
    	// the group.
    	if (((ConnectionFigure)connection).isRouted()) invalidate(connection);
    	else remove(connection);
    	
    	// delegate up
    	if (next() != null) next().setConstraint(connection, constraint);
    }

	private int separation = SEPARATION;

	/**
	 * Configurable separation between multiple connections.
	 */
	public int getSeparation() {
		return separation;
	}

	public void setSeparation(int separation) {
		this.separation = separation;
	}
    
    protected boolean isRouted(Connection connection) {
    	return ((ConnectionFigure)connection).isRouted();
    }

    protected boolean isDragged(Connection connection) {
    	return ((ConnectionFigure)connection).isDragged();
    }
    
    public void setHashKey(Connection connection, Object key) {
    	((ConnectionFigure)connection).setHashKey(key);
    }
    
	/**
	 * Fallback used when there is no next router: a straight line between the two anchor points,
	 * converted to the connection's relative coordinates.
	 */
	protected void setEndPoints( Connection connection ) {
		PointList points = connection.getPoints();
		points.removeAllPoints();

		// get starting point and ending point in ABSOLUTE coordinates
		Point start = getStartPoint(connection);
		Point end = getEndPoint(connection);

		// convert to relative coordinates
		connection.translateToRelative(start);
		connection.translateToRelative(end);

		points.addPoint(start);
		points.addPoint(end);
		connection.setPoints(points);
	}

}

/*
 * Routes connections whose source and target share one owner figure as a loop around a corner of
 * that figure. The hash key is the owner figure, so all its self connections share one list. Each
 * one's index in that list pushes its three bendpoints one separation step further from the
 * corner. The start and end points are the anchor locations aimed at the first and last
 * bendpoints.
 */
package com.normelin.uml.cls.view;

import com.normelin.uml.Activator;
import com.normelin.uml.model.diagram.Node;
import com.normelin.uml.view.ConnectionFigure;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;

public class SelfConnectionRouter extends AutomaticRouter {
	
	private static final Logger LOG = Activator.logger(SelfConnectionRouter.class);
	
    protected Object createHashKey(Connection connection) {
    	return getFigure(connection);
    }
	
	public boolean isHandled(Connection connection) {
		LOG.finest("isHandled()="+(connection.getSourceAnchor().getOwner() == connection.getTargetAnchor().getOwner()));
		return (connection.getSourceAnchor().getOwner() == connection.getTargetAnchor().getOwner());
	}
 
	
    private Map<Connection, Integer> indexes = new HashMap<Connection, Integer>();
    
	public void remove(Connection connection) {
		super.remove(connection);
		indexes.remove(connection);
	}
    
	protected boolean detectCollision(Connection connection, int index) {
		Integer previous = indexes.get(connection);
		// Reroutes when only the two end points exist or the connection's slot in the list
		// changed, then records the current slot.
		boolean result = connection.getPoints().size() == 2 || ! previous.equals(index);
		indexes.put(connection, index);
		LOG.finest("result="+result+" "+connection);
		return result;
	}
	
	/**
	 * Routes the connection around the corner of its figure.
	 * 
	 * @param connection
	 * @param index
	 */
	protected void handleCollision(Connection connection, int index) {
		PointList points = connection.getPoints();
		int size = points.size();

		// Clear all points so that the recalculation does not depend on the previous points
		for( int i=1; i<size-1; i++ ){
			points.removePoint(1);
		}
		
		for( int i=0; i<3; i++ ){
			points.insertPoint(getBendpoint(connection, index, i), i+1);
		}
		
		connection.setPoints(points);
		LOG.finest(connection.toString());
	}
	
	/**
	 * One shared pair, so each call to getStartPoint or getEndPoint overwrites the point returned
	 * by the call before.
	 */
	private static final Point START = new Point(), END = new Point();
	
	protected Point getStartPoint(Connection connection) {
		Point ref = getBendpoint(connection, connections.indexOf(createHashKey(connection), connection), 0);
		return START.setLocation(connection.getSourceAnchor().getLocation(ref));
	}

	protected Point getEndPoint(Connection connection) {
		Point ref = getBendpoint(connection, connections.indexOf(createHashKey(connection), connection), 2);
		return END.setLocation(connection.getTargetAnchor().getLocation(ref));
	}
	
	protected Point getBendpoint(Connection connection, int index, int location){
		// Bottom-right is the default corner for connections that are not ConnectionFigures.
		Node.Corner corner = Node.Corner.BOTTOM_RIGHT;
		if (connection instanceof ConnectionFigure)
			corner = ((ConnectionFigure)connection).selfConnectionCorner();
		Point point = corner.getLocation(getFigure(connection).getBounds());
		
		// With a separation of 10, index 0 sits 10 pixels from the corner and index 1 sits 20
		// pixels.
		int separation = getSeparation() * (index + 1);
		
		Point bendpoint = point.getTranslated(corner.signX(location) * separation, corner.signY(location) * separation);
		connection.translateToAbsolute(bendpoint);
		return bendpoint;
	}
 
	protected IFigure getFigure(Connection connection) {
		return connection.getSourceAnchor().getOwner();
	}
	
}

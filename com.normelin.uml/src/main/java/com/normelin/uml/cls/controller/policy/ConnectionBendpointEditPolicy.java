/*
 * Turns moves, bendpoint edits and an autoroute request on a connection into bendpoint commands
 * against the Connection model. Moving the whole connection shifts every stored bendpoint by the
 * move delta, and autoroute deletes them all. Create and move requests convert the mouse location
 * from absolute to the figure's relative coordinates before building a command. The
 * ConnectionFigure is flagged as dragged from saveOriginalConstraint until
 * restoreOriginalConstraint.
 */
package com.normelin.uml.cls.controller.policy;

import com.normelin.uml.cls.controller.request.LabeledRequest;
import com.normelin.uml.cls.model.command.CreateBendpointCommand;
import com.normelin.uml.cls.model.command.DeleteBendpointCommand;
import com.normelin.uml.cls.model.command.MoveBendpointCommand;
import com.normelin.uml.model.diagram.Connection;
import com.normelin.uml.view.ConnectionFigure;

import java.util.List;

import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.editpolicies.BendpointEditPolicy;
import org.eclipse.gef.requests.BendpointRequest;
import org.eclipse.gef.requests.ChangeBoundsRequest;

public class ConnectionBendpointEditPolicy extends BendpointEditPolicy {
	@Override
	public boolean understandsRequest(Request request) {
		if (super.understandsRequest(request)) {
			return true;
		}

		if (RequestConstants.REQ_MOVE.equals(request.getType())) {
			return true;
		} else if (RequestConstants.REQ_MOVE_BENDPOINT.equals(request.getType())) {
			return true;
		} else if (RequestConstants.REQ_CREATE_BENDPOINT.equals(request.getType())) {
			return true;
		} else if ("com.normelin.uml.display.connection.autoroute".equals(request.getType())) {
			return true;
		}

		return false;
	}

	@Override
	public Command getCommand(Request request) {
		if (RequestConstants.REQ_MOVE.equals(request.getType())) {
			ChangeBoundsRequest changeBoundsRequest = (ChangeBoundsRequest) request;
			// A zero delta yields null rather than an empty compound command. A delta of (5,-3)
			// gives one MoveBendpointCommand per bendpoint, each shifted by 5 in x and -3 in y.
			if (changeBoundsRequest.getMoveDelta().x != 0 || changeBoundsRequest.getMoveDelta().y != 0) {
				CompoundCommand command = new CompoundCommand();

				Connection connection = (Connection) getHost().getModel();
				for (int i = 0; i < connection.bendpointCount(); ++i) {
					command.add(new MoveBendpointCommand(connection, i,
							connection.getBendpoint(i).translate(changeBoundsRequest.getMoveDelta())));
				}

				return command;
			} else {
				return null;
			}
		} else if ("com.normelin.uml.display.connection.autoroute".equals(request.getType())) {
			LabeledRequest labeledRequest = (LabeledRequest) request;
			CompoundCommand command = new CompoundCommand(labeledRequest.label());
			Connection connection = (Connection) getHost().getModel();
			// Deleting from the last index down keeps the remaining indices valid. With 3
			// bendpoints the commands delete 2, 1, 0, whereas deleting index 0 first would shift
			// the others down.
			for (int i = connection.bendpointCount() - 1; i >= 0; --i) {
				command.add(new DeleteBendpointCommand(connection, i));
			}

			return command;
		}

		return super.getCommand(request);
	}

	@Override
	protected Command getCreateBendpointCommand(BendpointRequest request) {
		// The location is copied first, so the request's own point stays in absolute coordinates.
		Point p = request.getLocation().getCopy();
		getHostFigure().translateToRelative(p);
		return new CreateBendpointCommand((Connection) request.getSource().getModel(), request
				.getIndex(), p);
	}

	/**
	 * Handle moves of bendpoints; moving a bendpoint the model does not hold yet creates the missing ones.
	 */
	protected Command getMoveBendpointCommand(BendpointRequest request) {
		Connection connection = (Connection) request.getSource().getModel();

		// A null here means the drawn polyline has a point at this index that the model does not
		// store yet.
		if (connection.getBendpoint(request.getIndex()) == null) {
			CompoundCommand command = new CompoundCommand();
			List bendpoints = connection.bendpoints();
			PointList anchorPoints = ((PolylineConnection) request.getSource().getFigure()).getPoints();
			// One request object is reused for every missing point and overwritten each pass. This
			// works because getCreateBendpointCommand copies the location it is given.
			BendpointRequest imaginaryBpRequest = new BendpointRequest();
			imaginaryBpRequest.setSource(request.getSource());
			imaginaryBpRequest.setType(request.getType());

			// The polyline's points include both anchors, so inner points 1..size-2 map to
			// bendpoint indices 0..size-3. Starting at the stored count creates only the missing
			// ones. With 1 stored bendpoint and 5 polyline points, i runs from 1 to 2; the dragged
			// index takes the request's location and the other takes polyline point i+1.
			for (int i = bendpoints.size(); i < anchorPoints.size() - 2; ++i) {
				if (i == request.getIndex()) {
					command.add(getCreateBendpointCommand(request));
				} else {
					// PointList.getPoint returns a new Point, so this conversion leaves the
					// figure's points unchanged. The point is made absolute because
					// getCreateBendpointCommand converts it back to relative.
					Point location = anchorPoints.getPoint(i + 1);
					getHostFigure().translateToAbsolute(location);
					imaginaryBpRequest.setLocation(location);
					imaginaryBpRequest.setIndex(i);
					command.add(getCreateBendpointCommand(imaginaryBpRequest));
				}
			}
			return command;
		} else {
			Point p = request.getLocation().getCopy();
			getHostFigure().translateToRelative(p);
			return new MoveBendpointCommand((Connection) request.getSource().getModel(), request
					.getIndex(), p);
		}
	}

	@Override
	protected Command getDeleteBendpointCommand(BendpointRequest request) {
		return new DeleteBendpointCommand((Connection) request.getSource().getModel(), request
				.getIndex());
	}

	@Override
	protected void saveOriginalConstraint() {
		super.saveOriginalConstraint();

		// mark the figure as being dragged while its bendpoints are edited
		ConnectionFigure figure = (ConnectionFigure) getConnection();
		figure.setDragged(true);
	}

	@Override
	protected void restoreOriginalConstraint() {
		ConnectionFigure figure = (ConnectionFigure) getConnection();
		// The flag is cleared before the superclass restores the constraint, the reverse of the
		// order in saveOriginalConstraint.
		figure.setDragged(false);

		super.restoreOriginalConstraint();
	}
}

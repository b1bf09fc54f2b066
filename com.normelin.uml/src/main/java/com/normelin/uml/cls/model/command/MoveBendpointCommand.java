/*
 * Moves one bendpoint of a connection to a new location. Undo writes back the bendpoint that was
 * read when the command was created.
 */
package com.normelin.uml.cls.model.command;

import com.normelin.uml.Activator;
import com.normelin.uml.model.diagram.Connection;

import java.util.logging.Logger;

import org.eclipse.draw2d.geometry.Point;

/**
 * Command to move a bendpoint along a connection.
 */
public class MoveBendpointCommand extends BendpointCommand {
	private static final Logger LOG = Activator.logger(MoveBendpointCommand.class);

	private final Point savedBendpoint;

	public MoveBendpointCommand(Connection connection, int index, Point location) {
		super("Move Bendpoint", connection, index, location);
		// The old position is read in the constructor, so undo restores it even if execute left
		// the bendpoint unchanged.
		this.savedBendpoint = connection.getBendpoint(getIndex());
	}

	public void execute() {
		LOG.entering(getClass().getName(), "execute");

		Connection connection = getConnection();
		// The move is skipped when the new location falls inside the bounds of either end's node.
		if(!connection.sourceEnd().node().position().contains(getLocation()) 
				&& !connection.targetEnd().node().position().contains(getLocation())) {
			connection.setBendpoint(getIndex(), getLocation());
		}
	}

	public void undo() {
		getConnection().setBendpoint(getIndex(), savedBendpoint);
	}
}

/*
 * Removes the bendpoint at the stored index; undo reinserts the point saved when the command was
 * built.
 */
package com.normelin.uml.cls.model.command;

import com.normelin.uml.Activator;
import com.normelin.uml.model.diagram.Connection;

import java.util.logging.Logger;

import org.eclipse.draw2d.geometry.Point;

public class DeleteBendpointCommand extends BendpointCommand {
	private static final Logger LOG = Activator.logger(DeleteBendpointCommand.class);
	
	/**
	 * Field initializers run after the super constructor, so the connection and index are already
	 * set when the point is read here.
	 */
	private final Point bendpoint = getConnection().getBendpoint(getIndex());
	
	public DeleteBendpointCommand(Connection connection, int index) {
		super("Delete Bendpoint", connection, index, null);
	}
	
	@Override
	public void execute() {
		LOG.entering(getClass().getName(), "execute"); //$NON-NLS-1$
		// Removal is skipped when the connection has no bendpoints.
		if (getConnection().bendpointCount() > 0) {
			getConnection().removeBendpoint(getIndex());
		}
	}
	
	public void undo() {
		getConnection().insertBendpoint(getIndex(), bendpoint);
	}
}

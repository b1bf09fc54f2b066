/*
 * Inserts a bendpoint at the stored index and location; undo removes the bendpoint at that same
 * index.
 */
package com.normelin.uml.cls.model.command;

import com.normelin.uml.Activator;
import com.normelin.uml.model.diagram.Connection;

import java.util.logging.Logger;

import org.eclipse.draw2d.geometry.Point;

public class CreateBendpointCommand extends BendpointCommand {
	private static final Logger LOG = Activator.logger(CreateBendpointCommand.class);
	
	public CreateBendpointCommand(Connection connection, int index, Point location) {
		super("Create Bendpoint", connection, index, location);
	}
	
	@Override
	public void execute() {
		LOG.entering(getClass().getName(), "execute"); //$NON-NLS-1$
		// Copies the location, so later changes to the stored Point do not move the inserted
		// bendpoint.
		Point bendpoint = new Point(getLocation());
		getConnection().insertBendpoint(getIndex(), bendpoint);
	}
	
	public void undo() {
		getConnection().removeBendpoint(getIndex());
	}
}

/*
 * Base for bendpoint commands: it holds a connection, a bendpoint index and a location, all fixed
 * at construction, and subclasses read them through the getters.
 */
package com.normelin.uml.cls.model.command;

import com.normelin.uml.model.diagram.Connection;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.commands.Command;

public abstract class BendpointCommand extends Command {
	private final Connection connection;
	/**
	 * Position in the connection's bendpoint list, used both to insert and to remove.
	 */
	private final int index;
	private final Point location;
	
	public BendpointCommand(String label, Connection connection, int index, Point location) {
		super(label);
		this.connection = connection;
		this.index = index;
		this.location = location;
	}

	protected Connection getConnection() {
		return connection;
	}

	protected int getIndex() {
		return index;
	}

	protected Point getLocation() {
		return location;
	}
}

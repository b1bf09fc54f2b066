/*
 * GEF command labelled Delete Node. execute detaches every connection touching the node and
 * remembers those connections in a set; undo reattaches them and redo detaches them again. The
 * constructor's flag decides whether GEF offers undo.
 */
package com.normelin.uml.model.command;

import com.normelin.uml.Activator;
import com.normelin.uml.model.diagram.Connection;
import com.normelin.uml.model.diagram.ConnectionEnd;
import com.normelin.uml.model.diagram.Node;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Logger;

import org.eclipse.gef.commands.Command;

/**
 * Remove a {@link Node} from a {@link Diagram}.
 */
public class RemoveNodeCommand<T extends Node> extends Command {
	private static final Logger LOG = Activator.logger(RemoveNodeCommand.class);

	public RemoveNodeCommand(T node, boolean canUndo) {
		super("Delete Node");
		LOG.entering(this.getClass().getName(),
				"RemoveNodeCommand( node={" + node + "} )");
		this.node = node;
		this.canUndo = canUndo;
	}

	protected final T node;

	/**
	 * Filled by execute and read by undo and redo; being a set, it holds a connection once even
	 * when both of its ends sit on this node.
	 */
	private final Set<Connection> connections = new HashSet<Connection>();

	private final boolean canUndo;

	/**
	 * @see org.eclipse.gef.commands.Command#canUndo()
	 */
	@Override
	public boolean canUndo() {
		return canUndo;
	}

	/**
	 * @see org.eclipse.gef.commands.Command#execute()
	 */
	@Override
	public void execute() {
		LOG.entering(this.getClass().getName(), "execute");
		
		// Iterates over a copy because detach removes ends from the node's own list while the loop
		// runs.
		for (ConnectionEnd end : new ArrayList<ConnectionEnd>(node.connectionEnds())) {
			connections.add(end.connection());
			// Skips a connection that is already detached, such as the second end of a
			// self-connection.
			if (end.connection().isAttached()) {
				end.connection().detach();
			}
		}
	}

	/**
	 * @see org.eclipse.gef.commands.Command#undo()
	 */
	@Override
	public void undo() {
		for (Connection connection : connections) {
			if (!connection.isAttached()) {
				connection.attach();
			}
		}
	}

	/**
	 * @see org.eclipse.gef.commands.Command#redo()
	 */
	@Override
	public void redo() {
		for (Connection connection : connections) {
			if (connection.isAttached()) {
				connection.detach();
			}
		}
	}
}

package com.normelin.uml.model.command;

import com.normelin.uml.Activator;
import com.normelin.uml.UMLException;
import com.normelin.uml.model.diagram.Connection;
import com.normelin.uml.model.diagram.ConnectionEnd;
import com.normelin.uml.model.diagram.Node;

import java.util.logging.Logger;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;

/**
 * Remove a {@link Connection} from a {@link Diagram}.
 */
public class RemoveConnectionCommand extends Command {
	private static final Logger LOG = Activator.logger(RemoveConnectionCommand.class);

	/**
	 * Create a {@link CompoundCommand} that will delete all
	 * {@link Connection}s attached to the given node.
	 */
	public static CompoundCommand create(Node node) {
		CompoundCommand cmd = new CompoundCommand();
		for (ConnectionEnd end : node.connectionEnds()) {
			if (end.oppositeEnd().node() != node) {
				// Don't remove connection if it is a recursive connection.
				cmd.add(new RemoveConnectionCommand(end.connection()));
			}
		}
		return cmd;
	}

	public RemoveConnectionCommand(Connection connection) {
		super("Delete Connection");
		this.connection = connection;
	}

	private final Connection connection;

	/**
	 * @see org.eclipse.gef.commands.Command#execute()
	 */
	@Override
	public void execute() {
		LOG.entering(this.getClass().getName(), "execute");
		if (connection.isAttached()) {
			connection.detach();
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.gef.commands.Command#undo()
	 */
	public void undo() throws UMLException {
		if (!connection.isAttached()) {
			connection.attach();
		}
	}

}

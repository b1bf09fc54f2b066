/*
 * GEF command that adds a connection by attaching it to its nodes on execute and removes it again
 * by detaching it on undo; redo uses GEF's default, which calls execute.
 */
package com.normelin.uml.model.command;

import com.normelin.uml.model.diagram.Connection;

import org.eclipse.gef.commands.Command;

/**
 * Add a {@link Connection} to a {@link Diagram}.
 */
public class AddConnectionCommand extends Command {
	
	public AddConnectionCommand(String label, Connection connection) {
		super(label);
		this.connection = connection;
	}

	protected final Connection connection;

	public Connection connection() {
		return connection;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.gef.commands.Command#execute()
	 */
	@Override
	public void execute() {
		connection.attach();
	}

	/**
	 * @see org.eclipse.gef.commands.Command#undo()
	 */
	@Override
	public void undo() {
		connection.detach();
	}
}

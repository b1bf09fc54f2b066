package com.normelin.uml.model.command;

import org.eclipse.gef.commands.Command;

/**
 * A command that does nothing by itself; it only signals a change on the
 * command stack.
 */
public class EmptyCommand extends Command {
	
	public EmptyCommand() {
		super();
	}

	public EmptyCommand(String label) {
		super(label);
	}

	public EmptyCommand(boolean canUndo) {
		this.canUndo = canUndo;
	}

	private boolean canUndo = false;

	/* (non-Javadoc)
	 * @see org.eclipse.gef.commands.Command#canUndo()
	 */
	@Override
	public boolean canUndo() {
		return canUndo;
	}
}

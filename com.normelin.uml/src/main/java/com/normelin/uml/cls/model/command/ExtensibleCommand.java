package com.normelin.uml.cls.model.command;

import com.normelin.uml.Activator;
import com.normelin.uml.UMLException;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.swt.custom.BusyIndicator;

/**
 * Abstract base class for compound commands that can register additional
 * commands to execute after their own work has been done.
 */
public abstract class ExtensibleCommand extends CompoundCommand {
	private static final Logger LOG = Activator.logger(ExtensibleCommand.class);

	public ExtensibleCommand(final String s) {
		super(s);
	}

	/**
	 * An empty child list counts as executable here, so a command whose work is all in executeImpl
	 * can still run; any null or non-executable child blocks the whole command.
	 */
	public boolean canExecute() {
		for (int i = 0; i < getCommands().size(); i++) {
			final Command cmd = (Command) getCommands().get(i);
			if (cmd == null) {
				return false;
			}
			if (!cmd.canExecute()) {
				return false;
			}
		}

		return true;
	}

	public boolean canUndo() {
		for (int i = 0; i < getCommands().size(); i++) {
			final Command cmd = (Command) getCommands().get(i);
			if (cmd == null) {
				return false;
			}
			if (!cmd.canUndo()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Order is fixed: own work first, then children added so far, then final commands. A
	 * UMLException passes through unchanged, any other Throwable is wrapped, and in both cases no
	 * child runs.
	 */
	public final void execute() {

		LOG.entering(getClass().getName(), "execute");
		BusyIndicator.showWhile(null, new Runnable() {
			public void run() {
				try {
					executeImpl();
				} catch (UMLException e) {
					throw e;
				} catch (Throwable t) {
					throw new UMLException(t);
				}
				ExtensibleCommand.super.execute();
				
				// Each final command is added only after it has run, so super.execute() above
				// never runs it twice, yet undo and redo include it.
				for(Command command: finalCommands) {
					command.execute();
					add(command);
				}
			}
		});
	}

	/**
	 * Does the actual control of executing the side-effect of the command.
	 * Doesn't have to worry about undo.
	 */
	protected abstract void executeImpl() throws UMLException;

	/**
	 * Undo reverts children before own work; redo below does own work before children, mirroring
	 * execute.
	 */
	public void undo() {
		super.undo();
		undoImpl();
	}

	protected abstract void undoImpl() throws UMLException;

	public void redo() {
		redoImpl();
		super.redo();
	}

	protected void redoImpl() throws UMLException {
		// by default redoing simply repeats the command's own work
		executeImpl();
	}
	
	private List<Command> finalCommands = new ArrayList<Command>();

	/**
	 * Registers a command to be executed after this one. Once executed it is
	 * added to this compound command, so it takes part in undo and redo.
	 *
	 * @param command
	 *        command to be run after this one
	 */
	public void addFinal(Command command) {
		this.finalCommands.add(command);
	}
	
	/**
	 * Returning this keeps the command from being replaced by a lone child, which would skip
	 * executeImpl and undoImpl.
	 */
	@Override
	public Command unwrap() {
		return this;
	}

}

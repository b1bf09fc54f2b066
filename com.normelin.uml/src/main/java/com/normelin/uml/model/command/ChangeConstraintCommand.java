/*
 * GEF command that moves or resizes a node by replacing its position rectangle, and puts back the
 * earlier rectangle on undo.
 */
package com.normelin.uml.model.command;

import com.normelin.uml.Activator;
import com.normelin.uml.model.diagram.Node;

import java.util.logging.Logger;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.Command;

/**
 * Move/Resize {@link Node}s within a {@link Diagram}.
 */
public class ChangeConstraintCommand extends Command {
	private static final Logger LOG = Activator.logger(ChangeConstraintCommand.class);

	public ChangeConstraintCommand(Node node, Rectangle constraint) {
		super("Move/Resize");
		this.node = node;
		// The old rectangle is read when the command is built, not when it runs, so undo returns
		// the node to where it was at construction time.
		oldConstraint = node.position();
		newConstraint = constraint;
	}

	private final Node node;

	private final Rectangle oldConstraint;

	private final Rectangle newConstraint;

	public Node node() {
		return node;
	}

	public Rectangle oldConstraint() {
		return oldConstraint;
	}

	public Rectangle newConstraint() {
		return newConstraint;
	}

	/**
	 * @see org.eclipse.gef.commands.Command#execute()
	 */
	@Override
	public void execute() {
		LOG.fine(" new=" + newConstraint + " node=" + node);
		node.setPosition(newConstraint);
	}

	/**
	 * @see org.eclipse.gef.commands.Command#undo()
	 */
	@Override
	public void undo() {
		node.setPosition(oldConstraint);
	}
}

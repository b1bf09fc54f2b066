/*
 * Asks a node to fire a refresh. Undo sets the node's position back to the one read when the
 * command was created.
 */
package com.normelin.uml.cls.model.command;

import com.normelin.uml.Activator;
import com.normelin.uml.model.diagram.Node;

import java.util.logging.Logger;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.Command;

/**
 * Command to refresh a node.
 */
public class RefreshCommand extends Command {
	private static final Logger LOG = Activator.logger(RefreshCommand.class);

	private final Node node;
	private final Rectangle oldConstraint;

	public RefreshCommand(Node node) {
		super("Refresh");
		this.node = node;
		// The position is captured in the constructor, before any refresh, so undo restores the
		// bounds from that moment.
		this.oldConstraint = node.position();
	}

	public void execute() {
		LOG.entering(getClass().getName(), "execute");

		node.fireRefresh();
	}

	public void undo() {
		node.setPosition(oldConstraint);
	}
}

/*
 * GEF command that moves a node to another position in the diagram's node list and restores the
 * previous position on undo.
 */
package com.normelin.uml.model.command;

import com.normelin.uml.Activator;
import com.normelin.uml.model.diagram.Diagram;
import com.normelin.uml.model.diagram.Node;

import java.util.logging.Logger;

import org.eclipse.gef.commands.Command;

public class SetNodeIndexCommand extends Command {
	private static final Logger LOG = Activator.logger(SetNodeIndexCommand.class);

	public SetNodeIndexCommand(String label, Diagram diagram, Node node,
			int index) {
		super(label);
		this.node = node;
		this.diagram = diagram;
		this.newIndex = index;
		// Taken when the command is built; for nodes [a, b, c], moving c to 0 stores 2 here for
		// undo.
		this.oldIndex = diagram.nodes().indexOf(node);
	}

	private final Diagram diagram;

	private final Node node;

	private final int oldIndex;

	private final int newIndex;

	/**
	 * @see org.eclipse.gef.commands.Command#execute()
	 */
	@Override
	public void execute() {
		LOG.entering(this.getClass().getName(), "execute");

		diagram.setNodeIndex(node, newIndex);
	}

	/**
	 * @see org.eclipse.gef.commands.Command#undo()
	 */
	@Override
	public void undo() {
		diagram.setNodeIndex(node, oldIndex);
	}
}

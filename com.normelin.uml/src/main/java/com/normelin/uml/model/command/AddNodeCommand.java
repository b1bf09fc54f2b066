/*
 * GEF command that inserts a node into a diagram on execute and removes it on undo; setDiagram can
 * change the target diagram before execution.
 */
package com.normelin.uml.model.command;

import com.normelin.uml.Activator;
import com.normelin.uml.model.diagram.Diagram;
import com.normelin.uml.model.diagram.Node;

import java.util.logging.Logger;

import org.eclipse.gef.commands.Command;

/**
 * Add a {@link Node} to a {@link Diagram}.
 */
public class AddNodeCommand extends Command {
	
	private static final Logger LOG = Activator.logger(AddNodeCommand.class);

	/**
	 * @param label Command label
	 * @param node Node to add
	 */
	public AddNodeCommand(String label, Diagram diagram, Node node) {
		super(label);
		this.node = node;
		this.diagram = diagram;
	}

	public AddNodeCommand(String label, Diagram diagram, Node node, int index) {
		this(label, diagram, node);
		this.index  = index;
	}
	
	/**
	 * -1 means no position was given, so execute appends the node at the end of the diagram's
	 * list; the four-argument constructor sets a real index.
	 */
	private int index = -1;

	private Node node;

	private Diagram diagram;

	public Node node() {
		return node;
	}
	
	public Diagram diagram() {
		return diagram;
	}
	
	public void setDiagram(Diagram diagram) {
		this.diagram = diagram;
	}
	
	@Override
	public void execute() {
		LOG.entering(this.getClass().getName(), "execute");

		if (index != -1) {
			diagram.addNode(index, node());
		} else {
			diagram.addNode(node());
		}
	}

	/**
	 * @see org.eclipse.gef.commands.Command#undo()
	 */
	@Override
	public void undo() {
		diagram.removeNode(node());
	}
}

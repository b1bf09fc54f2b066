/*
 * Reattaches one connection end from its current node to a target node. Undo reattaches it to the
 * node it had when the command was created.
 */
package com.normelin.uml.cls.model.command;

import com.normelin.uml.model.diagram.ConnectionEnd;
import com.normelin.uml.model.diagram.Node;

import org.eclipse.gef.commands.Command;

/**
 * Command that manages the moving of a connection from one node to another.
 */
public class MoveConnectionEndCommand extends Command {
	protected final ConnectionEnd end;
	protected final Node source;
	protected final Node target;

	public MoveConnectionEndCommand(String label, ConnectionEnd end, Node target) {
		super(label);
		this.end = end;
		// The original node is captured at construction and is used by undo.
		this.source = end.node();
		this.target = target;
	}

	public void execute() {
		// The end is detached while it still refers to the old node and attached only after it
		// refers to the new one.
		end.detach();
		end.setNode(target);
		end.attach();
	}

	public void undo() {
		end.detach();
		end.setNode(source);
		end.attach();
	}
}

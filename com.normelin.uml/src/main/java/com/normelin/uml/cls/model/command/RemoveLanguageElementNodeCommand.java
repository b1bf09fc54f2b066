package com.normelin.uml.cls.model.command;

import com.normelin.uml.model.command.RemoveNodeCommand;
import com.normelin.uml.model.diagram.Diagram;
import com.normelin.uml.model.diagram.LanguageElementNode;

public class RemoveLanguageElementNodeCommand extends RemoveNodeCommand<LanguageElementNode> {

	public RemoveLanguageElementNodeCommand(final LanguageElementNode node, final boolean canUndo) {
		super(node, canUndo);
	}

	/**
	 * Node and handle are removed before super.execute(); undo runs super.undo() first, then
	 * re-adds the handle before the node. node.parent() must still return the diagram after
	 * removal, since undo and redo read it.
	 */
	public void execute() {
		final Diagram diagram = this.node.parent();
        diagram.removeNode(this.node);
        diagram.handle().removeLanguageElementHandle(this.node.model());
		super.execute();
	}

	public void undo() {
		super.undo();
		final Diagram diagram = this.node.parent();
		diagram.handle().addLanguageElementHandle(this.node.model());
		diagram.addNode(this.node);
	}

	/**
	 * Redo repeats execute's removal steps directly, then calls super.redo() rather than
	 * execute().
	 */
	public void redo() {
		final Diagram diagram = this.node.parent();
        diagram.removeNode(this.node);
        diagram.handle().removeLanguageElementHandle(this.node.model());
        super.redo();
	}
}

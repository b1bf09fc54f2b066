package com.normelin.uml.cls.model.command;

import com.normelin.uml.model.command.RemoveNodeCommand;
import com.normelin.uml.model.diagram.Diagram;
import com.normelin.uml.model.diagram.LanguageElementNode;

public class RemoveLanguageElementNodeCommand extends RemoveNodeCommand<LanguageElementNode> {

	public RemoveLanguageElementNodeCommand(final LanguageElementNode node, final boolean canUndo) {
		super(node, canUndo);
	}

	/**
	 * Node and handle are removed before super.execute(); undo re-adds the handle and the node
	 * before super.undo(), so the node's edit parts exist when its connections come back.
	 * node.parent() must still return the diagram after removal, since undo and redo read it.
	 */
	public void execute() {
		final Diagram diagram = this.node.parent();
        diagram.removeNode(this.node);
        diagram.handle().removeLanguageElementHandle(this.node.model());
		super.execute();
	}

	public void undo() {
		final Diagram diagram = this.node.parent();
		diagram.handle().addLanguageElementHandle(this.node.model());
		diagram.addNode(this.node);
		super.undo();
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

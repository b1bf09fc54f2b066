/*
 * Command whose execute gives the diagram editor focus and then selects the given nodes in its
 * graphical viewer; it changes no model data and overrides no undo.
 */
package com.normelin.uml.model.command;

import com.normelin.uml.editor.DiagramEditor;
import com.normelin.uml.model.diagram.Node;
import com.normelin.uml.util.Helper;

import java.util.Collection;

import org.eclipse.gef.commands.Command;

public class SetFocusCommand extends Command {

	public SetFocusCommand(DiagramEditor editor, Collection<? extends Node> nodes) {
		this.editor = editor;
		this.nodes = nodes;
	}

	private final DiagramEditor editor;
	private final Collection<? extends Node> nodes;
	
	@Override
	public void execute() {
		editor.setFocus();
		Helper.selectElements(nodes, editor.getGraphicalViewer());
	}

}

/*
 * Pastes the compound command held on the GEF clipboard into the active diagram. Each node-adding
 * and relationship-creating command inside it is pointed at this diagram. Then commands are
 * appended that bring in those relationships of the pasted nodes whose factories opt in.
 * Everything runs as one compound command, and the pasted nodes end up selected.
 */
package com.normelin.uml.cls.controller.actions;

import com.normelin.uml.cls.model.ClassDiagram;
import com.normelin.uml.cls.model.Relationship;
import com.normelin.uml.cls.model.RelationshipFactory;
import com.normelin.uml.cls.model.RelationshipNode;
import com.normelin.uml.cls.model.command.AddLanguageElementNodeCommand;
import com.normelin.uml.cls.model.command.AddRelationshipsCommand;
import com.normelin.uml.cls.model.command.CreateRelationshipCommand;
import com.normelin.uml.editor.DiagramEditor;
import com.normelin.uml.model.RelationshipCandidate;
import com.normelin.uml.util.Helper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.ui.actions.Clipboard;
import org.eclipse.gef.ui.actions.WorkbenchPartAction;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.ActionFactory;

public class PasteAction extends WorkbenchPartAction {

	public PasteAction(IWorkbenchPart part) {
		super(part);
		// The action takes its setup from the workbench's standard Paste action, so it answers the
		// usual paste command.
		IAction action = ActionFactory.PASTE.create(part.getSite().getWorkbenchWindow());
		CommandAction.initializeFromAction(this, action);
	}

	/**
	 * Enabled only when the clipboard holds a CompoundCommand; anything else, or null, disables
	 * it.
	 */
	protected boolean calculateEnabled() {
		Object contents = Clipboard.getDefault().getContents();
		return contents instanceof CompoundCommand;
	}

	public void run() {
		Object contents = Clipboard.getDefault().getContents();
		// The clipboard is checked again because its contents may have changed since enablement
		// was calculated.
		if (!(contents instanceof CompoundCommand))
			return;
		CompoundCommand compound = (CompoundCommand) contents;
		DiagramEditor editor = (DiagramEditor) getWorkbenchPart();
		ClassDiagram diagram = (ClassDiagram) editor.diagram();
		// Collects the pasted nodes, both to expand their relationships and to select them
		// afterwards.
		Collection<RelationshipNode> nodes = new ArrayList<RelationshipNode>();
		for (Iterator i = compound.getCommands().iterator(); i
				.hasNext();) {
			Command command = (Command) i.next();
			if (command instanceof AddLanguageElementNodeCommand) {
				AddLanguageElementNodeCommand addJavaElementCommand = (AddLanguageElementNodeCommand) command;
				addJavaElementCommand.setDiagram(diagram);
				// The node belongs to the target diagram from here on; its options decide which
				// relationships come along.
				addJavaElementCommand.node().setParent(diagram);
				nodes.add(addJavaElementCommand.node());
			} else if (command instanceof CreateRelationshipCommand)
				((CreateRelationshipCommand) command).setDiagram(diagram);
		}
		// Also add the relationships of the pasted nodes that belong in the diagram
		CompoundCommand command = new CompoundCommand();
		// The pasted commands go first, because a CompoundCommand runs its children in order and
		// the nodes must exist before their relationships are added.
		command.add(compound);
		for (RelationshipNode node : nodes) {
			// A node gets one AddRelationshipsCommand for each factory whose addToDiagram() is
			// true.
			for (RelationshipFactory<? extends Relationship, ? extends RelationshipCandidate> factory : node.factories())
				if (factory.addToDiagram())
					command.add(new AddRelationshipsCommand(null, factory));
		}
		// Runs through the editor's command stack, so the whole paste undoes as one step.
		execute(command);
		Helper.selectElements(nodes, editor.getGraphicalViewer());
	}
}

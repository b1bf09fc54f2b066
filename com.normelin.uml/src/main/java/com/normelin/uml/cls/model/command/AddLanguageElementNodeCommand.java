/*
 * Adds a language element node to a class diagram. On execute, the node's model handle is
 * registered with the diagram's handle, and its language element is looked up if it is missing. A
 * classifier node gets the given display options, or a clone of the diagram's defaults. Only then
 * does AddNodeCommand place the node. Undo removes the node first and then the handle; redo adds
 * the handle back before the node.
 */
package com.normelin.uml.cls.model.command;

import com.normelin.uml.cls.model.ClassDiagram;
import com.normelin.uml.cls.model.ClassifierDisplayOptions;
import com.normelin.uml.cls.model.ClassifierNode;
import com.normelin.uml.cls.model.RelationshipNode;
import com.normelin.uml.model.ILanguageElementHandle;
import com.normelin.uml.model.command.AddNodeCommand;
import com.normelin.uml.model.diagram.LanguageElementNode;
import com.normelin.uml.util.Helper;

/**
 * The generic command for adding a language element node to a class diagram.
 */
public class AddLanguageElementNodeCommand extends AddNodeCommand {
	private ClassifierDisplayOptions displayOptions;
	
	public AddLanguageElementNodeCommand(ClassDiagram classDiagram, LanguageElementNode node, ClassifierDisplayOptions displayOptions) {
		super("Add Java Element", classDiagram, node);
		this.displayOptions = displayOptions;
	}
	
	@Override
	public String toString() {
		return Helper.baseClassName(getClass()) + ": " + node().model().identifier().qualifiedName(); //$NON-NLS-1$
	}
	
	@Override
	public ClassDiagram diagram() {
		return (ClassDiagram) super.diagram();
	}

	@Override
	public RelationshipNode node() {
		return (RelationshipNode) super.node();
	}
	
	@Override
	public boolean canExecute() {
		// Refuses to run when the diagram already has a node for the same identifier, which
		// prevents duplicate nodes for one element.
		return ! diagram().containsNode(node().model().identifier());
	}
	
	@Override
	public void execute() {
		ILanguageElementHandle handle = node().model();
		diagram().handle().addLanguageElementHandle(handle);
		
		// The lookup runs only when the handle has no element yet; an element already set is left
		// as it is.
		if (! handle.hasLanguageElement()) {
			//and populate it for immediate use
			handle.setLanguageElement(handle.identifier().lookupLanguageElement());
		}	
		
		if (node() instanceof ClassifierNode) {
			ClassifierNode classifier = (ClassifierNode) node();
			if (displayOptions != null) {
				classifier.setDisplayOptions(displayOptions);
			} else {
				// Each classifier gets its own clone, so it does not share the diagram's options
				// object.
				classifier.setDisplayOptions(diagram().classifierDisplayOptions().clone());
			}
		}
		
		super.execute();
	}
	
	@Override
	public void undo() {
		// Reverses execute: the node goes first, then its handle.
		super.undo();
		diagram().handle().removeLanguageElementHandle(node().model());
	}
	
	@Override
	public void redo() {
		diagram().handle().addLanguageElementHandle(node().model());
		super.redo();
	}
	
}

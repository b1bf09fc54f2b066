/*
 * Removes the classifier node of a deleted Java element from each open class diagram that shows
 * it. perform queues a RemoveLanguageElementNodeCommand for every such diagram, executes the
 * commands, and returns a CommandUndoChange. refreshJavaElementHandle is overridden to do nothing.
 */
package com.normelin.uml.cls.java;

import com.normelin.uml.cls.model.ClassifierNode;
import com.normelin.uml.cls.model.command.RemoveLanguageElementNodeCommand;
import com.normelin.uml.java.JavaElementHandle;
import com.normelin.uml.model.DiagramHandle;
import com.normelin.uml.model.impl.CommandChange;

import java.util.HashSet;

import org.eclipse.ltk.core.refactoring.Change;

public class JavaElementHandleDelete extends CommandChange<JavaElementHandle<?>> {
	public JavaElementHandleDelete(JavaElementHandle<?> javaElementHandle) {
		super(javaElementHandle);
	}

	@SuppressWarnings("unchecked")
	@Override
	public Change perform() {
		// The loop walks a HashSet copy of handle.diagrams(), not the handle's own collection.
		for (DiagramHandle classDiagramHandle : new HashSet<DiagramHandle>(handle.diagrams())){
			// Closed diagrams are skipped, as are open ones with no node for this element, so only
			// diagrams that show the node get a command.
			if (!classDiagramHandle.isOpen()) continue;
			final ClassifierNode classifier = (ClassifierNode) classDiagramHandle.diagram().getNode(handle.identifier());
			if (classifier == null) continue;
			addCommand(classDiagramHandle, new RemoveLanguageElementNodeCommand(classifier,false));
		}
		// The commands run only after every diagram has been visited, not one at a time inside the
		// loop.
		executeCommands();
		return new CommandUndoChange();
	}

	@Override protected void refreshJavaElementHandle() {} //specifically do not refresh the handle, since now its deleted
}

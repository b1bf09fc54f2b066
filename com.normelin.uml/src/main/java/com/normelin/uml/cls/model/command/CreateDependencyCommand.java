/*
 * Creates and attaches a dependency between the diagram nodes found for the source and target
 * handles; undo and redo come from the base class.
 */
package com.normelin.uml.cls.model.command;

import com.normelin.uml.cls.model.ClassDiagram;
import com.normelin.uml.cls.model.Dependency;
import com.normelin.uml.model.ILanguageElementHandle;

public class CreateDependencyCommand extends CreateRelationshipCommand<Dependency> {			
	public CreateDependencyCommand(ClassDiagram diagram, ILanguageElementHandle source, ILanguageElementHandle target) {
		super("Create Dependency", diagram, source, target);
	}
	
	@Override
	public void execute() {
		// Unlike the other create commands, nothing is cast here, so any RelationshipNode kinds
		// can be linked.
		relationship = new Dependency(sourceNode(), targetNode());
		relationship.attach();
	}
}

/*
 * Creates and attaches a nesting between the diagram nodes found for the two handles; undo and
 * redo come from the base class.
 */
package com.normelin.uml.cls.model.command;

import com.normelin.uml.cls.model.ClassDiagram;
import com.normelin.uml.cls.model.ClassifierNode;
import com.normelin.uml.cls.model.Nesting;
import com.normelin.uml.model.ILanguageElementHandle;

public class CreateNestingCommand extends CreateRelationshipCommand<Nesting> {
	public CreateNestingCommand(ClassDiagram diagram, ILanguageElementHandle source, ILanguageElementHandle target) {
		super("Create Nesting", diagram,  source, target);
	}
	
	@Override
	public void execute() {
		// The casts require both resolved nodes to be ClassifierNodes.
		relationship = new Nesting((ClassifierNode) sourceNode(), (ClassifierNode) targetNode());
		relationship.attach();
	}
}

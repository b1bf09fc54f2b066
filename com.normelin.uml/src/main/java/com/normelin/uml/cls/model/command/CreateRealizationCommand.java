/*
 * Creates and attaches a realization between the diagram nodes found for the two handles; undo and
 * redo come from the base class.
 */
package com.normelin.uml.cls.model.command;

import com.normelin.uml.cls.model.ClassDiagram;
import com.normelin.uml.cls.model.ClassifierNode;
import com.normelin.uml.cls.model.Realization;
import com.normelin.uml.model.ILanguageElementHandle;

public class CreateRealizationCommand extends CreateRelationshipCommand<Realization> {
	public CreateRealizationCommand(ClassDiagram diagram, ILanguageElementHandle source, ILanguageElementHandle target) {
		super("Create Realization", diagram,  source, target);
	}
	
	@Override
	public void execute() {
		// The casts require both resolved nodes to be ClassifierNodes.
		relationship = new Realization((ClassifierNode) sourceNode(), (ClassifierNode) targetNode());
		relationship.attach();
	}
}

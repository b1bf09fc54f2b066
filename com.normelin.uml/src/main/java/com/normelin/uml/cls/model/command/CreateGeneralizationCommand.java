/*
 * Creates and attaches a generalization between the diagram nodes found for the two handles; undo
 * and redo come from the base class.
 */
package com.normelin.uml.cls.model.command;

import com.normelin.uml.cls.model.ClassDiagram;
import com.normelin.uml.cls.model.ClassifierNode;
import com.normelin.uml.cls.model.Generalization;
import com.normelin.uml.model.ILanguageElementHandle;

public class CreateGeneralizationCommand extends CreateRelationshipCommand<Generalization> {
	public CreateGeneralizationCommand(ClassDiagram diagram, ILanguageElementHandle source, ILanguageElementHandle target) {
		super("Create Generalization", diagram,  source, target);
	}	
	
	@Override
	public void execute() {
		// Both handles must resolve to ClassifierNodes, or the casts fail.
		relationship = new Generalization((ClassifierNode) sourceNode(), (ClassifierNode) targetNode());
		relationship.attach();
	}
}

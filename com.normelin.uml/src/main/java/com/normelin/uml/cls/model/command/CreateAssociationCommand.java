/*
 * Creates an association between the diagram nodes found for the source and target handles, using
 * the given end objects. It applies the given display options, or the diagram's defaults when none
 * are given, and attaches the association; undo and redo come from CreateRelationshipCommand.
 */
package com.normelin.uml.cls.model.command;

import com.normelin.uml.cls.model.Association;
import com.normelin.uml.cls.model.AssociationDisplayOptions;
import com.normelin.uml.cls.model.AssociationEnd;
import com.normelin.uml.cls.model.ClassDiagram;
import com.normelin.uml.cls.model.ClassifierNode;
import com.normelin.uml.model.IClassifierHandle;

public class CreateAssociationCommand extends CreateRelationshipCommand<Association> {
	private final AssociationEnd sourceEnd;
	private final AssociationEnd targetEnd;
	private final AssociationDisplayOptions displayOptions;
	
	public CreateAssociationCommand(ClassDiagram diagram, IClassifierHandle source, AssociationEnd sourceEnd, IClassifierHandle target, AssociationEnd targetEnd, AssociationDisplayOptions displayOptions) {
		super("Create Association", diagram, source, target);
		this.sourceEnd = sourceEnd;
		this.targetEnd = targetEnd;
		this.displayOptions = displayOptions;
	}
	
	@Override
	public void execute() {
		// Both nodes are cast, so both handles must resolve to ClassifierNodes in the diagram.
		relationship = new Association((ClassifierNode) sourceNode(), sourceEnd, (ClassifierNode) targetNode(), targetEnd);
		if (displayOptions != null) {
			relationship.setDisplayOptions(displayOptions);
		} else {
			// Sets the diagram's association display options object itself; no clone is made here.
			relationship.setDisplayOptions(diagram().associationDisplayOptions());
		}
		relationship.attach();
	}
}

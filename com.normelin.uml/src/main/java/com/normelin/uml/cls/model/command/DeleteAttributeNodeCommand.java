/*
 * Removes the attribute node of an association end. Execute clears the end's attribute and
 * multiplicity and makes the opposite end non-navigable before the base class removes the node.
 * Undo reverses this from a clone taken at construction.
 */
package com.normelin.uml.cls.model.command;

import com.normelin.uml.UMLException;
import com.normelin.uml.cls.model.AssociationEnd;
import com.normelin.uml.cls.model.AttributeNode;
import com.normelin.uml.model.command.RemoveNodeCommand;

public class DeleteAttributeNodeCommand extends RemoveNodeCommand<AttributeNode> {
	private final AssociationEnd end;
	private final AssociationEnd oldEnd;
	
	public DeleteAttributeNodeCommand(AssociationEnd end, boolean canUndo) {
		super(end.attributeNode(), canUndo);
		// Construction fails with a UMLException when the opposite end's attribute is reported
		// invalid.
		if (end.oppositeEnd().isAttributeInvalid()) {
			throw new UMLException("end.oppositeEnd().isAttributeInvalid()"); //$NON-NLS-1$
		}
		this.end = end;
		this.oldEnd = end.clone();
	}
	
	@Override
	public void execute() {
		end.setAttributeNode(null);
		end.setMultiplicity(null);
		end.oppositeEnd().setNavigable(false);
		// The end is cleared before the node is removed; undo reverses this order.
		super.execute();
	}
	
	@Override
	public void undo() {
		super.undo();
		end.setAttributeNode(oldEnd.attributeNode());
		end.setMultiplicity(oldEnd.multiplicity());
		end.oppositeEnd().setNavigable(true);
	}
}

/*
 * Moves an association end to another classifier node and also switches the model attribute shown
 * by the end's attribute node. Undo moves the end back and restores the attribute the node held
 * when the command was built.
 */
package com.normelin.uml.cls.model.command;

import com.normelin.uml.UMLException;
import com.normelin.uml.cls.model.AssociationEnd;
import com.normelin.uml.cls.model.ClassifierNode;
import com.normelin.uml.model.Attribute;

/**
 * Command that supports moving the owning attribute for the end.
 */
public class MoveAssociationEndCommand extends MoveConnectionEndCommand {
	protected final Attribute sourceAttribute;
	protected final Attribute targetAttribute;

	public MoveAssociationEndCommand(String label, AssociationEnd end, ClassifierNode target,
			Attribute targetAttribute) {
		super(label, end, target);
		// An end without an attribute node has nowhere to put a target attribute, so that
		// combination is refused at construction.
		if(end.attributeNode() == null &&  targetAttribute !=null) {
			throw new UMLException("end.attributeNode() == null && targetAttribute != null");
		}
		// The current attribute is captured now, not at execute, so undo restores the value from
		// construction time.
		this.sourceAttribute = end.attributeNode() == null ? null : end.attributeNode().model();
		this.targetAttribute = targetAttribute;
	}

	public void execute() {
		super.execute();
		if(((AssociationEnd) end).attributeNode() != null) {
			((AssociationEnd) end).attributeNode().setModel(this.targetAttribute);
		}
	}

	public void undo() {
		super.undo();
		if(((AssociationEnd) end).attributeNode() != null) {
			((AssociationEnd) end).attributeNode().setModel(this.sourceAttribute);
		}
	}
}

/*
 * Changes the attribute node, multiplicity and navigability of one association end. Undo puts back
 * the values from a clone of the end taken in the constructor.
 */
package com.normelin.uml.cls.model.command;

import com.normelin.uml.cls.model.AssociationEnd;
import com.normelin.uml.cls.model.AttributeNode;
import com.normelin.uml.cls.model.Multiplicity;

import org.eclipse.gef.commands.Command;

public class ChangeAssociationEndCommand extends Command {
	private final AssociationEnd end;
	private final AttributeNode attributeNode;
	private final Multiplicity multiplicity;
	private final boolean isNavigable;
	
	private final AssociationEnd oldEnd;
	
	public ChangeAssociationEndCommand(AssociationEnd end, AttributeNode attributeNode, Multiplicity multiplicity, boolean isNavigable) {
		super("Change Association End");
		this.end = end;
		// The clone is taken here, so undo restores the values the end had when the command was
		// built, not when it executed.
		this.oldEnd = end.clone();
		this.attributeNode = attributeNode;
		this.multiplicity = multiplicity;
		this.isNavigable = isNavigable;
	}
	
	@Override
	public void execute() {
		end.setAttributeNode(attributeNode);
		end.setMultiplicity(multiplicity);
		end.setNavigable(isNavigable);
	}
	
	public void undo() {
		end.setAttributeNode(oldEnd.attributeNode());
		end.setMultiplicity(oldEnd.multiplicity());
		end.setNavigable(oldEnd.isNavigable());
	}
}

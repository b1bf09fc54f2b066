/*
 * Base for commands that link two diagram nodes. It stores the source and target handles and looks
 * up their nodes by identifier in the current diagram on each call. Subclasses build and attach
 * the relationship in execute; undo detaches it and redo attaches the same object again.
 */
package com.normelin.uml.cls.model.command;

import com.normelin.uml.cls.model.ClassDiagram;
import com.normelin.uml.cls.model.Relationship;
import com.normelin.uml.cls.model.RelationshipNode;
import com.normelin.uml.model.ILanguageElementHandle;

import org.eclipse.gef.commands.Command;

public abstract class CreateRelationshipCommand<T extends Relationship> extends Command {
	protected final ILanguageElementHandle sourceHandle;
	protected final ILanguageElementHandle targetHandle;
	/**
	 * Set by the subclass's execute; undo and redo depend on it.
	 */
	protected T relationship;
	
	private ClassDiagram diagram;
	
	public CreateRelationshipCommand(String label, ClassDiagram diagram, ILanguageElementHandle source, ILanguageElementHandle target) {
		super(label);
		this.diagram = diagram;
		this.sourceHandle = source;
		this.targetHandle = target;
	}
	
	protected RelationshipNode sourceNode() {
		// The lookup runs on every call, so it uses whichever diagram is set at that moment.
		return (RelationshipNode) diagram().getNode(sourceHandle.identifier());
	}
	
	protected RelationshipNode targetNode() {
		return (RelationshipNode) diagram().getNode(targetHandle.identifier());
	}

	public ClassDiagram diagram() {
		return diagram;
	}

	/**
	 * Must be set before execute, because nodes are only resolved when execute runs.
	 */
	public void setDiagram(ClassDiagram diagram) {
		this.diagram = diagram;
	}
	
	@Override
	public void undo() {
		relationship.detach();
	}
	
	@Override
	public void redo() {
		relationship.attach();
	}
}

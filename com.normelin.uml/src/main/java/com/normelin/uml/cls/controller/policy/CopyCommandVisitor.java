/*
 * Builds a command that recreates a visited class diagram element. Node visits add a cloned node
 * through AddLanguageElementNodeCommand, with cloned classifier display options only for the four
 * classifier kinds. Relationship visits create a new relationship between the models of the
 * original end nodes. Each building visit overwrites the single command field, so after accept it
 * holds the command from the last such visit, or null if none ran.
 */
package com.normelin.uml.cls.controller.policy;

import com.normelin.uml.cls.model.AnnotationNode;
import com.normelin.uml.cls.model.Association;
import com.normelin.uml.cls.model.AssociationEnd;
import com.normelin.uml.cls.model.AttributeNode;
import com.normelin.uml.cls.model.ClassDiagramVisitor;
import com.normelin.uml.cls.model.ClassNode;
import com.normelin.uml.cls.model.ClassifierNode;
import com.normelin.uml.cls.model.ComponentNode;
import com.normelin.uml.cls.model.Dependency;
import com.normelin.uml.cls.model.EnumerationNode;
import com.normelin.uml.cls.model.Generalization;
import com.normelin.uml.cls.model.InterfaceNode;
import com.normelin.uml.cls.model.Multiplicity;
import com.normelin.uml.cls.model.Nesting;
import com.normelin.uml.cls.model.PackageNode;
import com.normelin.uml.cls.model.Realization;
import com.normelin.uml.cls.model.command.AddLanguageElementNodeCommand;
import com.normelin.uml.cls.model.command.CreateAssociationCommand;
import com.normelin.uml.cls.model.command.CreateDependencyCommand;
import com.normelin.uml.cls.model.command.CreateGeneralizationCommand;
import com.normelin.uml.cls.model.command.CreateNestingCommand;
import com.normelin.uml.cls.model.command.CreateRealizationCommand;

import org.eclipse.gef.commands.Command;

public class CopyCommandVisitor extends ClassDiagramVisitor.Stub {

	/**
	 * Null until a building visit runs; each such visit replaces it.
	 */
	private Command command;

	public Command command() {
		return command;
	}

	/**
	 * Annotation, class, enumeration and interface nodes share this path, which also clones the
	 * display options. Component and package visits pass null options instead.
	 */
	private boolean visitClassifierNode(ClassifierNode node) {
		command = new AddLanguageElementNodeCommand(null, node.clone(), node.classifierDisplayOptions().clone());
		return true;
	}

	@Override
	public boolean visitAnnotationNode(AnnotationNode javaAnnotation) {
		return visitClassifierNode(javaAnnotation);
	}

	@Override
	public boolean visitClassNode(ClassNode javaClass) {
		return visitClassifierNode(javaClass);
	}

	@Override
	public boolean visitComponentNode(ComponentNode javaComponent) {
		command = new AddLanguageElementNodeCommand(null, javaComponent.clone(), null);
		return true;
	}

	@Override
	public boolean visitEnumerationNode(EnumerationNode javaEnumeration) {
		return visitClassifierNode(javaEnumeration);
	}

	@Override
	public boolean visitInterfaceNode(InterfaceNode javaInterface) {
		return visitClassifierNode(javaInterface);
	}

	@Override
	public boolean visitPackageNode(PackageNode javaPackage) {
		command = new AddLanguageElementNodeCommand(null, javaPackage.clone(), null);
		return true;
	}

	@Override
	public boolean visitAssociation(Association association) {
		// Only the two association ends are deep-cloned. The end nodes are referenced through
		// their model(), so the new association connects the same models as the original.
		command = new CreateAssociationCommand(null, association.sourceEnd().node().model(), association.sourceEnd()
				.deepClone(), association.targetEnd().node().model(), association.targetEnd().deepClone(), association
				.associationDisplayOptions());
		return true;
	}

	@Override
	public boolean visitAssociationEnd(AssociationEnd end) {
		// End, attribute and multiplicity visits return true without touching command, so visiting
		// them leaves any command already built in place.
		return true;
	}

	@Override
	public boolean visitAttributeNode(AttributeNode attribute) {
		return true;
	}

	@Override
	public boolean visitMultiplicity(Multiplicity multiplicity) {
		return true;
	}

	@Override
	public boolean visitDependency(Dependency dependency) {
		// Dependency, generalization, nesting and realization carry only their two end node
		// models. As in every command built here, the first argument is null.
		command = new CreateDependencyCommand(null, dependency.sourceEnd().node().model(), dependency.targetEnd().node()
				.model());
		return true;
	}

	@Override
	public boolean visitGeneralization(Generalization generalization) {
		command = new CreateGeneralizationCommand(null, generalization.sourceEnd().node().model(), generalization.targetEnd()
				.node().model());
		return true;
	}

	@Override
	public boolean visitNesting(Nesting nesting) {
		command = new CreateNestingCommand(null, nesting.sourceEnd().node().model(), nesting.targetEnd().node().model());
		return true;
	}

	@Override
	public boolean visitRealization(Realization realization) {
		command = new CreateRealizationCommand(null, realization.sourceEnd().node().model(), realization.targetEnd().node()
				.model());
		return true;
	}
}

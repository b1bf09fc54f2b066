/*
 * Undoable command that draws an association from an attribute node, as the source end, to a
 * target classifier. The source end gets the given multiplicity, and the multiplicity is linked
 * back to that end. The association is attached on execute, detached on undo, and the same
 * instance is attached again on redo. When checkAttribute is set, canExecute first asks the
 * classifier's association candidate factory whether the attribute's type supports a non-generic
 * association.
 */
package com.normelin.uml.cls.model.command;

import com.normelin.uml.Activator;
import com.normelin.uml.UMLException;
import com.normelin.uml.cls.model.Association;
import com.normelin.uml.cls.model.AttributeNode;
import com.normelin.uml.cls.model.ClassifierNode;
import com.normelin.uml.cls.model.Multiplicity;
import com.normelin.uml.model.IAssociationCandidateFactory;

import java.util.logging.Logger;

/**
 * Adds an association from an attribute node to a target classifier.
 */
public class AddAssociationCommand extends ExtensibleCommand {
	private static final Logger LOG = Activator.logger(AddAssociationCommand.class);
	private final AttributeNode sourceAttributeNode;
	private final Multiplicity sourceMultiplicity;
	private ClassifierNode targetClassifier;
	/**
	 * When false, canExecute allows the command without consulting the candidate factory.
	 */
	private final boolean checkAttribute;

	public AddAssociationCommand(String label, AttributeNode attribute, Multiplicity multiplicity, ClassifierNode targetClassifier, boolean checkAttribute) {
		super(label);
		this.sourceAttributeNode = attribute;
		this.sourceMultiplicity = multiplicity;
		this.targetClassifier = targetClassifier;
		this.checkAttribute = checkAttribute;
	}
	
	/**
	 * The association is only built in executeImpl, so a target set here before execution is the
	 * one used.
	 */
	public void setTargetClassifier(ClassifierNode targetClassifier) {
		this.targetClassifier = targetClassifier;
	}
	
	@Override
	public boolean canExecute() {
		if (! checkAttribute) {
			return true;
		}
		else {
			String projectName =sourceAttributeNode.model().classifier().identifier().projectName();
			@SuppressWarnings("unchecked")
			IAssociationCandidateFactory associationCandidateFactory = (IAssociationCandidateFactory) sourceAttributeNode.model().classifier().relationshipCandidateFactories().get(Association.class);
			// Checks the attribute's type name within the project of the attribute's owning
			// classifier.
			return associationCandidateFactory.supportsNonGenericAssociation(projectName, sourceAttributeNode.model().typeName());
		}
	}
	
	/**
	 * Stays null until executeImpl runs; undoImpl and redoImpl act on this instance.
	 */
	private Association association = null;
	
	@Override
	public void executeImpl() throws UMLException {
		LOG.entering(getClass().getName(), "execute"); //$NON-NLS-1$
		association = new Association(sourceAttributeNode.parent(), sourceAttributeNode, targetClassifier, null);
		association.sourceEnd().setMultiplicity(sourceMultiplicity);
		// Links the multiplicity and the end in both directions.
		sourceMultiplicity.setEnd(association.sourceEnd());
		association.attach();
	}
	
	@Override
	public void undoImpl() throws UMLException {
		association.detach();
	}
	
	@Override
	protected void redoImpl() throws UMLException {
		// Redo reuses the association built in executeImpl rather than creating a new one.
		association.attach();
	}

}

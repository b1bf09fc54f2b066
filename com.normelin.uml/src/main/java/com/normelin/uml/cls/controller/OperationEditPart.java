/*
 * Shows an operation as one formatted label with label-style selection feedback. Its text comes
 * from an operation presenter that the classifier's factory builds with the display options of the
 * grandparent part's model.
 */
package com.normelin.uml.cls.controller;

import com.normelin.uml.controller.policy.LabelSelectionEditPolicy;
import com.normelin.uml.model.ILabelPresenter;
import com.normelin.uml.model.Operation;
import com.normelin.uml.view.FormattedLabel;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPolicy;

/**
 * EditPart for an {@link Operation}.
 * 
 */
public class OperationEditPart extends FeatureEditPart {
	
	@Override
	public Operation getModel() {
		return (Operation)super.getModel();
	}
	
	@Override
	protected IFigure createFigure() {
		FormattedLabel label = new FormattedLabel();
		// The parent is the compartment, and its parent supplies classifierDisplayOptions. This
		// part must therefore be attached before createFigure runs.
		presenter = 
			getModel().classifier().factory().createPresenter(ILabelPresenter.Type.OPERATION, 
			getParent().getParent().getModel().classifierDisplayOptions());
		return label;
	}

	@Override
	protected void createEditPolicies() {
    	installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE, new LabelSelectionEditPolicy());
	}
}

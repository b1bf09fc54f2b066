/*
 * Opens the type hierarchy for the first selected classifier.
 */
package com.normelin.uml.cls.controller.actions;

import com.normelin.uml.cls.model.ClassifierNode;

import org.eclipse.ui.IWorkbenchPart;

public class OpenTypeHierarchyAction extends JavaClassifierAction implements IEditPartAction {

	public static final String ID = "org.eclipse.jdt.ui.actions.OpenTypeHierarchy";
	
	public OpenTypeHierarchyAction(IWorkbenchPart part) {
		super(part);
	}

	/**
	 * The id and labels are set here, after super.init(), and not in the constructor.
	 */
	@Override
	protected void init() {
		super.init();
		setId(ID);
		setText("Open &Type Hierarchy");
		setToolTipText("Open Type Hierarchy");
	}

	@Override
	public void run() {
		// Only the first classifier is used; an empty selection throws IndexOutOfBoundsException.
		ClassifierNode javaClassifier = selectedClassifiers().get(0);
		javaClassifier.model().openTypeHierarchy();
	}

}

/*
 * Opens the model element of each selected classifier in an editor, one per classifier. An empty
 * selection opens nothing.
 */
package com.normelin.uml.cls.controller.actions;

import com.normelin.uml.cls.model.ClassifierNode;

import java.util.List;

import org.eclipse.jdt.internal.ui.JavaPluginImages;
import org.eclipse.ui.IWorkbenchPart;

public class OpenSourceAction extends JavaClassifierAction implements
		IEditPartAction {

	public static final String ID = "org.eclipse.jdt.ui.actions.Open";

	public OpenSourceAction(IWorkbenchPart part) {
		super(part);
		setId(ID);
		setText("Open &Source");
		setToolTipText("Open Source in Editor");
		setImageDescriptor(JavaPluginImages.DESC_OBJS_CUNIT);
	}

	public void run() {
		List<ClassifierNode> selectedClassifiers = selectedClassifiers();
		for (ClassifierNode javaClassifier : selectedClassifiers)
			javaClassifier.model().openInEditor();
	}
}

/*
 * Adds class-diagram options to the generic new-diagram wizard page: one group for classifier
 * display options, and one for relationship add and association display options. createControl
 * builds the base page first and then appends a two-column options composite to the page's
 * control. Both groups are seeded from the plugin preference store. On finish, the current
 * checkbox states are read back from the groups into the diagram, and then the base page finishes.
 * finish relies on createControl having run, because the group fields stay null until then.
 */
package com.normelin.uml.cls.editor;

import com.normelin.uml.Activator;
import com.normelin.uml.cls.model.AssociationDisplayOptions;
import com.normelin.uml.cls.model.ClassDiagram;
import com.normelin.uml.cls.model.ClassifierDisplayOptions;
import com.normelin.uml.cls.model.RelationshipAddOptions;
import com.normelin.uml.editor.NewDiagramWizardPage;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;

/**
 * wizard page for creating a new class diagram NormeLin UML Explorer
 *
 */
public class NewClassDiagramWizardPage extends NewDiagramWizardPage {

	public NewClassDiagramWizardPage(IWorkbench workbench, ISelection selection) {
		// The diagram factory from the plugin instance goes to the base page, and diagram() below
		// casts its product to ClassDiagram, so this factory must produce class diagrams.
		super(workbench, selection, Activator.instance().diagramFactory());

		setTitle("Create a new UML Class Diagram");
		setDescription("Choose a folder and file name for the new UML class diagram. You can also change the display and reverse engineering options for classifiers and relationships.");
	}
	
	@Override
	public ClassDiagram diagram() {
		return (ClassDiagram) super.diagram();
	}
	
	@Override
	public boolean finish() {
		// The options are written into the diagram before super.finish(), so whatever the base
		// page does with the diagram sees the chosen settings rather than unset ones.
		diagram().setClassifierDisplayOptions(classifierGroup.classifierDisplayOptions());
		diagram().setRelationshipAddOptions(relationshipGroup.relationshipAddOptions());
		diagram().setAssociationDisplayOptions(relationshipGroup.associationDisplayOptions());
		
		return super.finish();
	}


	
	@Override public void createControl(Composite parent) {
		super.createControl(parent);
		// getControl() must be a Composite here, and the options composite is laid out after the
		// base page's own widgets.
		createOptionsComposite((Composite)getControl());
	}
	
	private Composite optionsComposite = null;
	private ClassifierGroup classifierGroup = null;
	private RelationshipGroup relationshipGroup = null;

	private void createOptionsComposite(Composite parent) {
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.CENTER;
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.makeColumnsEqualWidth = true;
		optionsComposite = new Composite(parent, SWT.NONE);
		optionsComposite.setLayout(layout);
		optionsComposite.setLayoutData(gridData);
		
		// Each options object is created and then set from the plugin preference store before it
		// is handed to its group, so the checkboxes open showing the stored preferences.
		ClassifierDisplayOptions classifierDisplayOptions = new ClassifierDisplayOptions();
		classifierDisplayOptions.set(Activator.instance().getPreferenceStore());
		classifierGroup = new ClassifierGroup(optionsComposite, classifierDisplayOptions);
		
		RelationshipAddOptions relationshipAddOptions = new RelationshipAddOptions();
		relationshipAddOptions.set(Activator.instance().getPreferenceStore());

		AssociationDisplayOptions associationDisplayOptions = new AssociationDisplayOptions();
		associationDisplayOptions.set(Activator.instance().getPreferenceStore());
		
		relationshipGroup = new RelationshipGroup(optionsComposite, relationshipAddOptions,	associationDisplayOptions);
	}
}

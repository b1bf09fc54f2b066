/*
 * Builds a "Relationships" group of checkboxes that edits one RelationshipAddOptions and one
 * AssociationDisplayOptions object. The setters store the options object and copy its flags into
 * the checkboxes. The getters copy the checkbox states back into that same stored object and
 * return it, so the caller gets back the object passed in, now updated. Five boxes map to
 * relationship add flags and two map to association display flags. Each box has a text label next
 * to it, and a CheckboxLabelMouseListener built from that box is attached to the label.
 */
package com.normelin.uml.cls.editor;

import com.normelin.uml.cls.model.AssociationDisplayOptions;
import com.normelin.uml.cls.model.RelationshipAddOptions;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class RelationshipGroup extends GroupWrapper {
	public final Button generalizationCheckBox;
	public final Button realizationCheckBox;
	public final Button dependencieCheckBox;
	public final Button nestingCheckBox;
	public final Button associationCheckBox;
	/**
	 * This box and the multiplicity box are the only two backed by AssociationDisplayOptions; the
	 * other five are backed by RelationshipAddOptions.
	 */
	public final Button associationLabelCheckBox;
	public final Button multiplicityCheckBox;

	private RelationshipAddOptions relationshipAddOptions;
	private AssociationDisplayOptions associationDisplayOptions;
	
	public RelationshipGroup(Composite parent, RelationshipAddOptions relationshipAddOptions, AssociationDisplayOptions associationDisplayOptions) {
		super(parent);
		
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.verticalAlignment = GridData.BEGINNING;
		// With two columns, each checkbox fills the first cell of a row and the label created
		// right after it fills the second. The creation order below therefore sets the row order.
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		group.setLayout(layout);
		group.setLayoutData(gridData);
		group.setText("Relationships");
		
		generalizationCheckBox = new Button(group, SWT.CHECK);
		Label gen = new Label(group, SWT.NONE);
		// The "&" in SWT label text marks the following character as the mnemonic.
		gen.setText("Add &Generalizations");
		gen.addMouseListener(new CheckboxLabelMouseListener(generalizationCheckBox));
		
		realizationCheckBox = new Button(group, SWT.CHECK);
		Label re = new Label(group, SWT.NONE);
		re.setText("Add R&ealizations");
		re.addMouseListener(new CheckboxLabelMouseListener(realizationCheckBox));
		
		dependencieCheckBox = new Button(group, SWT.CHECK);
		Label dep = new Label(group, SWT.NONE);
		dep.setText("Add Dependen&cies");
		dep.addMouseListener(new CheckboxLabelMouseListener(dependencieCheckBox));
		
		nestingCheckBox = new Button(group, SWT.CHECK);
		Label nested = new Label(group, SWT.NONE);
		nested.setText("Add Nesting &Relationships");
		nested.addMouseListener(new CheckboxLabelMouseListener(nestingCheckBox));
		
		associationCheckBox = new Button(group, SWT.CHECK);
		Label assoc= new Label(group, SWT.NONE);
		assoc.setText("Add Associa&tions");
		assoc.addMouseListener(new CheckboxLabelMouseListener(associationCheckBox));
		
		associationLabelCheckBox = new Button(group, SWT.CHECK);
		Label assocLabel = new Label(group, SWT.NONE);
		assocLabel.setText("Show Association &Labels");
		assocLabel.addMouseListener(new CheckboxLabelMouseListener(associationLabelCheckBox));
		
		multiplicityCheckBox = new Button(group, SWT.CHECK);
		Label mult = new Label(group, SWT.NONE);
		mult.setText("Show &Multiplicity");
		mult.addMouseListener(new CheckboxLabelMouseListener(multiplicityCheckBox));
		
		// The setters must run after every checkbox exists, because they set each selection. They
		// also store the options objects that the getters later write into. A null options
		// argument fails at its first dereference inside the setter.
		setRelationshipAddOptions(relationshipAddOptions);
		setAssociationDisplayOptions(associationDisplayOptions);
	}
	
	public RelationshipAddOptions relationshipAddOptions() {
		// The stored object is changed in place and returned, so any other holder of the same
		// object also sees these checkbox states.
		relationshipAddOptions.setAddAssociations(associationCheckBox.getSelection());
		relationshipAddOptions.setAddDependencies(dependencieCheckBox.getSelection());
		relationshipAddOptions.setAddGeneralizations(generalizationCheckBox.getSelection());
		relationshipAddOptions.setAddNestingRelationships(nestingCheckBox.getSelection());
		relationshipAddOptions.setAddRealizations(realizationCheckBox.getSelection());
		return relationshipAddOptions;
	}
	
	/**
	 * Replaces the stored object and pushes its five add flags into the matching checkboxes. Later
	 * calls to the getter then write into this new object.
	 */
	public void setRelationshipAddOptions(RelationshipAddOptions relationshipAddOptions) {
		this.relationshipAddOptions = relationshipAddOptions;
		associationCheckBox.setSelection(this.relationshipAddOptions.addAssociations());
		dependencieCheckBox.setSelection(this.relationshipAddOptions.addDependencies());
		generalizationCheckBox.setSelection(this.relationshipAddOptions.addGeneralizations());
		nestingCheckBox.setSelection(this.relationshipAddOptions.addNestingRelationships());
		realizationCheckBox.setSelection(this.relationshipAddOptions.addRealizations());
	}
	
	/**
	 * Only the label and multiplicity boxes feed this object. The five add boxes never affect it.
	 */
	public AssociationDisplayOptions associationDisplayOptions() {
		associationDisplayOptions.setShowLabels(this.associationLabelCheckBox.getSelection());
		associationDisplayOptions.setShowMultiplicity(this.multiplicityCheckBox.getSelection());
		return associationDisplayOptions;
	}
	
	/**
	 * Replaces the stored object and shows its two flags in the label and multiplicity boxes.
	 */
	public void setAssociationDisplayOptions(AssociationDisplayOptions associationDisplayOptions) {
		this.associationDisplayOptions = associationDisplayOptions;
		this.associationLabelCheckBox.setSelection(this.associationDisplayOptions.showLabels());
		this.multiplicityCheckBox.setSelection(this.associationDisplayOptions.showMultiplicity());
	}
}

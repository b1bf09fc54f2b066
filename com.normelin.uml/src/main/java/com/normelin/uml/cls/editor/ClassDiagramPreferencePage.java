/*
 * Preference page for class diagram display and relationship options. init sets the plug-in's
 * store before createContents, which loads option objects from that store and shows them in two
 * side-by-side groups. performOk reads the groups back, writes each option to the store under its
 * key and saves the store; performDefaults puts freshly built option objects into the groups
 * without touching the store.
 */
package com.normelin.uml.cls.editor;

import com.normelin.uml.Activator;
import com.normelin.uml.UMLException;
import com.normelin.uml.cls.model.AssociationDisplayOptions;
import com.normelin.uml.cls.model.ClassifierDisplayOptions;
import com.normelin.uml.cls.model.RelationshipAddOptions;

import java.io.IOException;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class ClassDiagramPreferencePage
    extends PreferencePage implements IWorkbenchPreferencePage {

  private ClassifierGroup classifierGroup;
  private RelationshipGroup relationshipGroup;

  @Override
  protected Control createContents(Composite parent) {
    // Fills the available width and centers the options composite vertically in its parent.
    GridData gridData = new GridData();
    gridData.horizontalAlignment = GridData.FILL;
    gridData.verticalAlignment = GridData.CENTER;
    GridLayout layout = new GridLayout();
    layout.numColumns = 2;
    // Two equal columns hold the classifier group and the relationship group side by side.
    layout.makeColumnsEqualWidth = true;

    Composite optionsComposite = new Composite(parent, SWT.NONE);
    optionsComposite.setLayout(layout);
    optionsComposite.setLayoutData(gridData);

    ClassifierDisplayOptions classifierDisplayOptions = new ClassifierDisplayOptions();
    // Loads the stored values into the new options object before the group shows them.
    classifierDisplayOptions.set(getPreferenceStore());
    classifierGroup = new ClassifierGroup(optionsComposite, classifierDisplayOptions);
    
    RelationshipAddOptions relationshipAddOptions = new RelationshipAddOptions();
    relationshipAddOptions.set(getPreferenceStore());
    AssociationDisplayOptions associationDisplayOptions = new AssociationDisplayOptions();
    associationDisplayOptions.set(getPreferenceStore());
    relationshipGroup = new RelationshipGroup(optionsComposite,
        relationshipAddOptions, associationDisplayOptions);
    
    return optionsComposite;
  }

  @Override
  public PreferenceStore getPreferenceStore() { return (PreferenceStore)super.getPreferenceStore(); }

  @Override
  public void init(IWorkbench workbench) {
    setPreferenceStore(Activator.instance().getPreferenceStore());
  }
  
  @Override
  public boolean performOk() {
    // Reading the options from the group first copies the current checkbox states into the options
    // object.
    ClassifierDisplayOptions classifierDisplayOptions = classifierGroup.classifierDisplayOptions();
    getPreferenceStore().setValue("autoSize", classifierDisplayOptions.autoSize());
    getPreferenceStore().setValue("showAttributes", classifierDisplayOptions.showAttributes());
    getPreferenceStore().setValue("showInitialValue", classifierDisplayOptions.showInitialValue());
    getPreferenceStore().setValue("showOperations", classifierDisplayOptions.showOperations());
    getPreferenceStore().setValue("showSignature", classifierDisplayOptions.showSignature());
    getPreferenceStore().setValue("showVisibility", classifierDisplayOptions.showVisibility());
    getPreferenceStore().setValue("showPackageName", classifierDisplayOptions.showPackageName());

    RelationshipAddOptions addRelationshipsOptions = relationshipGroup.relationshipAddOptions();
    getPreferenceStore().setValue("addAssociations", addRelationshipsOptions.addAssociations());
    getPreferenceStore().setValue("addDependencies", addRelationshipsOptions.addDependencies());
    getPreferenceStore().setValue("addGeneralizations", addRelationshipsOptions.addGeneralizations());
    getPreferenceStore().setValue("addNestingRelationships", addRelationshipsOptions.addNestingRelationships());
    getPreferenceStore().setValue("addRealizations", addRelationshipsOptions.addRealizations());
    
    AssociationDisplayOptions associationDisplayOptions = relationshipGroup.associationDisplayOptions();
    getPreferenceStore().setValue("showLabels", associationDisplayOptions.showLabels());
    getPreferenceStore().setValue("showMultiplicity", associationDisplayOptions.showMultiplicity());
    
    try {
      // Writes the store to disk at once; an IOException is rethrown as UMLException instead of
      // being reported as a failed OK.
      getPreferenceStore().save();
    } catch (IOException e) {
      throw new UMLException(e);
    }

    return true;
  }
  
  @Override
  protected void performDefaults() {
    super.performDefaults();
    
    // New option objects carry their constructor defaults; the store changes only if the user then
    // presses OK.
    classifierGroup.setClassifierDisplayOptions(new ClassifierDisplayOptions());
    relationshipGroup.setRelationshipAddOptions(new RelationshipAddOptions());
    relationshipGroup.setAssociationDisplayOptions(new AssociationDisplayOptions());
  }
  
}

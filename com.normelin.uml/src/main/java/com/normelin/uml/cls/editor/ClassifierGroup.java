/*
 * A titled group of seven checkboxes, each paired with a clickable label, bound to one
 * ClassifierDisplayOptions object. The setter pushes that object's values into the checkboxes, and
 * the getter copies the checkbox states back into the same object and returns it. The constructor
 * builds every checkbox before calling the setter, since the setter writes to all of them.
 */
package com.normelin.uml.cls.editor;

import com.normelin.uml.cls.model.ClassifierDisplayOptions;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class ClassifierGroup extends GroupWrapper {

  /**
   * Public so callers can read or change each box directly; the two-column grid puts each box
   * beside its label.
   */
  public final Button autoSizeCheckBox;
  public final Button packageNameCheckBox;
  public final Button visibilityCheckBox;
  public final Button attributesCheckBox;
  public final Button operationsCheckBox;
  public final Button initialValueCheckBox;
  public final Button signatureCheckBox;
  
  /**
   * The object passed in last; classifierDisplayOptions() overwrites its fields in place, so the
   * caller's instance changes too.
   */
  private ClassifierDisplayOptions classifierDisplayOptions;
  
  public ClassifierGroup(Composite parent,
      ClassifierDisplayOptions classifierDisplayOptions) {
    super(parent);
    
    GridData gridData = new GridData();
    gridData.horizontalAlignment = GridData.FILL;
    gridData.grabExcessHorizontalSpace = true;
    gridData.grabExcessVerticalSpace = true;
    // Grabs spare space but pins the group to the top of its cell.
    gridData.verticalAlignment = GridData.BEGINNING;
    GridLayout layout = new GridLayout();
    layout.numColumns = 2;
    group.setLayout(layout);
    group.setText("Classifiers");
    group.setLayoutData(gridData);

    // auto size
    autoSizeCheckBox = new Button(group, SWT.CHECK);
    Label autoSizeLabel = new Label(group, SWT.NONE);
    // The ampersand marks the following letter as the label's keyboard mnemonic in SWT.
    autoSizeLabel.setText("Automatic Re&size");
    // Listens for mouse clicks on the label and is handed the box it belongs to, so the text acts
    // as part of the checkbox.
    autoSizeLabel.addMouseListener(new CheckboxLabelMouseListener(autoSizeCheckBox));
    
    // package name
    packageNameCheckBox = new Button(group, SWT.CHECK);
    Label packageNameLabel = new Label(group, SWT.NONE);
    packageNameLabel.setText("Show &Package Name");
    packageNameLabel.addMouseListener(new CheckboxLabelMouseListener(packageNameCheckBox));
    
    // visibility
    visibilityCheckBox = new Button(group, SWT.CHECK);
    Label visibilityLabel = new Label(group, SWT.NONE);
    visibilityLabel.setText("Show &Visibility");
    visibilityLabel.addMouseListener(new CheckboxLabelMouseListener(visibilityCheckBox));
    
    // attributes
    attributesCheckBox = new Button(group, SWT.CHECK);
    Label attributesLabel = new Label(group, SWT.NONE);
    attributesLabel.setText("Show &Attributes");
    attributesLabel.addMouseListener(new CheckboxLabelMouseListener(attributesCheckBox));
    
    // operations
    operationsCheckBox = new Button(group, SWT.CHECK);
    Label operationsLabel = new Label(group, SWT.NONE);
    operationsLabel.setText("Show &Operations");
    operationsLabel.addMouseListener(new CheckboxLabelMouseListener(operationsCheckBox));
    
    // initial value
    initialValueCheckBox = new Button(group, SWT.CHECK);
    Label initialValueLabel = new Label(group, SWT.NONE);
    initialValueLabel.setText("Show Attribute &Default");
    initialValueLabel.addMouseListener(new CheckboxLabelMouseListener(initialValueCheckBox));
    
    // signature
    signatureCheckBox = new Button(group, SWT.CHECK);
    Label signatureLabel = new Label(group, SWT.NONE);
    signatureLabel.setText("Show Operation &Signature");
    signatureLabel.addMouseListener(new CheckboxLabelMouseListener(signatureCheckBox));
    
    // Must come last: it sets every checkbox, so calling it before all seven exist would fail.
    setClassifierDisplayOptions(classifierDisplayOptions);
  }

  /**
   * Mutates and returns the held options object rather than a new one, so two calls return the
   * same instance.
   */
  public ClassifierDisplayOptions classifierDisplayOptions() {
    classifierDisplayOptions.setAutoSize(autoSizeCheckBox.getSelection());
    classifierDisplayOptions.setShowAttributes(attributesCheckBox.getSelection());
    classifierDisplayOptions.setShowInitialValue(initialValueCheckBox.getSelection());
    classifierDisplayOptions.setShowOperations(operationsCheckBox.getSelection());
    classifierDisplayOptions.setShowSignature(signatureCheckBox.getSelection());
    classifierDisplayOptions.setShowVisibility(visibilityCheckBox.getSelection());
    classifierDisplayOptions.setShowPackageName(packageNameCheckBox.getSelection());
    return classifierDisplayOptions;
  }

  /**
   * Keeps the given object for later calls to classifierDisplayOptions() and shows its values at
   * once.
   */
  public void setClassifierDisplayOptions(ClassifierDisplayOptions classifierDisplayOptions) {
    this.classifierDisplayOptions = classifierDisplayOptions;
    autoSizeCheckBox.setSelection(this.classifierDisplayOptions.autoSize());
    packageNameCheckBox.setSelection(this.classifierDisplayOptions.showPackageName());
    visibilityCheckBox.setSelection(this.classifierDisplayOptions.showVisibility()); 
    attributesCheckBox.setSelection(this.classifierDisplayOptions.showAttributes()); 
    initialValueCheckBox.setSelection(this.classifierDisplayOptions.showInitialValue());
    operationsCheckBox.setSelection(this.classifierDisplayOptions.showOperations());
    signatureCheckBox.setSelection(this.classifierDisplayOptions.showSignature());
  }
  
}

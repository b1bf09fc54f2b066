/*
 * Wizard that makes a new class diagram by supplying a class diagram page to the generic diagram
 * wizard.
 */
package com.normelin.uml.cls.editor;

import com.normelin.uml.editor.NewDiagramWizard;

public class NewClassDiagramWizard extends NewDiagramWizard {

  public NewClassDiagramWizard() {
    setWindowTitle("New UML Class Diagram");
  }

  @Override
  public void addPages() {
    // Uses the workbench and selection fields of the base wizard, which the workbench sets in init
    // before calling addPages.
    wizardPage = new NewClassDiagramWizardPage(workbench, selection);
    addPage(wizardPage);
  }

}

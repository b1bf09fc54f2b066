package com.normelin.uml.editor;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * Wizard for a new diagram file. Subclasses add the page, and finishing is left to it.
 */
public abstract class NewDiagramWizard extends Wizard implements INewWizard {

  protected IWorkbench workbench;

  protected IStructuredSelection selection;

  protected NewDiagramWizardPage wizardPage;

  public void init(IWorkbench workbench, IStructuredSelection selection) {
    this.workbench = workbench;
    this.selection = selection;
  }

  @Override
  public boolean performFinish() {
    return wizardPage.finish();
  }
}

package com.normelin.uml.editor;

import com.normelin.uml.UMLException;
import com.normelin.uml.model.diagram.Diagram;
import com.normelin.uml.model.diagram.DiagramFactory;

import java.io.InputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.dialogs.WizardNewFileCreationPage;
import org.eclipse.ui.ide.IDE;

/**
 * Page that creates a diagram file in a chosen folder. The file holds the page's diagram, and it is
 * opened in the editor registered for its extension.
 */
public abstract class NewDiagramWizardPage extends WizardNewFileCreationPage {

  private final IWorkbench workbench;

  private final DiagramFactory<?, ?> diagramFactory;

  /** Created once, so options written into it before finishing are kept. */
  private final Diagram diagram;

  /**
   * The selection must be an IStructuredSelection; it gives the initial folder.
   */
  public NewDiagramWizardPage(IWorkbench workbench, ISelection selection, DiagramFactory<?, ?> diagramFactory) {
    super("newDiagramPage", (IStructuredSelection)selection);
    this.workbench = workbench;
    this.diagramFactory = diagramFactory;
    this.diagram = diagramFactory.createDiagram();
    setFileExtension(diagramFactory.fileExtension());
  }

  public Diagram diagram() { return diagram; }

  @Override
  protected InputStream getInitialContents() {
    return diagramFactory.marshalComplete(diagram());
  }

  /**
   * Creates the file and opens it. False if the file was not created.
   */
  public boolean finish() {
    IFile file = createNewFile();
    if (file == null) return false;
    try {
      IDE.openEditor(workbench.getActiveWorkbenchWindow().getActivePage(), file);
    } catch (PartInitException e) {
      throw new UMLException(e);
    }
    return true;
  }
}

package com.normelin.uml.editor;

import com.normelin.uml.Activator;
import com.normelin.uml.controller.DiagramEditPart;
import com.normelin.uml.model.DiagramHandle;
import com.normelin.uml.model.HandleManager;
import com.normelin.uml.model.diagram.Diagram;

import java.util.EventObject;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.e4.ui.workbench.modeling.ESelectionService;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.parts.GraphicalEditor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;

/**
 * Base editor for a diagram file. It ties the editor input to the diagram's handle, opens the
 * handle to build the model shown in the graphical viewer, and saves through the handle.
 */
public abstract class DiagramEditor extends GraphicalEditor {

  public DiagramEditor() {
    setEditDomain(new DefaultEditDomain(this));
  }

  /** Looked up on first use and kept for the life of the editor. */
  private DiagramHandle<?> diagramHandle = null;

  /**
   * The handle for the editor input's file. A file the manager does not know yet is added to it.
   * The input must be an IFileEditorInput.
   */
  public DiagramHandle<?> diagramHandle() {
    if (diagramHandle == null) {
      IPath path = ((IFileEditorInput)getEditorInput()).getFile().getFullPath();
      HandleManager manager = Activator.manager();
      // The manager's registries are filled by the startup job, so it must be done first.
      manager.joinStartupJob();
      diagramHandle = manager.diagramHandle(path);
      if (diagramHandle == null) {
        // addDiagram returns null if the path was registered in the meantime.
        diagramHandle = manager.addDiagram(path, true);
        if (diagramHandle == null) diagramHandle = manager.diagramHandle(path);
      }
    }
    return diagramHandle;
  }

  /** The model built by the handle. Null until the handle is opened. */
  public Diagram diagram() { return diagramHandle().diagram(); }

  /** The viewer's contents edit part, which stands for the whole diagram. */
  public DiagramEditPart diagramEditPart() { return (DiagramEditPart)getGraphicalViewer().getContents(); }

  /** Last mouse position in viewer control coordinates. Starts at the origin. */
  private Point mouseLocation = new Point(0, 0);

  /**
   * Where the mouse last moved over the viewer control. It is absolute, as request locations are.
   */
  public Point mouseLocation() { return mouseLocation.getCopy(); }

  public IStatusLineManager getStatusLineManager() {
    return getEditorSite().getActionBars().getStatusLineManager();
  }

  /**
   * Switches to the given input and reloads the diagram from its file. The old commands refer to
   * the replaced model, so the command stack is flushed first.
   */
  public void setInputAndInitialize(IEditorInput input) {
    setInput(input);
    getCommandStack().flush();
    initializeGraphicalViewer();
  }

  /**
   * Only retargets the editor, for example after the file has moved. The model in memory stays as
   * it is.
   */
  @Override
  public void setInput(IEditorInput input) {
    super.setInput(input);
    setPartName(input.getName());
  }

  @Override
  public ActionRegistry getActionRegistry() { return super.getActionRegistry(); }

  @Override
  public GraphicalViewer getGraphicalViewer() { return super.getGraphicalViewer(); }

  @Override
  public CommandStack getCommandStack() { return super.getCommandStack(); }

  @Override
  public DefaultEditDomain getEditDomain() { return super.getEditDomain(); }

  /**
   * Registers an action that is updated whenever the command stack changes.
   */
  @SuppressWarnings("unchecked")
  protected IAction registerStackAction(IAction action) {
    getActionRegistry().registerAction(action);
    getStackActions().add(action.getId());
    return action;
  }

  /**
   * Registers an action that is updated whenever the selection changes.
   */
  @SuppressWarnings("unchecked")
  protected IAction registerSelectionAction(IAction action) {
    getActionRegistry().registerAction(action);
    getSelectionActions().add(action.getId());
    return action;
  }

  @Override
  protected void configureGraphicalViewer() {
    super.configureGraphicalViewer();
    getGraphicalViewer().getControl().addMouseMoveListener(new MouseMoveListener() {
      public void mouseMove(MouseEvent e) {
        mouseLocation = new Point(e.x, e.y);
      }
    });
  }

  /**
   * Opens the handle, which reads the file and builds the model, and shows that model.
   */
  @Override
  protected void initializeGraphicalViewer() {
    diagramHandle().open(this);
    getGraphicalViewer().setContents(diagram());
  }

  /**
   * The workbench learns of dirty-state changes only through this property event.
   */
  @Override
  public void commandStackChanged(EventObject event) {
    firePropertyChange(PROP_DIRTY);
    super.commandStackChanged(event);
  }

  @Override
  public void doSave(IProgressMonitor monitor) {
    diagramHandle().save(monitor);
  }

  /**
   * Closing the handle releases the editor and reconnects the persisted model to the handles. A
   * handle the manager no longer holds, because its file was deleted, is left alone, so it does
   * not reconnect to the handles again.
   */
  @Override
  public void dispose() {
    // The workbench unhooks the viewer before this call but keeps its last selection, which File >
    // Exit still adapts while it closes the window: it must not outlive the nodes that close clears.
    ESelectionService selectionService = getSite().getService(ESelectionService.class);
    if (selectionService != null) selectionService.setSelection(StructuredSelection.EMPTY);
    super.dispose();
    if (diagramHandle != null && Activator.manager().diagramHandle(diagramHandle.path()) == diagramHandle)
      diagramHandle.close();
  }
}

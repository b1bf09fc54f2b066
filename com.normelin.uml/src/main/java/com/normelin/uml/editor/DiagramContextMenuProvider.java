package com.normelin.uml.editor;

import com.normelin.uml.cls.controller.actions.IEditPartAction;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;

/**
 * Builds the context menu of a diagram viewer from the editor's registered actions. With nothing
 * but the diagram selected the diagram menu is built, otherwise the menu for the selected parts.
 */
public abstract class DiagramContextMenuProvider extends ContextMenuProvider {

  private final DiagramEditor editor;

  public DiagramContextMenuProvider(EditPartViewer viewer, DiagramEditor editor) {
    super(viewer);
    this.editor = editor;
  }

  protected DiagramEditor editor() { return editor; }

  protected ActionRegistry actionRegistry() { return editor.getActionRegistry(); }

  /**
   * The standard GEF groups are added first, because the menus append to them.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void buildContextMenu(IMenuManager menu) {
    GEFActionConstants.addStandardActionGroups(menu);

    List<EditPart> editParts = new ArrayList<EditPart>(getViewer().getSelectedEditParts());
    if (editParts.isEmpty() || (editParts.size() == 1 && editParts.get(0) == getViewer().getContents()))
      buildDiagramContextMenu(menu);
    else
      buildSelectionContextMenu(menu, editParts);
  }

  protected abstract void buildDiagramContextMenu(IMenuManager menu);

  protected abstract void buildSelectionContextMenu(IMenuManager menu, List<EditPart> editParts);

  /**
   * Appends the action to the group, unless it is an IEditPartAction that is not available for
   * the edit parts.
   */
  protected void addMenuAction(IMenuManager menu, String groupId, String actionId, List<EditPart> editParts) {
    IAction action = actionRegistry().getAction(actionId);
    if (isAvailableFor(action, editParts))
      menu.appendToGroup(groupId, action);
  }

  /**
   * Adds the action at the end of the menu, unless it is an IEditPartAction that is not available
   * for the edit parts.
   */
  protected void addMenuAction(IMenuManager menu, String actionId, List<EditPart> editParts) {
    IAction action = actionRegistry().getAction(actionId);
    if (isAvailableFor(action, editParts))
      menu.add(action);
  }

  private boolean isAvailableFor(IAction action, List<EditPart> editParts) {
    if (action instanceof IEditPartAction)
      return ((IEditPartAction)action).isAvailableFor(editParts);
    return true;
  }
}

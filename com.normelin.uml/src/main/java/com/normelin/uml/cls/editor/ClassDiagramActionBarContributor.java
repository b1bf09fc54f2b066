/*
 * Extends the diagram action bar contributor for class diagrams. After the base actions, it
 * registers retarget actions for Select All and for the JDT Open and Open Type Hierarchy commands.
 * It also declares cut, copy and paste as global action keys. The toolbar and menu contributions
 * only defer to the base class.
 */
package com.normelin.uml.cls.editor;

import com.normelin.uml.editor.DiagramActionBarContributor;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.RetargetAction;

public class ClassDiagramActionBarContributor extends DiagramActionBarContributor {
  @Override
  protected void buildActions() {
    super.buildActions();
    addRetargetAction(new RetargetAction(ActionFactory.SELECT_ALL.getId(), "Select All"));
    // A retarget action only shows the entry; the active part supplies the handler registered
    // under the same id.
    addRetargetAction(new RetargetAction("org.eclipse.jdt.ui.actions.Open", "Open &Source"));
    addRetargetAction(new RetargetAction("org.eclipse.jdt.ui.actions.OpenTypeHierarchy", "Open &Type Hierarchy"));
  }

  @Override
  protected void declareGlobalActionKeys() {
    super.declareGlobalActionKeys();
    addGlobalActionKey(ActionFactory.CUT.getId());
    addGlobalActionKey(ActionFactory.COPY.getId());
    addGlobalActionKey(ActionFactory.PASTE.getId());
  }

  @Override
  public void contributeToToolBar(IToolBarManager tbm) {
    super.contributeToToolBar(tbm);
  }

  @Override
  public void contributeToMenu(IMenuManager menubar) {
    super.contributeToMenu(menubar);
  }
}

package com.normelin.uml.cls.controller.actions;

import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.jdt.ui.IContextMenuConstants;
import org.eclipse.jdt.ui.actions.DeclarationsSearchGroup;
import org.eclipse.jdt.ui.actions.ReferencesSearchGroup;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IWorkbenchSite;
import org.eclipse.ui.actions.ActionContext;
import org.eclipse.ui.actions.ActionGroup;

/**
 * Adds JDT's Java search for references and declarations to a diagram context menu. The selected
 * edit parts adapt to their Java elements, which the search actions look up.
 */
public class JavaSearchActionGroup extends ActionGroup {

    private final ReferencesSearchGroup referencesSearchGroup;

    private final DeclarationsSearchGroup declarationsSearchGroup;

    public JavaSearchActionGroup(IWorkbenchSite site) {
        referencesSearchGroup = new ReferencesSearchGroup(site);
        declarationsSearchGroup = new DeclarationsSearchGroup(site);
    }

    @Override
    public void setContext(ActionContext context) {
        super.setContext(context);
        referencesSearchGroup.setContext(context);
        declarationsSearchGroup.setContext(context);
    }

    /**
     * The JDT groups append to the Java search group, which a GEF menu does not have, so that group
     * is added to the find group first.
     */
    @Override
    public void fillContextMenu(IMenuManager menu) {
        menu.appendToGroup(GEFActionConstants.GROUP_FIND, new Separator(IContextMenuConstants.GROUP_SEARCH));
        referencesSearchGroup.fillContextMenu(menu);
        declarationsSearchGroup.fillContextMenu(menu);
    }

    @Override
    public void dispose() {
        referencesSearchGroup.dispose();
        declarationsSearchGroup.dispose();
        super.dispose();
    }
}

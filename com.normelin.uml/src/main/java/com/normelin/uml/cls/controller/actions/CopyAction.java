/*
 * Copies the selection to the GEF clipboard. The selection is widened with the connections between
 * selected nodes. A request typed with the action id goes to each of these parts that understands
 * it. The resulting command, labelled with the action text, is stored as clipboard contents rather
 * than executed.
 */
package com.normelin.uml.cls.controller.actions;

import com.normelin.uml.editor.DiagramEditor;
import com.normelin.uml.util.Helper;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.ui.actions.Clipboard;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.ActionFactory;

public class CopyAction extends CommandAction {

    public CopyAction(IWorkbenchPart part) {
        super(part, 1, Integer.MAX_VALUE);
        // Takes id, text, tooltip and icons from the workbench copy action, so getId, and with it
        // the request type, is the workbench copy id.
        initializeFromAction(this,ActionFactory.COPY.create(part.getSite().getWorkbenchWindow()));
    }

    @Override
    protected boolean calculateEnabled() {
        // Only counts selected parts; it does not check that they understand the request or that
        // the command can execute.
        return selectedEditParts().size() > 0;
    }

    @Override
    public void run() {
        Command command = createCommand();
        if(command == null){
            return;
        }
        command.setLabel(getText());
        Clipboard.getDefault().setContents(command);
    }

    @Override
    protected Request createRequest() {
        return new Request(getId());
    }

    @Override
    public List<EditPart> selectedEditParts() {
        List<EditPart> editParts = super.selectedEditParts();
        EditPartViewer viewer = ((DiagramEditor)getWorkbenchPart()).getGraphicalViewer();
        // Because selectedEditParts is overridden, the inherited filtering in
        // selectedEditParts(Request) also sees the added connections.
        Helper.addConnectionsBetweenNodes(editParts, viewer.getEditPartRegistry());
        return editParts;
    }

}

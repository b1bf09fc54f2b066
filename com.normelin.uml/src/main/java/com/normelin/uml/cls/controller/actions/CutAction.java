/*
 * Cuts in two steps. First it stores a copy command for the selection plus the connections between
 * its nodes on the clipboard. Then it runs the inherited path, which executes a delete
 * GroupRequest on the selected parts that understand it. No selection range is set, so any count
 * is accepted.
 */
package com.normelin.uml.cls.controller.actions;

import com.normelin.uml.editor.DiagramEditor;
import com.normelin.uml.util.Helper;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.GroupRequest;
import org.eclipse.gef.ui.actions.Clipboard;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.ActionFactory;

public class CutAction extends CommandAction {

    public CutAction(IWorkbenchPart part) {
        super(part);
        initializeFromAction(this,ActionFactory.CUT.create(part.getSite().getWorkbenchWindow()));
    }

    @Override
    public void run() {
        List<EditPart> editParts = selectedEditParts();
        EditPartViewer viewer = ((DiagramEditor)getWorkbenchPart()).getGraphicalViewer();
        Helper.addConnectionsBetweenNodes(editParts, viewer.getEditPartRegistry());
        // The workbench copy id makes parts answer as they would for CopyAction. The parts are not
        // filtered by whether they understand it.
        Command command = createCommand(new Request(ActionFactory.COPY.getId()), editParts);
        if (command == null) {
            return;
        }
        command.setLabel(getText());
        Clipboard.getDefault().setContents(command);
        // Deletion follows the clipboard step. It calls selectedEditParts again, so the
        // connections added above are not part of the delete request.
        super.run();
    }

    @Override
    protected Request createRequest() {
        return new GroupRequest(RequestConstants.REQ_DELETE);
    }

}

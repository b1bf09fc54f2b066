package com.normelin.uml.cls.controller.actions;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.requests.GroupRequest;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Designed to call GEF version of DeleteAction
 * but with the ability to isAvailableFor() for 0 or more EditParts
 */
public class DeleteAction extends org.eclipse.gef.ui.actions.DeleteAction
implements IEditPartAction {

    public DeleteAction(IWorkbenchPart part) {
        super(part);
    }

    /**
     * Uses the same REQ_DELETE group request as GEF's delete, so an empty list is reported as
     * available.
     */
    @Override
    public boolean isAvailableFor(List<EditPart> editParts) {
        Request request = new GroupRequest(RequestConstants.REQ_DELETE);
        return CommandAction.isAvailableFor(request, editParts);
    }

}

/*
 * Merges associations. A LabeledGroupRequest typed with the merge id goes to the one or two
 * selected parts that understand it, and their commands are combined.
 */
package com.normelin.uml.cls.controller.actions;

import com.normelin.uml.UMLException;
import com.normelin.uml.cls.controller.request.LabeledGroupRequest;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Merge Association Action
 */
public class MergeAssociationsAction extends CommandAction {

    public static final String ID = "com.normelin.uml.relationship.merge";

    public MergeAssociationsAction(IWorkbenchPart part) throws UMLException {
        // Range 1 to 2: with zero or more than two understanding parts, createCommand returns null
        // and the action is disabled.
        super(part, ID, "Merge", "Merge Associations", null, 1, 2);
    }

    @Override
    protected Request createRequest() {
        return new LabeledGroupRequest(ID, this.getToolTipText(), null);
    }

    @Override
    protected Command createCommand(Request request, List<EditPart> selectedEditParts) {
        ((LabeledGroupRequest) request).setEditParts(selectedEditParts);
        // The parts are stored on the request before super asks each part for its command, so
        // every part sees the full merge set.
        return super.createCommand(request, selectedEditParts);
    }

}

/*
 * Creates relationships of the kind named by the constructor's id. A LabeledRequest built from
 * that id and the tooltip goes to every selected part that understands it, and the parts' commands
 * are combined into one CompoundCommand. Run uses the same path through the inherited run.
 */
package com.normelin.uml.cls.controller.actions;

import com.normelin.uml.UMLException;
import com.normelin.uml.cls.controller.request.LabeledRequest;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.ui.IWorkbenchPart;

public class AddRelationshipsAction extends CommandAction {

    /**
     * Candidate ids for the constructor. createRequest uses getId() as the request type, so the
     * chosen id decides which relationship the parts are asked for.
     */
    public static final String ID_RELATIONSHIP = "com.normelin.uml.relationship.relationship";
    public static final String ID_GENERALIZATION = "com.normelin.uml.relationship.generalization";
    public static final String ID_REALIZATION = "com.normelin.uml.relationship.realization";
    public static final String ID_ASSOCIATION = "com.normelin.uml.relationship.association";
    public static final String ID_DEPENDENCY = "com.normelin.uml.relationship.dependency";
    public static final String ID_NESTING = "com.normelin.uml.relationship.nesting";


    public AddRelationshipsAction(IWorkbenchPart part,
            String id, String name, String toolTip, String imageDescriptor) throws UMLException {
        super(part, id, name, toolTip, imageDescriptor, 1, Integer.MAX_VALUE);
    }

    @Override
    protected boolean calculateEnabled() {
        Command cmd = createCommand();
        if (cmd == null) {
            return false;
        }
        return cmd.canExecute();
    }

    @Override
    protected Command createCommand() {
        // Unlike the inherited version, this does not check the selection range. An empty list
        // yields an empty CompoundCommand, which GEF reports as not executable.
        Request req = createRequest();
        List<EditPart> editPartList = selectedEditParts(req);
        return createCommand(req, editPartList);
    }

    @Override
    protected Request createRequest() {
        return new LabeledRequest(getId(), getToolTipText());
    }

}

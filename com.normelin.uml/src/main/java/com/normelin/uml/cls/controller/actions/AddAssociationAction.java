/*
 * Lets the user draw an association. Running the action does not execute a command; it installs an
 * AddAssociationTool on the diagram editor's edit domain. Enablement goes through the inherited
 * command path instead. That path builds a CreateConnectionRequest typed "connection start", keeps
 * the selected parts that understand it, and asks the single remaining part for a command with
 * itself as both source and target.
 */
package com.normelin.uml.cls.controller.actions;

import com.normelin.uml.UMLException;
import com.normelin.uml.controller.request.DefaultCreationFactory;
import com.normelin.uml.editor.DiagramEditor;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.CreateConnectionRequest;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Add Association Action
 */
public class AddAssociationAction extends CommandAction {

    public static final String ID = "connection start";

    public AddAssociationAction(IWorkbenchPart part) throws UMLException {
        // The final 1, 1 is the selection range. The inherited createCommand returns null, so the
        // action is disabled, unless exactly one selected part understands the request; that
        // guarantees get(0) below has an element.
        super(part, ID, "Add Association", "Add Association for Attribute", null, 1, 1);
    }

    @Override
    protected boolean calculateEnabled() {
        return super.calculateEnabled();
    }

    @Override
    protected Request createRequest() {
        Request request = new CreateConnectionRequest();
        // The literal has the same value as ID, so the request type matches the id given to the
        // tool's creation factory.
        request.setType("connection start");
        return request;
    }

    /**
     * Uses the single selected edit part as both source and target of the connection request.
     */
    @Override
    protected Command createCommand(Request request, List<EditPart> editParts) {
        CreateConnectionRequest req = (CreateConnectionRequest) request;
        req.setSourceEditPart(editParts.get(0));
        req.setTargetEditPart(editParts.get(0));
        return super.createCommand(req, editParts);
    }

    @Override
    public void run() {
        DiagramEditor editor = (DiagramEditor)getWorkbenchPart();
        // The tool collects the connection interactively from the viewer.
        AddAssociationTool tool = new AddAssociationTool(new DefaultCreationFactory(null, ID), editor.getGraphicalViewer());
        editor.getEditDomain().setActiveTool(tool);
    }

}

package com.normelin.uml.cls.controller.actions;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.Request;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.gef.tools.ConnectionCreationTool;
import org.eclipse.gef.tools.ToolUtilities;

/**
 * Connection tool that starts the association from the selected attribute as soon as it is
 * activated, so the user only clicks the target classifier.
 */
public class AddAssociationTool extends ConnectionCreationTool {

    /**
     * Kept because an activated tool has no current viewer until a mouse event arrives.
     */
    private final EditPartViewer viewer;

    public AddAssociationTool(CreationFactory factory, EditPartViewer viewer) {
        super(factory);
        this.viewer = viewer;
        // one association per Add Association: the finished tool gives way to the selection tool
        setUnloadWhenFinished(true);
    }

    /**
     * The selected part that understands the start request, which AddAssociationAction allows only
     * to be a single attribute, becomes the source. It is locked as the target while the start
     * request goes to it, as a button press over it would do, and unlocked afterwards so the next
     * click can target a classifier.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void activate() {
        super.activate();
        setViewer(viewer);
        List<EditPart> editParts = new ArrayList<EditPart>(viewer.getSelectedEditParts());
        ToolUtilities.filterEditPartsUnderstanding(editParts, new Request(REQ_CONNECTION_START));
        lockTargetEditPart(editParts.get(0));
        handleButtonDown(1);
        unlockTargetEditPart();
    }
}

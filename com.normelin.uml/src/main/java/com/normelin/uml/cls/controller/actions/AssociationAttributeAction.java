/*
 * An action on an association's attribute that is never enabled and whose run does nothing. It
 * counts as available only when every part in the list is an AssociationEditPart.
 */
package com.normelin.uml.cls.controller.actions;

import com.normelin.uml.cls.controller.AssociationEditPart;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Add / Change / Remove the attribute of an association
 */
public class AssociationAttributeAction extends org.eclipse.gef.ui.actions.SelectionAction implements IEditPartAction {

    public static final String ID_ADD = "com.normelin.uml.relationship.attribute.add";
    public static final String ID_CHANGE = "com.normelin.uml.relationship.attribute.change";
    public static final String ID_REMOVE = "com.normelin.uml.relationship.attribute.remove";

    public AssociationAttributeAction(IWorkbenchPart part) {
        super(part);
    }

    @Override
    protected void init() {
        super.init();
    }

    @Override
    protected boolean calculateEnabled() {
        // Returning false keeps the action disabled whatever the selection.
        return false;
    }

    public void run() {
    }

    public boolean isAvailableFor(List<EditPart> editParts) {
        // Check we have a bunch of AssociationEditParts as all are of this type
        for(EditPart editPart : editParts) {
            // A single non-association part makes the whole list unavailable.
            if (!(editPart instanceof AssociationEditPart)) {
                return false;
            }
        }
        // Also reached for an empty list, which therefore counts as available.
        return true;
    }

}

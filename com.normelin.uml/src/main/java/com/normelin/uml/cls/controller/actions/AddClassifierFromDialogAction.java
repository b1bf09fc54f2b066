/*
 * Adds a classifier chosen in a dialog to the diagram. The injected factory supplies the selection
 * dialog. On confirmation, the first chosen element is wrapped in a creation factory and placed at
 * the mouse location the editor reports. The diagram edit part then turns that CreateRequest into
 * a command, which is executed. The action is always enabled and offered for any selection.
 */
package com.normelin.uml.cls.controller.actions;

import com.normelin.uml.controller.DiagramEditPart;
import com.normelin.uml.controller.request.DefaultCreationFactory;
import com.normelin.uml.editor.DiagramEditor;
import com.normelin.uml.model.ILanguageElementFactory;

import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.ui.actions.WorkbenchPartAction;
import org.eclipse.jdt.internal.ui.JavaPluginImages;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.dialogs.SelectionDialog;

public class AddClassifierFromDialogAction extends WorkbenchPartAction implements IEditPartAction {

    public static final String ID = "com.normelin.uml.classifier.add.fromworkspace";

    /**
     * Source of the selection dialog, whose result elements become the created objects.
     */
    private final ILanguageElementFactory factory;

    public AddClassifierFromDialogAction(IWorkbenchPart part, String id, String name, ILanguageElementFactory factory) {
        super(part);
        this.setId(id);
        // The leading & marks the menu mnemonic.
        this.setText("&" + name);
        this.setToolTipText("Add " + name);
        this.setImageDescriptor(JavaPluginImages.DESC_OBJS_CLASS);
        this.factory = factory;
    }

    @Override
    protected boolean calculateEnabled() {
        return true;
    }

    @Override
    public void run() {
        SelectionDialog dialog = factory.getLanguageElementSelectionDialog(getWorkbenchPart().getSite().getShell());
        dialog.setTitle(this.getToolTipText());
        dialog.open();
        // Only result[0] is used, so any further chosen elements are ignored.
        Object[] result = dialog.getResult();
        if (result == null) {
            //Cancel button pressed
            return;
        }
        // The location comes from the editor, not the dialog, so the classifier appears where the
        // pointer is in the diagram.
        Point location = ((DiagramEditor)getWorkbenchPart()).mouseLocation();
        CreateRequest request = new CreateRequest();
        request.setFactory(new DefaultCreationFactory(result[0], AddClassifierFromDialogAction.ID));
        request.setLocation(location);
        DiagramEditPart diagramEditPart = ((DiagramEditor)getWorkbenchPart()).diagramEditPart();
        // The command comes from the diagram edit part rather than the selection; execute runs it
        // on the editor's command stack.
        execute(diagramEditPart.getCommand(request));
    }

    /**
     * Dialog based selection doesn't have a specific selection type so is always available
     */
    @Override
    public boolean isAvailableFor(List<EditPart> editParts) {
        return true;
    }

}

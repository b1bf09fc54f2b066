package com.normelin.uml.cls.controller.actions;

import com.normelin.uml.UMLException;
import com.normelin.uml.controller.DiagramEditPart;
import com.normelin.uml.controller.request.DefaultCreationFactory;
import com.normelin.uml.editor.DiagramEditor;
import com.normelin.uml.model.LanguageElementIdentifier;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RootEditPart;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.tools.CreationTool;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Activates a creation tool for the identified language element in the diagram editor
 */
public class AddLanguageElementAction extends CommandAction implements Comparable<AddLanguageElementAction> {

    public static final String ID = "com.normelin.uml.classifier.add";

    private LanguageElementIdentifier identifier;

    public AddLanguageElementAction(LanguageElementIdentifier elementIdentifier, IWorkbenchPart part, String id, String name, String tooltip, String imageDescriptorKey) throws UMLException {
        super(part, id, name, tooltip, imageDescriptorKey, 1, 1);
        this.identifier = elementIdentifier;
    }

    /**
     * Orders actions alphabetically by their display text.
     */
    @Override
    public int compareTo(AddLanguageElementAction other) {
        return this.getText().compareTo(other.getText());
    }

    @Override
    protected boolean calculateEnabled() {
        return true;
    }

    /**
     * Instead of adding the element directly, this activates a CreationTool, so the user places it
     * by clicking in the diagram.
     */
    @Override
    public void run() {
        Object languageElement = identifier.lookupLanguageElement();
        // The identified element may have been removed since the action was created. The user is
        // told, and no tool is activated.
        if (languageElement == null) {
            MessageBox popup = new MessageBox(Display.getCurrent().getActiveShell());
            popup.setText("Add Language Element Failed");
            popup.setMessage("The classifier does not exist any more.");
            popup.open();
            return;
        }
        CreationTool tool = new CreationTool(new DefaultCreationFactory(languageElement, getId()));
        DiagramEditor editor = (DiagramEditor)getWorkbenchPart();
        editor.getEditDomain().setActiveTool(tool);
    }

    @Override
    protected Request createRequest() {
        return new CreateRequest();
    }

    /**
     * An empty list yields true. Each part is replaced by its nearest DiagramEditPart ancestor,
     * because only the diagram decides whether a CreateRequest is understood. A connection's
     * parent is the root, whose contents are the diagram.
     */
    @Override
    public boolean isAvailableFor(List<EditPart> editParts) {
        Request request = createRequest();
        for(EditPart editPart : editParts) {
            // the diagram itself decides whether elements can be added
            while(!(editPart instanceof DiagramEditPart)) {
                editPart = editPart instanceof RootEditPart ? ((RootEditPart)editPart).getContents() : editPart.getParent();
            }
            if (!editPart.understandsRequest(request)) {
                return false;
            }
        }
        return true;
    }

}

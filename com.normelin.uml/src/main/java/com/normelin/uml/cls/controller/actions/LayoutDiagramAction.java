/*
 * Lays out the whole diagram regardless of selection. Running sends the diagram edit part a
 * LabeledRequest typed with the layout id and labelled with the tooltip, then executes the
 * returned command.
 */
package com.normelin.uml.cls.controller.actions;

import com.normelin.uml.cls.controller.request.LabeledRequest;
import com.normelin.uml.controller.DiagramEditPart;
import com.normelin.uml.editor.DiagramEditor;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.ui.actions.WorkbenchPartAction;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Asks the diagram to lay out its contents
 */
public class LayoutDiagramAction extends WorkbenchPartAction implements IEditPartAction {

    /**
     * Also the request type the diagram edit part must recognise.
     */
    public static final String ID = "com.normelin.uml.class-diagram.layout";

    public LayoutDiagramAction(IWorkbenchPart part) {
        super(part);
        this.setId(LayoutDiagramAction.ID);
        this.setText("&Layout Diagram");
        this.setToolTipText("Layout Diagram");
    }

    @Override
    protected boolean calculateEnabled() {
        // Always enabled and always available, since the target is the diagram rather than any
        // selected part.
        return true;
    }

    @Override
    public boolean isAvailableFor(List<EditPart> editParts) {
        return true;
    }

    @Override
    public void run() {
        Request request = new LabeledRequest(LayoutDiagramAction.ID, this.getToolTipText());
        DiagramEditPart diagramEditPart = ((DiagramEditor)getWorkbenchPart()).diagramEditPart();
        execute(diagramEditPart.getCommand(request));
    }

}

package com.normelin.uml.cls.controller.actions;

import java.util.List;

import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.AlignmentRequest;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Aligns the selected parts to the primary selection, under GEF's alignment action ids. Unlike
 * GEF's final AlignmentAction it can tell menus whether it applies to a set of edit parts.
 */
public class AlignmentAction extends CommandAction {

    /** A PositionConstants value: LEFT, CENTER, RIGHT, TOP, MIDDLE or BOTTOM. */
    private final int alignment;

    /**
     * At least two parts that understand the alignment request are needed.
     */
    public AlignmentAction(IWorkbenchPart part, int alignment) {
        super(part, 2, Integer.MAX_VALUE);
        this.alignment = alignment;
        switch (alignment) {
        case PositionConstants.LEFT:
            setId(GEFActionConstants.ALIGN_LEFT);
            setText("&Left");
            setToolTipText("Align Left");
            break;
        case PositionConstants.CENTER:
            setId(GEFActionConstants.ALIGN_CENTER);
            setText("&Center");
            setToolTipText("Align Center");
            break;
        case PositionConstants.RIGHT:
            setId(GEFActionConstants.ALIGN_RIGHT);
            setText("&Right");
            setToolTipText("Align Right");
            break;
        case PositionConstants.TOP:
            setId(GEFActionConstants.ALIGN_TOP);
            setText("&Top");
            setToolTipText("Align Top");
            break;
        case PositionConstants.MIDDLE:
            setId(GEFActionConstants.ALIGN_MIDDLE);
            setText("&Middle");
            setToolTipText("Align Middle");
            break;
        case PositionConstants.BOTTOM:
            setId(GEFActionConstants.ALIGN_BOTTOM);
            setText("&Bottom");
            setToolTipText("Align Bottom");
            break;
        }
    }

    @Override
    protected Request createRequest() {
        AlignmentRequest request = new AlignmentRequest(RequestConstants.REQ_ALIGN);
        request.setAlignment(alignment);
        return request;
    }

    /**
     * The primary selection is the last part; the others are aligned to its absolute bounds.
     */
    @Override
    protected Command createCommand(Request request, List<EditPart> editParts) {
        GraphicalEditPart primary = (GraphicalEditPart) editParts.get(editParts.size() - 1);
        Rectangle rectangle = new PrecisionRectangle(primary.getFigure().getBounds());
        primary.getFigure().translateToAbsolute(rectangle);
        ((AlignmentRequest) request).setAlignmentRectangle(rectangle);
        return super.createCommand(request, editParts);
    }
}

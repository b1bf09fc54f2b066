package com.normelin.uml.cls.controller.actions;

import com.normelin.uml.UMLException;
import com.normelin.uml.util.Helper;

import java.net.MalformedURLException;
import java.util.Collections;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.tools.ToolUtilities;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Base for actions that send one Request to the selected edit parts. An optional inclusive range
 * limits how many understanding parts are required before a command is built.
 */
public abstract class CommandAction extends org.eclipse.gef.ui.actions.SelectionAction implements IEditPartAction {

    /**
     * Limits the range of acceptable selection counts.
     */
    private class Range {

        /**
         * Rejects an inverted range with IllegalArgumentException, so an action with bad bounds
         * fails when it is constructed.
         */
        public Range(int from, int to) {
            if (from > to) {
                throw new IllegalArgumentException("from > to");
            }
            this.from = from;
            this.to = to;
        }

        /**
         * @return Whether the given count is within the receiver's range.
         */
        public boolean isWithin(int count) {
            // Both bounds are inclusive. For example, from=1 and to=2 accepts counts 1 and 2 but
            // rejects 0 and 3.
            return from <= count && count <= to;
        }

        @Override
        public String toString() {
            return Helper.baseClassName(getClass().getName()) + ": from=" + from + " to=" + to;
        }

        /** Receiver's lower bound. Inclusive. */
        private final int from;

        /** Receiver's upper bound. Inclusive. */
        private final int to;

    }

    /**
     * Copies id, text, tooltip and images from the source action to the
     * destination action. Return the destination.
     */
    public static <T extends IAction> T initializeFromAction(
            T destination,
            IAction source) {
        destination.setId(source.getId());
        destination.setText(source.getText());
        destination.setToolTipText(source.getToolTipText());
        destination.setImageDescriptor(source.getImageDescriptor());
        destination.setDisabledImageDescriptor(source
                .getDisabledImageDescriptor());
        destination.setHoverImageDescriptor(source.getHoverImageDescriptor());
        return destination;
    }

    /**
     * Constructor that initializes the receiver with a workbench part
     * and no selection count range.
     */
    public CommandAction(IWorkbenchPart part) {
        super(part);
    }

    /**
     * Constructor that initializes the receiver with a workbench part
     * and selection count range.
     */
    public CommandAction(IWorkbenchPart part,
                            int from,
                            int to) {
        super(part);
        selectionRange = new Range(from, to);
    }

    /**
     * Constructor that initializes the receiver with a workbench part
     * and id, text, tooltip and optional icon.
     */
    public CommandAction(IWorkbenchPart part,
                            String id,
                            String text,
                            String toolTipText,
                            String imageDescriptor) {
        super(part);
        setId(id);
        setText(text);
        setToolTipText(toolTipText);
        // The icon is optional. A malformed path is rethrown as UMLException, which this
        // constructor does not declare, so the exception is unchecked.
        if (imageDescriptor != null) {
            try {
                setImageDescriptor(Helper.createImageDescriptor(imageDescriptor));
            } catch (MalformedURLException e) {
                throw new UMLException(e);
            }
        }
    }


    /**
     * Constructor that initializes the receiver with a workbench part
     * and id, text, tooltip, optional icon and selection count range.
     */
    public CommandAction(IWorkbenchPart part,
                            String id,
                            String text,
                            String toolTipText,
                            String imageDescriptor,
                            int from, 
                            int to) {
        // The range is set after delegating, since this(...) must come first. Any id and icon
        // failure therefore happens before the range is checked.
        this(part, id, text, toolTipText, imageDescriptor);
        selectionRange = new Range(from, to);
    }
    

    @Override
    public String toString() {
        return Helper.baseClassName(this.getClass().getName()) + ": id='" + this.getId() + "'" + " range={" + selectionRange + "}";
    }

    /** Allowed range for the number of parts being edited. */
    private Range selectionRange = null;

    /**
     * Enabled only when a command was built (the selection count is within range) and that command
     * can execute.
     */
    @Override
    protected boolean calculateEnabled() {
        Command command = createCommand();
        if (command == null) {
            return false;
        }
        return command.canExecute();
    }

    @Override
    public void run() {
        execute(createCommand());
    }

    /**
     * Default implementation that returns a Command for the Request in
     * createRequest() and the selected EditParts understanding it, or null
     * if the number of those EditParts is outside the selection range.
     */
    protected Command createCommand() {
        Request request = createRequest();
        List<EditPart> editParts = selectedEditParts(request);

        // A null range means no count limit. The count checked is that of parts understanding the
        // request, not of the raw selection.
        if (selectionRange != null && !selectionRange.isWithin(editParts.size())) {
            return null;
        }
        return createCommand(request, editParts);
    }

    /**
     * Hook method that can be implemented and/or overridden to modify the Request
     * before creating the command and/or to modify the command after creation.
     * @param request
     * @param selectedEditParts
     * @return Command or null in which case no Command is executed
     */
    protected Command createCommand(Request request, List<EditPart> selectedEditParts) {
        // Each selected part contributes its own command for the same request, combined so they
        // run and undo as one unit.
        CompoundCommand command = new CompoundCommand();
        for (EditPart editPart : selectedEditParts) {
            command.add(editPart.getCommand(request));
        }
        return command;
    }

    /**
     * Calls the static method of the same name in Helper with getSelection()
     */
    public List<EditPart> selectedEditParts() {
        return Helper.selectedEditParts(getSelection());
    }

    /**
     * Return selected EditParts that understand the given request
     */
    protected List<EditPart> selectedEditParts(Request request) {
        // The filter removes parts from the list returned by selectedEditParts() in place. Nothing
        // is copied here.
        List<EditPart> selected = selectedEditParts();
        ToolUtilities.filterEditPartsUnderstanding(selected, request);
        // An empty result is returned as the immutable Collections.emptyList(), so callers must
        // not add to it.
        if (selected.size() == 0) {
            return Collections.emptyList();
        }
        return selected;
    }

    /**
     * Subclasses must implement to create the Request
     */
    protected abstract Request createRequest();

    @Override
    public boolean isAvailableFor(List<EditPart> editParts) {
        Request request = createRequest();
        return isAvailableFor(request, editParts);
    }

    /**
     * True when every part understands the request. An empty list also gives true.
     */
    public static boolean isAvailableFor(Request request, List<EditPart> editParts) {
        for(EditPart editPart : editParts) {
            if (!editPart.understandsRequest(request)) {
                return false;
            }
        }
        return true;
    }

}

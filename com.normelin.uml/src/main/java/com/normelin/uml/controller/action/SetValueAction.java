package com.normelin.uml.controller.action;

import com.normelin.uml.UMLException;
import com.normelin.uml.cls.controller.actions.CommandAction;
import com.normelin.uml.cls.controller.request.SetValueRequest;
import com.normelin.uml.model.Accessor;
import com.normelin.uml.model.impl.Element;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Simple generic value-setting action based on {@link CommandAction}.
 */
public abstract class SetValueAction<T>
extends CommandAction
{
	/**
	 * One accessor instance is reused for every run and retargeted each time a command is created.
	 */
	private Accessor<T> accessor;

	/**
	 * Create Action for a single selection.
	 */
	public SetValueAction(final IWorkbenchPart part, final String id, final String text, final String toolTipText, final Accessor<T> accessor)
	throws UMLException {
        super(part, id, text, toolTipText, null);
        this.accessor = accessor;
        setId(id);
        setText(text);
        setToolTipText(toolTipText);
	}

	/**
	 * Create Action for a selection <em>from</em> &lt;from&gt; <em>to</em> &lt;to&gt;.
	 *
	 * @see #createCommand(Request, List)
	 */
	public SetValueAction(final IWorkbenchPart part, final int from, final int to, final String id,
	    final String text, final String toolTipText, final Accessor<T> accessor)
	throws UMLException {
	    super(part, id, text, toolTipText, null, from, to);
	    this.accessor = accessor;
	    setId(id);
	    setText(text);
	    setToolTipText(toolTipText);
	}
	
	/**
	 * Returns this action's state as a string including the accessor.
	 * @return this action's state as a string including the accessor.
	 */
	@Override
	public String toString() {
		return super.toString() + " accessor={" + accessor + "}";
	}

//--- SetValueAction -------------------------------------------------------------------------------

    protected abstract T newValue();
	
	/**
	 * @return this action's {@link Accessor}.
	 */
	protected Accessor<T> accessor() { return accessor; }

    @Override
    protected Request createRequest() {
        // The request gets this same accessor, so the element and new value set in createCommand
        // are what it carries.
        return new SetValueRequest(getId(), getToolTipText(), accessor);
    }
    
    /**
     * Points the accessor at the first selected EditPart's model and sets the new value, then
     * builds the command; returns <code>null</code> for an empty selection.
     */
    @Override
    protected Command createCommand(Request request, final List<EditPart> editParts) {
        // An empty selection yields no command and leaves the accessor untouched.
        if (editParts.size()==0)
            return null;
        
        // Only the first selected part's model is used, and it must be an Element. setElement must
        // come before newValue(), because SetBooleanAction's newValue reads the current value of
        // that element.
        accessor().setElement((Element) editParts.get(0).getModel());
        accessor().setNewValue(newValue());
        return super.createCommand(request, editParts);
    }
}

/*
 * Toggle action for a boolean attribute. Enablement comes from the inherited check, and the
 * checked state mirrors the accessor's current value each time enablement is computed. The value
 * written is the negation of the current one, so true is written back as false.
 */
package com.normelin.uml.controller.action;

import com.normelin.uml.model.Accessor;

import org.eclipse.ui.IWorkbenchPart;

/**
 * An action that toggles a boolean attribute.
 */
public class SetBooleanAction extends SetValueAction<Boolean>
{
	/**
	 * These are action ids for display options that callers pass as the id argument; this class
	 * itself does not read them.
	 */
	public static final String ID_AUTOSIZE      = "com.normelin.uml.display.autosize";
	    public static final String ID_PACKAGE_NAME  = "com.normelin.uml.display.package_name";
	    public static final String ID_VISIBILITY    = "com.normelin.uml.display.visibility";
	    public static final String ID_ATTRIBUTES    = "com.normelin.uml.display.attributes";
	    public static final String ID_OPERATIONS    = "com.normelin.uml.display.operations";
	    public static final String ID_ATTR_INITIAL  = "com.normelin.uml.display.attr_default";
	    public static final String ID_OPER_SIGNATURE= "com.normelin.uml.display.oper_signature";
	    public static final String ID_LABELS        = "com.normelin.uml.display.labels";
	    public static final String ID_MULTIPLICITY  = "com.normelin.uml.display.multiplicity";
	/**
	 * These are action ids for the relationship defaults, used the same way.
	 */
	public static final String ID_GENERALIZATION    = "com.normelin.uml.relationship.generalization.default";
	public static final String ID_REALIZATION       = "com.normelin.uml.relationship.realization.default";
	public static final String ID_ASSOCIATION       = "com.normelin.uml.relationship.association.default";
	public static final String ID_DEPENDENCY        = "com.normelin.uml.relationship.dependency.default";
	public static final String ID_NESTING           = "com.normelin.uml.relationship.nesting.default";
	
    /**
     * The id, label and tip are all forwarded, and SetValueAction then applies them to the action
     * again.
     */
    public SetBooleanAction(final IWorkbenchPart part, final String id, final String label,
        final String tip, final Accessor<Boolean> accessor) {
        super(part, id, label, tip, accessor);
    }
    
    @Override
    protected void init() {
        super.init();
    }
    
    @Override protected boolean calculateEnabled() {
        final boolean result = super.calculateEnabled();

        // Without an element, the accessor has nothing to read, so the checked state is left as it
        // was.
        if (accessor().element() != null)
        {
            // Reflect the current value in the checked state.
            if (accessor().value()) setChecked(true);
            else setChecked(false);
        }

        return result;
    }
//--------------------------------------------------------------------------------------------------

    @Override protected Boolean newValue() { return !accessor().value(); }
}

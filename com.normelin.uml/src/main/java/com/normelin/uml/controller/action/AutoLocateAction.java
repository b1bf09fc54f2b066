/*
 * Menu action that clears a node's stored position by writing null through SetValueAction. A
 * NodePositionAccessor reads and writes Node.position. When the accessor holds a node, enablement
 * depends only on whether that node has a position; otherwise the inherited check decides.
 */
package com.normelin.uml.controller.action;

import com.normelin.uml.model.Accessor;
import com.normelin.uml.model.IElement;
import com.normelin.uml.model.diagram.Node;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Auto-locates a node by clearing its position.
 */
public class AutoLocateAction
extends SetValueAction<Rectangle>
{
//--- Node-->Position Accessor  --------------------------------------------------------------------
    
    public static class NodePositionAccessor
    extends com.normelin.uml.model.Accessor<Rectangle>
    {
        /**
         * This form leaves the element unset, and SetValueAction.createCommand fills it from the
         * first selected EditPart.
         */
        public NodePositionAccessor() {}
        
        public NodePositionAccessor(final IElement element) {
            super(element);
        }

        @Override
        public Rectangle value() { return element().position(); }

        @Override
        public void setValue(final Rectangle value) { element().setPosition(value); }
        
        /**
         * Casts the stored element, so the accessor must point at a Node.
         */
        @Override
        public Node element() { return (Node) super.element(); }
    }
    
//--------------------------------------------------------------------------------------------------
	/**
	 * Creates a new <em>Auto-Locate</em> action.
	 *
	 */
	public AutoLocateAction(final IWorkbenchPart part, final String id, final String text, final String toolTipText, final Accessor<Rectangle> accessor) {
        super(part, id, text, toolTipText, accessor);
    }
	
    /**
     * Creates a new <em>Auto-Locate</em> action.
     * 
     * @param part The part attached to the action.
     */
    public AutoLocateAction(final IWorkbenchPart part) {
        // Starts with an accessor that has no element, which is bound when a command is created.
        super(part,
            "com.normelin.uml.connection.label.autolocate",
            "Auto &Locate",
            "Auto Locate",
            new NodePositionAccessor()
        );
    }
	
//--- Action ---------------------------------------------------------------------------------------
	
	protected @Override boolean calculateEnabled() {
	    boolean result = super.calculateEnabled();
	    // Replaces the inherited result whenever an element is set, so a node whose position is
	    // null yields false even if the superclass returned true.
	    if (accessor().element()!=null) result = ((Node) accessor().element()).position() != null;
	    return result;
	}

//--- SetValueAction -------------------------------------------------------------------------------

    @Override protected Rectangle newValue() {
        return null;            // Autolocate action shall refer to null figure bound.
    }
}

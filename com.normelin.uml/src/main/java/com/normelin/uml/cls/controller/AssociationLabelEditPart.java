/*
 * Shows an association end's role name beside the line. Its text is the attribute's visibility
 * mark followed by its name, and it sits on the side of the line opposite the multiplicity.
 * Adapter requests for the type of the attribute's member return that member.
 */
package com.normelin.uml.cls.controller;

import com.normelin.uml.cls.model.AttributeNode;
import com.normelin.uml.cls.view.ConnectionLabel;
import com.normelin.uml.model.event.ModelEvent;
import com.normelin.uml.view.Settings;

import org.eclipse.draw2d.IFigure;
import org.eclipse.swt.SWT;

public class AssociationLabelEditPart extends ConnectionEndLabelEditPart
{
    @Override
    public Object getAdapter(Class key)
    {
        if (key.isInstance(getModel().model().member()))
            return getModel().model().member();

        return super.getAdapter(key);
    }

    @Override
    public AttributeNode getModel()
    { return (AttributeNode)super.getModel(); }

    @Override
    protected IFigure createFigure()
    {
        return new ConnectionLabel();
    }

    @Override
    protected void refreshVisuals()
    {
        AttributeNode attribute = getModel();

        // For example, a visibility display of "+" and the name "count" give "+count".
        getFigure().setText(attribute.model().visibility().display() + attribute.model().name());
        getFigure().setFont(Settings.getDiagramFont(SWT.NORMAL, Settings.FONT_SET_MEDIUM));

        super.refreshVisuals();
    }

    @Override
    protected boolean isSource()
    {
        AssociationEditPart parent = (AssociationEditPart)getParent();

        // An identity comparison with the source end's attribute node decides which end this label
        // belongs to.
        return getModel() == parent.getModel().sourceEnd().attributeNode();
    }

    @Override
    protected int distance()
    {
        // Source labels get -3 and target labels +3, the reverse of the multiplicity labels.
        if (isSource())
            return -AssociationEditPart.CONNECTION_DISTANCE;
        else
            return AssociationEditPart.CONNECTION_DISTANCE;
    }

    @Override
    public void modelChange(ModelEvent event)
    {
        if ("name".equals(event.attribute()))
        {
            // A rename needs only new text and placement, not new children.
            refreshVisuals();
        }

        super.modelChange(event);
    }
}

/*
 * Shows an association end's multiplicity range beside the line, at the end whose multiplicity
 * object is this model, on the side opposite the role name.
 */
package com.normelin.uml.cls.controller;

import com.normelin.uml.cls.model.Multiplicity;

import org.eclipse.draw2d.Label;

public class AssociationMultiplicityEditPart extends ConnectionEndLabelEditPart
{
    @Override
    protected void refreshVisuals()
    {
        Multiplicity multiplicityRange = (Multiplicity)getModel();
        Label label = getFigure();

        label.setText(multiplicityRange.getRange());

        super.refreshVisuals();
    }

    @Override
    protected boolean isSource()
    {
        AssociationEditPart parent = (AssociationEditPart)getParent();

        // Identity, not equals, picks the end, so two equal multiplicities still map to their own
        // ends.
        return getModel() == parent.getModel().sourceEnd().multiplicity();
    }

    @Override
    protected int distance()
    {
        if (isSource())
            return AssociationEditPart.CONNECTION_DISTANCE;
        else
            return -AssociationEditPart.CONNECTION_DISTANCE;
    }
}

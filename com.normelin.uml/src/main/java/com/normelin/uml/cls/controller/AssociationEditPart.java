/*
 * Builds the controller for an association line. Its children are the role names and
 * multiplicities at each end, chosen by the association's display options. Its figure gets an open
 * arrowhead only on the one navigable end. Events for ends or display settings rebuild the child
 * list. Navigation events re-place every child label, because a label's offset along the line
 * depends on whether a target arrow is shown.
 */
package com.normelin.uml.cls.controller;

import com.normelin.uml.cls.controller.policy.AssociationDisplayEditPolicy;
import com.normelin.uml.cls.model.Association;
import com.normelin.uml.cls.model.AssociationEnd;
import com.normelin.uml.cls.model.Multiplicity;
import com.normelin.uml.model.event.ModelEvent;
import com.normelin.uml.model.impl.Element;
import com.normelin.uml.view.Settings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.PolylineDecoration;

public class AssociationEditPart extends RelationshipEditPart
{
    /**
     * Perpendicular offset handed to end labels; role names and multiplicities use opposite signs
     * of it, so the two labels of one end sit on opposite sides of the line.
     */
    public static final int CONNECTION_DISTANCE = 3;

    @Override
    public Association getModel()
    { return (Association)super.getModel(); }

    @Override
    protected List<?> getModelChildren()
    {
        // Per end, the role name is added before the multiplicity, so two fully shown ends give
        // four children.
        List<Element> children = new ArrayList<Element>();
        for(AssociationEnd end : getModel().ends())
        {
            if (getModel().associationDisplayOptions().showLabels())
            {
                if (end.attributeNode() != null)
                    children.add(end.attributeNode());
            }
            if (getModel().associationDisplayOptions().showMultiplicity())
            {
                // An UNKNOWN multiplicity is left out, so no label is drawn for it.
                if (end.multiplicity() != null && !end.multiplicity().equals(Multiplicity.UNKNOWN))
                    children.add(end.multiplicity());
            }
        }
        return children;
    }

    @Override
    protected void createEditPolicies()
    {
        super.createEditPolicies();

        installEditPolicy("AssociationDisplay", new AssociationDisplayEditPolicy());
    }

    @Override
    protected void refreshVisuals()
    {
        super.refreshVisuals();

        PolylineDecoration arrow = new PolylineDecoration();

        // The arrow is 0.6 medium font heights long and 0.3 wide.
        arrow.setScale(Settings.getMediumFontHeight()*0.6, Settings.getMediumFontHeight()*0.3);

        // Only one-way navigation gets an arrow; when both ends or neither end are navigable, both
        // decorations are cleared and the line is plain.
        if (getModel().sourceEnd().isNavigable() && !getModel().targetEnd().isNavigable())
        {
            getFigure().setSourceDecoration(arrow);
            getFigure().setTargetDecoration(null);
        }
        else if (getModel().targetEnd().isNavigable() && !getModel().sourceEnd().isNavigable())
        {
            getFigure().setSourceDecoration(null);
            getFigure().setTargetDecoration(arrow);
        }
        else
        {
            getFigure().setSourceDecoration(null);
            getFigure().setTargetDecoration(null);
        }
    }

    @Override
    public void modelChange(ModelEvent event)
    {
        if ("end".equals(event.attribute()) || "display".equals(event.attribute()))
        {
            // Runs before the superclass handling, so the child list already matches the new ends
            // or options.
            refreshChildren();
        }

        super.modelChange(event);

        if ("navigation".equals(event.attribute()))
        {
            // Each child is cast to ConnectionEndLabelEditPart and re-placed, since its offset
            // along the line reads the target decoration.
            for(Iterator<?> i = getChildren().iterator(); i.hasNext();)
            {
                ConnectionEndLabelEditPart child = (ConnectionEndLabelEditPart)i.next();
                child.refreshVisuals();
            }
        }
    }
}

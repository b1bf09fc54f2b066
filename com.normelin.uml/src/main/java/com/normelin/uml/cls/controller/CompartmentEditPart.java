/*
 * Controls one compartment of a class box, holding either its attributes or its operations. The
 * model is itself the list of features, so each feature becomes a child row. The compartment is
 * shown or hidden from the owning classifier's display options and cannot be selected. Feature
 * additions and removals rebuild the rows only while the compartment is shown.
 */
package com.normelin.uml.cls.controller;

import com.normelin.uml.Activator;
import com.normelin.uml.cls.model.ClassifierNode;
import com.normelin.uml.controller.ChildEditPart;
import com.normelin.uml.model.AttributeList;
import com.normelin.uml.model.FeatureList;
import com.normelin.uml.model.OperationList;
import com.normelin.uml.model.event.ModelEvent;
import com.normelin.uml.view.CompartmentFigure;

import java.util.List;
import java.util.logging.Logger;

import org.eclipse.draw2d.IFigure;

public class CompartmentEditPart extends ChildEditPart
{
    private static final Logger LOG = Activator.logger(CompartmentEditPart.class);

    @Override
    public FeatureList getModel()
    { return (FeatureList)super.getModel(); }

    @Override
    public ClassifierEditPart getParent()
    { return (ClassifierEditPart)super.getParent(); }

    @Override
    protected List getModelChildren()
    { return getModel(); }

    @Override
    protected void createEditPolicies()
    {
    }

    @Override
    protected IFigure createFigure()
    {
        return new CompartmentFigure();
    }

    @Override
    public void refreshVisuals()
    {
        LOG.entering(getClass().getName(), "refreshVisuals");
        super.refreshVisuals();

        CompartmentFigure compartment = (CompartmentFigure)getFigure();
        ClassifierNode classifier = getParent().getModel();

        // A list that is neither an AttributeList nor an OperationList keeps its current
        // visibility.
        if (getModel() instanceof AttributeList)
            compartment.setVisible(classifier.classifierDisplayOptions().showAttributes());
        else if (getModel() instanceof OperationList)
            compartment.setVisible(classifier.classifierDisplayOptions().showOperations());
    }

    @Override
    public boolean isSelectable()
    {
        return false;
    }

    @Override
    public void modelChange(ModelEvent event)
    {
        // Events other than adding or removing features are ignored and not passed to the
        // superclass.
        if (event.type() == ModelEvent.Type.ADD || event.type() == ModelEvent.Type.REMOVE)
        {
            if ("features".equals(event.attribute()))
            {
                // While the compartment is hidden, feature changes are skipped;
                // ClassifierEditPart's refresh on a display change brings the rows up to date.
                if (getModel() instanceof AttributeList && getParent().getModel().classifierDisplayOptions().showAttributes())
                    refreshChildren();
                else if (getModel() instanceof OperationList && getParent().getModel().classifierDisplayOptions().showOperations())
                    refreshChildren();
            }
        }
    }
}

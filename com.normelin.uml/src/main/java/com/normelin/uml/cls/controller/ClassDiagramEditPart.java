/*
 * Controls the root of the class diagram. It chains the connection routers and lays nodes out with
 * a centred freeform layout inside a 5-pixel margin. It installs the policies for layout, node
 * display options and association display options. Repeated activate or deactivate calls are
 * ignored.
 */
package com.normelin.uml.cls.controller;

import com.normelin.uml.Activator;
import com.normelin.uml.cls.controller.policy.AssociationDisplayEditPolicy;
import com.normelin.uml.cls.controller.policy.DiagramLayoutEditPolicy;
import com.normelin.uml.cls.controller.policy.NodeDisplayEditPolicy;
import com.normelin.uml.cls.model.ClassDiagram;
import com.normelin.uml.cls.view.CenteredFreeformLayout;
import com.normelin.uml.cls.view.FanRouter;
import com.normelin.uml.cls.view.SelfConnectionRouter;
import com.normelin.uml.controller.DiagramEditPart;
import com.normelin.uml.view.Settings;

import java.util.logging.Logger;

import org.eclipse.draw2d.BendpointConnectionRouter;
import org.eclipse.draw2d.ConnectionLayer;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.LayerConstants;

public class ClassDiagramEditPart extends DiagramEditPart
{
    static final Logger LOG = Activator.logger(ClassDiagramEditPart.class);

    @Override
    public ClassDiagram getModel()
    { return (ClassDiagram)super.getModel(); }

    @Override
    protected IFigure createFigure()
    {
        // The connection layer's router is set before the diagram figure itself is built.
        ConnectionLayer layer = (ConnectionLayer)getLayer(LayerConstants.CONNECTION_LAYER);

        // The routers form a chain: the fan router hands on to the self-connection router, which
        // hands on to a bendpoint router. Their separations are 2 and 0.8 medium font heights.
        FanRouter fanRouter = new FanRouter();
        fanRouter.setSeparation(Settings.getMediumFontHeight(2.0));

        SelfConnectionRouter selfConnectionRouter;
        fanRouter.setNextRouter(selfConnectionRouter = new SelfConnectionRouter());
        selfConnectionRouter.setSeparation(Settings.getMediumFontHeight(0.8));

        selfConnectionRouter.setNextRouter(new BendpointConnectionRouter());
        layer.setConnectionRouter(fanRouter);

        IFigure figure = super.createFigure();
        figure.setBorder(new MarginBorder(5));
        figure.setLayoutManager(new CenteredFreeformLayout());

        return figure;
    }

    @Override
    protected void createEditPolicies()
    {
        installEditPolicy(EditPolicy.LAYOUT_ROLE, new DiagramLayoutEditPolicy());
        installEditPolicy("DisplayEditPolicy", new NodeDisplayEditPolicy());

        installEditPolicy("AssociationDisplay", new AssociationDisplayEditPolicy());
    }

    @Override
    public void activate()
    {
        // Returns at once when already active, so a second call does not activate twice.
        if (isActive())
            return;

        super.activate();
    }

    @Override
    public void deactivate()
    {
        // The same guard applies to deactivation.
        if (!isActive())
            return;

        super.deactivate();
    }
}

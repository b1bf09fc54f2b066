/*
 * Serves as the base for labels at one end of an association line. A label with no stored position
 * follows the line through an endpoint locator. That locator takes a perpendicular offset from the
 * subclass, and its offset along the line grows when a target arrow is drawn. A label with a
 * stored position is taken out of the connection's layout and drawn there at its preferred size.
 */
package com.normelin.uml.cls.controller;

import com.normelin.uml.Activator;
import com.normelin.uml.controller.ConnectionLabelEditPart;
import com.normelin.uml.view.ConnectionFigure;
import com.normelin.uml.view.Settings;

import java.util.logging.Logger;

import org.eclipse.draw2d.ConnectionEndpointLocator;
import org.eclipse.draw2d.Label;

public abstract class ConnectionEndLabelEditPart extends ConnectionLabelEditPart
{
    private static final Logger LOG = Activator.logger(ConnectionEndLabelEditPart.class);

    @Override
    protected void refreshVisuals()
    {
        Label label = getFigure();

        AssociationEditPart parent = (AssociationEditPart)getParent();
        ConnectionFigure parentFigure = parent.getFigure();

        if (getModel().position() == null)
        {
            ConnectionEndpointLocator endpointLocator = new ConnectionEndpointLocator(parent.getFigure(), isSource());

            endpointLocator.setVDistance(distance());
            // Along the line, the label is 0.8 medium font heights from the end when a target
            // arrow is drawn, otherwise 0.3, whichever end it belongs to.
            endpointLocator.setUDistance(parentFigure.getTargetDecoration() == null ? Settings.getMediumFontHeight(0.3) : Settings.getMediumFontHeight(0.8));
            parent.setLayoutConstraint(this, label, endpointLocator);

            LOG.finest("model={" + getModel() + "} v=" + endpointLocator.getVDistance() + " u=" + endpointLocator.getUDistance());
        }
        else
        {
            // The label leaves the locator layout first; otherwise the locator would move it back
            // on the next layout.
            parentFigure.getLayoutManager().remove(label);
            label.setLocation(getModel().location().getCopy());
            label.setSize(label.getPreferredSize());
            // Revalidating the parent makes the new bounds take effect.
            label.getParent().revalidate();

            LOG.finest("model={" + getModel() + "} location=" + getModel().location() + " size=" + label.getSize());
        }
    }

    /**
     * Tells whether this label belongs to the source end; the locator attaches it there.
     */
    protected abstract boolean isSource();
    /**
     * Perpendicular offset in pixels, whose sign picks the side of the line.
     */
    protected abstract int distance();
}

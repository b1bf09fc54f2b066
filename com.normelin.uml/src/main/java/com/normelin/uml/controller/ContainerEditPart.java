package com.normelin.uml.controller;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;

/**
 * Creates a plain {@link Figure} and installs no edit policies.
 */
public class ContainerEditPart
extends ElementEditPart
{
    /**
     * A bare figure: no layout and no edit policies.
     */
    @Override
    protected IFigure createFigure() {
        return new Figure();
    }

    @Override
    protected void createEditPolicies() {}
}

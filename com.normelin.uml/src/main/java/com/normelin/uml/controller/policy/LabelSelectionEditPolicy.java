package com.normelin.uml.controller.policy;

import com.normelin.uml.view.SelectableLabel;

import org.eclipse.gef.editpolicies.SelectionEditPolicy;

/**
 * Shows the selection of a label-only part by highlighting its {@link SelectableLabel} figure.
 */
public class LabelSelectionEditPolicy
extends SelectionEditPolicy
{
    @Override
    protected void showSelection() {
        ((SelectableLabel) getHostFigure()).setSelected(true);
    }

    @Override
    protected void hideSelection() {
        ((SelectableLabel) getHostFigure()).setSelected(false);
    }
}

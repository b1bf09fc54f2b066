/*
 * Shows a node's name as a centred, bold label in the large diagram font, and adds italics for
 * abstract classifiers. The text is just the handle's name, and the icon comes from
 * NodePresenter.getImage.
 */
package com.normelin.uml.model.impl;

import com.normelin.uml.model.DisplayOptions;
import com.normelin.uml.model.IClassifierHandle;
import com.normelin.uml.model.IElement;
import com.normelin.uml.model.ILabelPresenter;
import com.normelin.uml.model.ILanguageElementFactory;
import com.normelin.uml.model.ILanguageElementHandle;
import com.normelin.uml.view.FormattedLabel;
import com.normelin.uml.view.Settings;

import org.eclipse.draw2d.PositionConstants;
import org.eclipse.swt.SWT;

public class NamePresenter extends NodePresenter {
    public NamePresenter(ILanguageElementFactory aFactory, DisplayOptions aDisplayOptions) {
        super(aFactory, ILabelPresenter.Type.NAME, aDisplayOptions);
    }

    @Override
    public void updateLabel(FormattedLabel aLabel, IElement aElement) {
        ILanguageElementHandle node = (ILanguageElementHandle) aElement;

        // The cast requires a language element handle and throws ClassCastException for anything
        // else.
        aLabel.setText(getText(node));
        aLabel.setLabelAlignment(PositionConstants.CENTER);

        // Only classifier handles can be abstract here; every other handle gets plain bold.
        if (node instanceof IClassifierHandle) {
            IClassifierHandle classifier = (IClassifierHandle) node;
            // Abstract classifiers are italic as well as bold. The font set is the large one here,
            // compared with the medium one for attribute labels.
            aLabel.setFont(
                Settings.getDiagramFont(
                    (classifier.isAbstract() ? SWT.ITALIC : SWT.NORMAL) | SWT.BOLD, // abstract names are italic
                    Settings.FONT_SET_LARGE
                )
            );
        } else {
            aLabel.setFont(Settings.getDiagramFont(SWT.BOLD, Settings.FONT_SET_LARGE));
        }
    }

    @Override
    public String getText(IElement aElement) {
        ILanguageElementHandle element = (ILanguageElementHandle) aElement;

        // Only the name is shown, with no visibility or type, unlike attribute text.
        return element.name();
    }
}

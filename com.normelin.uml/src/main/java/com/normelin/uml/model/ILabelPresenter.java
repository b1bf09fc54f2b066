/*
 * Renders text, images and formatted labels for model elements, one presenter per label Type,
 * built by ILanguageElementFactory.createPresenter from display options.
 */
package com.normelin.uml.model;

import com.normelin.uml.view.FormattedLabel;

import org.eclipse.swt.graphics.Image;

public interface ILabelPresenter {
	
	public static enum Type { STERE0TYPE, NAME, PACKAGE, ATTRIBUTE, OPERATION };

    ILanguageElementFactory factory();
    Type type();
    void updateLabel(FormattedLabel label, IElement element);
    
    String getText(IElement element);
    Image getImage(IElement element);
}

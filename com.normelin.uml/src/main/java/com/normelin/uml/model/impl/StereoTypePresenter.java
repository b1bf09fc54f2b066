/*
 * Shows an element's stereotype in guillemet-style brackets as a centred label in the medium
 * diagram font. updateLabel hides the label when the handle has no stereotype and otherwise fills
 * it from getText.
 */
package com.normelin.uml.model.impl;

import com.normelin.uml.model.DisplayOptions;
import com.normelin.uml.model.IElement;
import com.normelin.uml.model.ILabelPresenter;
import com.normelin.uml.model.ILanguageElementFactory;
import com.normelin.uml.model.ILanguageElementHandle;
import com.normelin.uml.view.FormattedLabel;
import com.normelin.uml.view.Settings;

import org.eclipse.draw2d.PositionConstants;
import org.eclipse.swt.SWT;

public class StereoTypePresenter extends NodePresenter {

	public StereoTypePresenter(ILanguageElementFactory elementFactory, DisplayOptions displayOptions) {
		super(elementFactory, ILabelPresenter.Type.STERE0TYPE, displayOptions);
	}

	@Override
	public void updateLabel(FormattedLabel label, IElement element) {
		ILanguageElementHandle handle = (ILanguageElementHandle) element;
		// With no stereotype only the visibility changes; the old text, alignment and font stay on
		// the hidden label.
		if (handle.stereoType() == null) {
			label.setVisible(false);
		} else {
			label.setVisible(true);
			label.setText(getText(handle));
			label.setLabelAlignment(PositionConstants.CENTER);
			label.setFont(Settings.getDiagramFont(SWT.NORMAL, Settings.FONT_SET_MEDIUM));
		}
	}

	@Override
	public String getText(IElement element) {
		ILanguageElementHandle handle = (ILanguageElementHandle) element;
		StringBuilder sb = new StringBuilder();
		// A stereotype "interface" becomes "<<interface>>". getText does no null check itself;
		// updateLabel simply never calls it when the stereotype is null.
		sb.append("<<");
		sb.append(handle.stereoType());
		sb.append(">>");
		return sb.toString();
	}
}

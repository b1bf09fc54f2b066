/*
 * Shows the name of a classifier's package as a centred label in the small diagram font.
 * updateLabel always makes the label visible and takes its text from getText, which falls back to
 * a fixed placeholder for the unnamed package.
 */
package com.normelin.uml.model.impl;

import com.normelin.uml.model.DisplayOptions;
import com.normelin.uml.model.IClassifierHandle;
import com.normelin.uml.model.IElement;
import com.normelin.uml.model.ILabelPresenter;
import com.normelin.uml.model.ILanguageElementFactory;
import com.normelin.uml.view.FormattedLabel;
import com.normelin.uml.view.Settings;

import org.eclipse.draw2d.PositionConstants;
import org.eclipse.swt.SWT;

public class PackagePresenter extends NodePresenter {

	public PackagePresenter(ILanguageElementFactory elementFactory, DisplayOptions displayOptions) {
		super(elementFactory, ILabelPresenter.Type.PACKAGE, displayOptions);
	}

	@Override
	public void updateLabel(FormattedLabel label, IElement element) {
		// The element must be an IClassifierHandle; the cast throws ClassCastException for any
		// other IElement.
		IClassifierHandle handle = (IClassifierHandle) element;
		label.setVisible(true);
		label.setText(getText(handle));
		label.setLabelAlignment(PositionConstants.CENTER);
		label.setFont(Settings.getDiagramFont(SWT.NORMAL, Settings.FONT_SET_SMALL));
	}

	@Override
	public String getText(IElement element) {
		IClassifierHandle handle = (IClassifierHandle) element;
		// A null or empty qualified name both mean the unnamed package; for example, a class with
		// no package declaration is shown as "(default package)".
		if ((handle.packageIdentifier().qualifiedName() == null) || (handle.packageIdentifier().qualifiedName().length() == 0)) {
			return "(default package)";
		} else {
			return handle.packageIdentifier().qualifiedName();
		}
	}
}

/*
 * Produces the text, font, alignment and icon that a diagram label shows for an operation.
 * updateLabel gets its text from getText and then styles the label: italic when the operation is
 * abstract, underlined when it has class scope. getImage picks a base icon from the visibility and
 * adds JDT overlay flags for static, final, abstract and constructor. Both getText and the
 * inherited displayOptions() read the options passed to the constructor.
 */
package com.normelin.uml.model.impl;

import com.normelin.uml.model.Feature;
import com.normelin.uml.model.IElement;
import com.normelin.uml.model.ILabelPresenter;
import com.normelin.uml.model.ILanguageElementFactory;
import com.normelin.uml.model.Operation;
import com.normelin.uml.model.OperationDisplayOptions;
import com.normelin.uml.view.FormattedLabel;
import com.normelin.uml.view.Settings;

import org.eclipse.draw2d.PositionConstants;
import org.eclipse.jdt.internal.ui.JavaPlugin;
import org.eclipse.jdt.internal.ui.JavaPluginImages;
import org.eclipse.jdt.internal.ui.viewsupport.JavaElementImageProvider;
import org.eclipse.jdt.ui.JavaElementImageDescriptor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;

public class OperationPresenter extends FeaturePresenter {

	public OperationPresenter(ILanguageElementFactory elementFactory, OperationDisplayOptions displayOptions) {
		super(elementFactory, ILabelPresenter.Type.OPERATION, displayOptions);
	}

	@Override
	public void updateLabel(FormattedLabel label, IElement element) {
		Operation operation = (Operation) element;
		label.setText(getText(element));
		label.setLabelAlignment(PositionConstants.LEFT);
		label.setTextAlignment(PositionConstants.LEFT);
		// Abstract operations are shown in italics and all others in the normal style, both in the
		// medium diagram font set.
		label.setFont(Settings.getDiagramFont(operation.isAbstract() ? SWT.ITALIC : SWT.NORMAL, Settings.FONT_SET_MEDIUM));
		label.setUnderlined(operation.hasClassScope());
	}

	@Override
	public Image getImage(IElement element) {
		Operation operation = (Operation) element;

		ImageDescriptor imageDescriptor;
		// Public, protected and private each have their own icon; every other visibility value
		// falls through to the default icon.
		if (operation.visibility() == Feature.Visibility.PUBLIC) {
			imageDescriptor = JavaPluginImages.DESC_MISC_PUBLIC;
		} else if (operation.visibility() == Feature.Visibility.PROTECTED) {
			imageDescriptor = JavaPluginImages.DESC_MISC_PROTECTED;
		} else if (operation.visibility() == Feature.Visibility.PRIVATE) {
			imageDescriptor = JavaPluginImages.DESC_MISC_PRIVATE;
		} else {
			imageDescriptor = JavaPluginImages.DESC_MISC_DEFAULT;
		}

		// The flags are ORed into one bit mask, so a static final operation gets both the STATIC
		// and FINAL overlays on the same small-size icon.
		imageDescriptor = new JavaElementImageDescriptor(imageDescriptor,
				(operation.hasClassScope() ? JavaElementImageDescriptor.STATIC : 0) |
						(operation.isFinal() ? JavaElementImageDescriptor.FINAL : 0) |
						(operation.isAbstract() ? JavaElementImageDescriptor.ABSTRACT : 0) |
						(operation.isConstructor() ? JavaElementImageDescriptor.CONSTRUCTOR : 0),
				JavaElementImageProvider.SMALL_SIZE);
		// The Image comes from the JDT plugin's descriptor registry, which keeps one image per
		// descriptor, instead of being created here.
		return JavaPlugin.getImageDescriptorRegistry().get(imageDescriptor);
	}

	@Override
	public String getText(IElement element) {
		Operation operation = (Operation) element;
		StringBuilder sb = new StringBuilder();

		// With null display options the visibility prefix is left out, and the check at 71 also
		// fails, so the full signature is shown.
		if ((displayOptions() != null) && displayOptions().showVisibility()) {
			sb.append(operation.visibility().display());
		}

		// Short form: only the name followed by empty brackets, with no parameters and no return
		// type.
		if ((displayOptions() != null) && !displayOptions().showSignature()) {
			sb.append(operation.name());
			sb.append("()");
		} else {
			sb.append(operation.signature(false));
			// Constructors have no return type, so they end after the signature; any other
			// operation gets ": " and its return type name, passed through getTypeName.
			if (!operation.isConstructor()) {
				sb.append(": ");
				sb.append(getTypeName(operation.returnTypeName()));
			}
		}
		return sb.toString();
	}

	@Override
	public OperationDisplayOptions displayOptions() {
		// The cast holds as long as the options given to the superclass are the
		// OperationDisplayOptions from this constructor.
		return (OperationDisplayOptions) super.displayOptions();
	}
}

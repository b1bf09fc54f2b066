/*
 * Shows a model attribute as a left-aligned diagram label and as a small Java field icon.
 * updateLabel gets its text from getText, which builds "visibility name: Type = initial" from the
 * attribute and the AttributeDisplayOptions given at construction. The type part comes from
 * FeaturePresenter's getTypeName, which asks the factory for the displayed name. The icon starts
 * from a base field image chosen by visibility and adds static and final marks, and class scope
 * also underlines the label, so both views show it.
 */
package com.normelin.uml.model.impl;

import com.normelin.uml.model.Attribute;
import com.normelin.uml.model.AttributeDisplayOptions;
import com.normelin.uml.model.Feature;
import com.normelin.uml.model.IElement;
import com.normelin.uml.model.ILabelPresenter;
import com.normelin.uml.model.ILanguageElementFactory;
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

public class AttributePresenter extends FeaturePresenter {
    // ===============================================================================================================
    // Construction
    public AttributePresenter(ILanguageElementFactory aFactory, AttributeDisplayOptions displayOptions) {
        // Fixes the presenter type to ATTRIBUTE; LabelPresenter keeps the options, and the
        // covariant displayOptions below reads them back.
        super(aFactory, ILabelPresenter.Type.ATTRIBUTE, displayOptions);
    }

    // ===============================================================================================================
    // API
    @Override
    public void updateLabel(FormattedLabel aLabel, IElement aElement) {
        // The cast throws ClassCastException for any element that is not an Attribute, so callers
        // must pass attributes only.
        Attribute attribute = (Attribute) aElement;

        aLabel.setText(getText(attribute));
        aLabel.setLabelAlignment(PositionConstants.LEFT);
        aLabel.setTextAlignment(PositionConstants.LEFT);
        aLabel.setFont(Settings.getDiagramFont(SWT.NORMAL, Settings.FONT_SET_MEDIUM));

        // UML notation underlines class-scope features, so only static attributes are underlined.
        aLabel.setUnderlined(attribute.hasClassScope());
    }

    @Override
    public Image getImage(IElement aElement) {
        Attribute attribute = (Attribute) aElement;

        ImageDescriptor imageDescriptor;

        // Any visibility other than the three named ones falls through to the default field image.
        if (attribute.visibility() == Feature.Visibility.PUBLIC) {
            imageDescriptor = JavaPluginImages.DESC_FIELD_PUBLIC;
        } else if (attribute.visibility() == Feature.Visibility.PROTECTED) {
            imageDescriptor = JavaPluginImages.DESC_FIELD_PROTECTED;
        } else if (attribute.visibility() == Feature.Visibility.PRIVATE) {
            imageDescriptor = JavaPluginImages.DESC_FIELD_PRIVATE;
        } else {
            imageDescriptor = JavaPluginImages.DESC_FIELD_DEFAULT;
        }

        // The overlay flags are OR-ed bits: a static final attribute sets both STATIC and FINAL,
        // and an attribute that is neither passes 0, so only the base image shows.
        imageDescriptor = new JavaElementImageDescriptor(
            imageDescriptor,
            (attribute.hasClassScope() ? JavaElementImageDescriptor.STATIC : 0) |
                (attribute.isFinal() ? JavaElementImageDescriptor.FINAL : 0),
            JavaElementImageProvider.SMALL_SIZE
        );

        return JavaPlugin.getImageDescriptorRegistry().get(imageDescriptor);
    }

    @Override
    public String getText(IElement aElement) {
        Attribute attribute = (Attribute) aElement;
        StringBuilder text = new StringBuilder();

        // With no options, visibility is left out; when shown, its display() text goes straight
        // before the name, with no separator added here.
        if (displayOptions() != null && displayOptions().showVisibility()) {
            text.append(attribute.visibility().display());
        }

        text.append(attribute.name());
        text.append(": ");

        // Example: for attribute "count" with initial value "0" and both options on, the text is
        // PUBLIC's display text, then "count: ", then the factory's name for the type, then " =
        // 0".
        text.append(getTypeName(attribute.typeName()));

        // All three must hold, so an attribute without an initial value never prints " = null".
        if (
            displayOptions() != null
                && attribute.initialValue() != null
                && displayOptions().showInitialValue()
        ) {
            text.append(" = " + attribute.initialValue());
        }

        return text.toString();
    }

    @Override
    public AttributeDisplayOptions displayOptions() {
        // The cast holds because the constructor only accepts AttributeDisplayOptions; null
        // options cast to null, which getText checks for.
        return (AttributeDisplayOptions) super.displayOptions();
    }
}

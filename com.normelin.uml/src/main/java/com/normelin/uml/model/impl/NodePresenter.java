/*
 * Picks a JDT icon for a diagram node from the kind of its handle: interface, enum, annotation,
 * class, component or package. Label text and layout are left to subclasses such as NamePresenter.
 * Any other kind throws a UMLException, so every handle drawn with a node presenter must be one of
 * these kinds.
 */
package com.normelin.uml.model.impl;

import com.normelin.uml.UMLException;
import com.normelin.uml.model.DisplayOptions;
import com.normelin.uml.model.IAnnotationHandle;
import com.normelin.uml.model.IClassHandle;
import com.normelin.uml.model.IComponentHandle;
import com.normelin.uml.model.IElement;
import com.normelin.uml.model.IEnumerationHandle;
import com.normelin.uml.model.IInterfaceHandle;
import com.normelin.uml.model.ILabelPresenter;
import com.normelin.uml.model.ILanguageElementFactory;
import com.normelin.uml.model.ILanguageElementHandle;
import com.normelin.uml.model.IPackageHandle;

import org.eclipse.jdt.internal.ui.JavaPlugin;
import org.eclipse.jdt.internal.ui.JavaPluginImages;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public abstract class NodePresenter extends LabelPresenter {
    public NodePresenter(ILanguageElementFactory aFactory, ILabelPresenter.Type aType, DisplayOptions aDisplayOptions) {
        super(aFactory, aType, aDisplayOptions);
    }

    public Image getImage(IElement aElement) {
        ILanguageElementHandle node = (ILanguageElementHandle) aElement;
        ImageDescriptor imageDescriptor;

        // The first match wins, so if a handle implements more than one of these types, for
        // example enumeration and class, the earlier test sets the icon.
        if (node instanceof IInterfaceHandle) {
            imageDescriptor = JavaPluginImages.DESC_OBJS_INTERFACE;
        } else if (node instanceof IEnumerationHandle) {
            imageDescriptor = JavaPluginImages.DESC_OBJS_ENUM;
        } else if (node instanceof IAnnotationHandle) {
            imageDescriptor = JavaPluginImages.DESC_OBJS_ANNOTATION;
        } else if (node instanceof IClassHandle) {
            imageDescriptor = JavaPluginImages.DESC_OBJS_CLASS;
        } else if (node instanceof IComponentHandle) {
            // A component that is not binary gets the package fragment root icon; a binary one
            // gets the jar icon.
            if (!node.isBinary()) {
                imageDescriptor = JavaPluginImages.DESC_OBJS_PACKFRAG_ROOT;
            } else {
                imageDescriptor = JavaPluginImages.DESC_OBJS_JAR;
            }
        } else if (node instanceof IPackageHandle) {
            imageDescriptor = JavaPluginImages.DESC_OBJS_PACKAGE;
        } else {
            // A null element also ends here, because instanceof is false for null.
            throw new UMLException("Unknown handle " + node);
        }

        // As in AttributePresenter, the registry shares one image per descriptor and disposes it.
        return JavaPlugin.getImageDescriptorRegistry().get(imageDescriptor);
    }

}

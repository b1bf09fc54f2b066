/*
 * Shows a package as a classifier figure with a tab figure added as its first child. Connections
 * are anchored on the title area, and adapter requests that match the package's language element
 * are answered with it.
 */
package com.normelin.uml.cls.controller;

import com.normelin.uml.cls.model.PackageNode;
import com.normelin.uml.cls.view.ClassifierFigure;
import com.normelin.uml.cls.view.TabFigure;
import com.normelin.uml.view.ChopboxAnchor;

/**
 * EditPart for a {@link Package}.
 * 
 */

public class PackageEditPart extends LanguageElementNodeEditPart {
	
    @SuppressWarnings("unchecked")
	@Override
    public Object getAdapter(@SuppressWarnings("rawtypes") Class key) {
        if (key.isInstance(getModel().model().languageElement())) {
            return getModel().model().languageElement();
        }
        return super.getAdapter(key);
    }
	
	// Type coercion helper
	@Override
	public PackageNode getModel() {
		return (PackageNode)super.getModel();
	}
	
	// Creators	
	@Override
	protected ClassifierFigure createFigure() {
		ClassifierFigure figure = super.createFigure();
		figure.add(new TabFigure(), 0);
		// Replaces the whole-figure anchor set by the superclass, so connections attach around the
		// title box.
		anchor = new ChopboxAnchor(figure.title());
		return figure;
	}

}

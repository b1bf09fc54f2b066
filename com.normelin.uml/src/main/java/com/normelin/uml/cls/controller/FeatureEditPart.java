/*
 * Presents one feature of a classifier as a single formatted label inside a compartment edit part.
 * refreshVisuals hands the label and the feature model to a presenter, and adapter requests that
 * match the feature's member are answered with that member.
 */
package com.normelin.uml.cls.controller;

import com.normelin.uml.controller.ChildEditPart;
import com.normelin.uml.model.Feature;
import com.normelin.uml.model.ILabelPresenter;
import com.normelin.uml.view.FormattedLabel;

/**
 * EditPart for one of the features of a classifier (such as an
 * {@link Operation}).
 * 
 */

public abstract class FeatureEditPart extends ChildEditPart {
	

    /**
     * Left null here, and refreshVisuals calls it directly. A subclass must assign it, as
     * OperationEditPart does in createFigure, before the first refresh.
     */
    protected ILabelPresenter presenter  ;
    
    
    
    @SuppressWarnings("unchecked")
	@Override
    public Object getAdapter(@SuppressWarnings("rawtypes") Class key) {
        if (key.isInstance(getModel().member())) {
            return getModel().member();
        }
        return super.getAdapter(key);
    }
        
    @Override
	public Feature getModel() {        
		return (Feature)super.getModel();
	}
    
    @Override
	public CompartmentEditPart getParent() {
		return (CompartmentEditPart)super.getParent();		
	}

    @Override
    public FormattedLabel getFigure() {
        return (FormattedLabel)super.getFigure();
    }
    
    // Refreshers
    
    @Override
    public void refreshVisuals() {
        presenter.updateLabel(getFigure(), getModel());
    }    
    
}

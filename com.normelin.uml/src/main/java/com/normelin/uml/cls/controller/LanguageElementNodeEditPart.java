package com.normelin.uml.cls.controller;

import com.normelin.uml.cls.controller.policy.ClassifierComponentEditPolicy;
import com.normelin.uml.cls.controller.policy.CopyPasteEditPolicy;
import com.normelin.uml.cls.model.RelationshipNode;
import com.normelin.uml.cls.view.ClassifierFigure;
import com.normelin.uml.model.ILabelPresenter;
import com.normelin.uml.model.ILanguageElementFactory;
import com.normelin.uml.model.event.ModelEvent;
import com.normelin.uml.view.ChopboxAnchor;
import com.normelin.uml.view.FormattedLabel;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.eclipse.gef.EditPolicy;

/**
 * EditPart for all {@link Classifier}s, and for {@link Package}s.
 * 
 */
public abstract class LanguageElementNodeEditPart extends ModelNodeEditPart {
	/** Map of Figures to get updated, and their ILabelPresenters */
	protected Map<FormattedLabel, ILabelPresenter> presenters = new HashMap<FormattedLabel, ILabelPresenter>();

	/** Type coercion helper */
	@Override
	public RelationshipNode getModel() {		
		return (RelationshipNode)super.getModel();
	}

	@Override
	protected void createEditPolicies() {
		// allow removal of classifier
		installEditPolicy(EditPolicy.COMPONENT_ROLE, new ClassifierComponentEditPolicy());
		// allow cut and paste of classifier
		installEditPolicy("Copy&Paste", new CopyPasteEditPolicy());		
	}
	
	@Override
	public ClassifierFigure getFigure() {
		return (ClassifierFigure) super.getFigure();
	}
	
	/** 
	 * Creates and returns a {@link ClassifierFigure} to represent the {@link Classifier}.
	 */
	@Override
	protected ClassifierFigure createFigure() {
		// Labels are added before the anchor is made, and the anchor covers the whole figure;
		// subclasses may replace it.
		ClassifierFigure figure = new ClassifierFigure(getModel().position());

        addLabels(figure);

        anchor = new ChopboxAnchor(figure);
        
		return figure;
	}
	
	/**
	 * Adds any labels the {@link Classifier} figure includes (that aren't part
	 * of either compartment).
	 * 
	 * @param figure
	 *            the figure of the {@link Classifier}.
	 */
	protected void addLabels(ClassifierFigure figure) {
		ILanguageElementFactory factory = getModel().model().factory();

		// Create the stereotype label and register its presenter
		FormattedLabel stereoType = new FormattedLabel();
		// The stereotype is added first, so it comes before the name in the title.
		figure.title().add(stereoType);
		// Each presenter is keyed by its label, and refreshVisuals walks this map, so any label
		// registered here is refreshed; HashMap order is not fixed.
		presenters.put(stereoType, factory.createPresenter(ILabelPresenter.Type.STERE0TYPE, null));

		// Create the name label and register its presenter
		FormattedLabel name = new FormattedLabel();
		figure.title().add(name);
		presenters.put(name, factory.createPresenter(ILabelPresenter.Type.NAME, null));
	}	


	/**
	 * Refresh the figure's labels.
	 */
	@Override
	protected void refreshVisuals() {
		// Labels are updated from the element model, not the node, and then the superclass applies
		// the position constraint.
		for(Entry<FormattedLabel, ILabelPresenter> entry : presenters.entrySet()) {
			entry.getValue().updateLabel(entry.getKey(), getModel().model());
		}
		super.refreshVisuals();
	}
	
	@Override
	public void modelChange(ModelEvent event) {
		// A corner change only affects self connections. Since their source equals their target,
		// they are found among the source connections, and nothing else is refreshed.
		if("selfConnectionCorner".equals(event.attribute())) {
			for(Object connection : getSourceConnections()) {
				RelationshipEditPart editPart = (RelationshipEditPart) connection;
				if(editPart.getSource() == editPart.getTarget()) {
					editPart.refreshVisuals();
				}
			}
		}
		else {
			super.modelChange(event);
		}
	}
}

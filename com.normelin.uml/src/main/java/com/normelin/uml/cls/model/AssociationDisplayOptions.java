/*
 * Holds two per-association display flags, whether labels and multiplicities are shown, both on by
 * default. It can be loaded from an Eclipse preference store and cloned for a new owner. XStream
 * stores the flags as the attributes "labels" and "multiplicity".
 */
package com.normelin.uml.cls.model;

import com.normelin.uml.UMLException;
import com.normelin.uml.model.impl.EmbeddedElement;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import org.eclipse.jface.preference.IPreferenceStore;

@SuppressWarnings("restriction")
public class AssociationDisplayOptions extends EmbeddedElement implements Cloneable {

	public AssociationDisplayOptions(Association owner) {
		super(owner);
	}
	
	/**
	 * Ownerless instance, used where the options serve as defaults rather than belonging to one
	 * association.
	 */
	public AssociationDisplayOptions() {
		super(null);
	}
	
	public interface Provider {
		AssociationDisplayOptions associationDisplayOptions();
	}

	@Override
	public AssociationDisplayOptions clone() {
		try {
			// The shallow copy shares nothing mutable except the owner, which is cleared so the
			// caller must attach the clone through setOwner.
			AssociationDisplayOptions clone = (AssociationDisplayOptions)super.clone();
			clone.owner = null;
			return clone;
		} catch (CloneNotSupportedException e) {
			throw new UMLException(e);
		}
	}

	@Override
	public String toString() {
		return super.toString() + 
			" showLabels=" + showLabels() + 
			" showMultiplicity=" + showMultiplicity();
	}
	
	@Override
	public void set(IPreferenceStore store) {
		setShowLabels(store.getBoolean("showLabels"));
		setShowMultiplicity(store.getBoolean("showMultiplicity"));
	}

	public static final String PROP_SHOW_LABELS = "showLabels";
	@XStreamAlias(value="labels")@XStreamAsAttribute
	private boolean showLabels = true;
	
	public boolean showLabels() {
		return showLabels;
	}
	
	public void setShowLabels(boolean showLabels) {
		boolean old = this.showLabels;
		this.showLabels = showLabels;
		// Both setters fire under the property name "display" rather than their PROP_ constants,
		// so listeners must watch "display" to see either flag change.
		firePropertyChange("display", old, showLabels);
	}
	
	public static final String PROP_SHOW_MULTIPLICITY = "showMultiplicity";
	@XStreamAlias(value="multiplicity")@XStreamAsAttribute
	private boolean showMultiplicity = true;
	
	public boolean showMultiplicity() {
		return showMultiplicity;
	}

	public void setShowMultiplicity(boolean showMultiplicity) {
		boolean old = this.showMultiplicity;
		this.showMultiplicity = showMultiplicity;
		firePropertyChange("display", old, showMultiplicity);
	}

}

/*
 * Base for all saved diagram parts: each can be attached as a listener to one live model element
 * and must accept a visitor. The diagram handle and attached element are left out of the XML.
 * setDiagramDirty needs setClassDiagramHandle to have been called first, and attachToElement needs
 * any earlier attachment to be ended with disconnectFromElement.
 */
package com.normelin.uml.model.persistence;

import com.normelin.uml.UMLException;
import com.normelin.uml.cls.model.ClassDiagramHandle;
import com.normelin.uml.model.IElement;
import com.normelin.uml.model.event.EventListener;
import com.normelin.uml.model.event.ModelEvent;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

public abstract class PersistedElement<V extends PersistedDiagramVisitor> implements EventListener {

	/**
	 * Omitted from the XML, so after loading this stays null until setClassDiagramHandle is
	 * called.
	 */
	@XStreamOmitField
	private ClassDiagramHandle classDiagramHandle;

	@XStreamOmitField
	private IElement element;

	@Override
	public void modelChange(ModelEvent event) {
	}

	public void setClassDiagramHandle(ClassDiagramHandle classDiagramHandle) {
		this.classDiagramHandle = classDiagramHandle;
	}

	public void setDiagramDirty() {
		// Throws NullPointerException if no diagram handle has been set.
		classDiagramHandle.setDirty();
	}

	public void attachToElement(IElement element) {
		// Only one element at a time: attaching again without disconnecting first throws
		// UMLException.
		if (this.element != null) throw new UMLException("this.element != null");
		element.addListener(this);
		this.element = element;
	}

	public void disconnectFromElement() {
		// Calling it when nothing is attached does nothing, so it can be called more than once.
		if (element == null) return;
		element.removeListener(this);
		element = null;
	}

	public abstract void accept(V visitor);
}

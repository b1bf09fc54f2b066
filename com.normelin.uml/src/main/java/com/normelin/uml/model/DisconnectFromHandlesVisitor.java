/*
 * Walks a persisted class diagram and calls disconnectFromElement on each annotation, class,
 * enumeration, interface, component, package, relationship end and attribute node. This undoes the
 * attachments that the connecting visitor made to handles and attributes. Every visit method
 * returns true, so the walk still descends into nested nodes such as attributes.
 */
package com.normelin.uml.model;

import com.normelin.uml.cls.model.persistence.PersistedAnnotation;
import com.normelin.uml.cls.model.persistence.PersistedAttribute;
import com.normelin.uml.cls.model.persistence.PersistedClass;
import com.normelin.uml.cls.model.persistence.PersistedClassDiagramVisitor;
import com.normelin.uml.cls.model.persistence.PersistedComponent;
import com.normelin.uml.cls.model.persistence.PersistedEnumeration;
import com.normelin.uml.cls.model.persistence.PersistedInterface;
import com.normelin.uml.cls.model.persistence.PersistedPackage;
import com.normelin.uml.cls.model.persistence.PersistedRelationshipEnd;

public class DisconnectFromHandlesVisitor extends PersistedClassDiagramVisitor.Stub {
	
	/** @see com.normelin.uml.cls.model.persistence.PersistedClassDiagramVisitor.Stub#visitAnnotation(com.normelin.uml.cls.model.persistence.PersistedAnnotation) */
	@Override
	public boolean visitAnnotation(PersistedAnnotation javaAnnotation) {
		// Language element nodes like this one were attached to a language element handle during
		// connection.
		javaAnnotation.disconnectFromElement();
		return true;
	}
	
	/** @see com.normelin.uml.cls.model.persistence.PersistedClassDiagramVisitor.Stub#visitClass(com.normelin.uml.cls.model.persistence.PersistedClass) */
	@Override
	public boolean visitClass(PersistedClass javaClass) {
		javaClass.disconnectFromElement();
		return true;
	}
	
	/** @see com.normelin.uml.cls.model.persistence.PersistedClassDiagramVisitor.Stub#visitEnumeration(com.normelin.uml.cls.model.persistence.PersistedEnumeration) */
	@Override
	public boolean visitEnumeration(PersistedEnumeration javaEnumeration) {
		javaEnumeration.disconnectFromElement();
		return true;
	}
	
	/** @see com.normelin.uml.cls.model.persistence.PersistedClassDiagramVisitor.Stub#visitInterface(com.normelin.uml.cls.model.persistence.PersistedInterface) */
	@Override
	public boolean visitInterface(PersistedInterface javaInterface) {
		javaInterface.disconnectFromElement();
		return true;
	}
	
	/** @see com.normelin.uml.cls.model.persistence.PersistedClassDiagramVisitor.Stub#visitComponent(com.normelin.uml.cls.model.persistence.PersistedComponent) */
	@Override
	public boolean visitComponent(PersistedComponent javaComponent) {
		javaComponent.disconnectFromElement();
		return true;
	}
	
	/** @see com.normelin.uml.cls.model.persistence.PersistedClassDiagramVisitor.Stub#visitPackage(com.normelin.uml.cls.model.persistence.PersistedPackage) */
	@Override
	public boolean visitPackage(PersistedPackage javaPackage) {
		javaPackage.disconnectFromElement();
		return true;
	}
	
	/** @see com.normelin.uml.cls.model.persistence.PersistedClassDiagramVisitor.Stub#visitRelationshipEnd(com.normelin.uml.cls.model.persistence.PersistedRelationshipEnd) */
	@Override
	public boolean visitRelationshipEnd(PersistedRelationshipEnd end) {
		// Ends are disconnected unconditionally, although the connecting pass skipped ends whose
		// element was not in the diagram.
		end.disconnectFromElement();
		return true;
	}
	
	/** @see com.normelin.uml.cls.model.persistence.PersistedClassDiagramVisitor.Stub#visitAttribute(com.normelin.uml.cls.model.persistence.PersistedAttribute) */
	@Override
	public boolean visitAttribute(PersistedAttribute attribute) {
		// Called whether or not the connecting pass found an Attribute to attach.
		attribute.disconnectFromElement();
		return true;
	}
	
}

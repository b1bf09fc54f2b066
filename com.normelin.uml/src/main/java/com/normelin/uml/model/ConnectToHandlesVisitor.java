package com.normelin.uml.model;

import com.normelin.uml.Activator;
import com.normelin.uml.cls.model.ClassDiagramHandle;
import com.normelin.uml.cls.model.persistence.PersistedAnnotation;
import com.normelin.uml.cls.model.persistence.PersistedAttribute;
import com.normelin.uml.cls.model.persistence.PersistedClass;
import com.normelin.uml.cls.model.persistence.PersistedClassDiagramVisitor;
import com.normelin.uml.cls.model.persistence.PersistedComponent;
import com.normelin.uml.cls.model.persistence.PersistedEnumeration;
import com.normelin.uml.cls.model.persistence.PersistedInterface;
import com.normelin.uml.cls.model.persistence.PersistedLanguageElement;
import com.normelin.uml.cls.model.persistence.PersistedPackage;
import com.normelin.uml.cls.model.persistence.PersistedRelationshipEnd;

import java.util.logging.Logger;

/**
 * Attach this visitor to a ClassDiagram handle after construction to connect all the diagram elements
 * to handles.
 */
public class ConnectToHandlesVisitor extends PersistedClassDiagramVisitor.Stub {
	
	private static final Logger LOG = Activator.logger(ConnectToHandlesVisitor.class);
	
	@SuppressWarnings("unchecked")
	public ConnectToHandlesVisitor(ClassDiagramHandle classDiagramHandle) {
		super();
		manager = classDiagramHandle.manager();
		this.classDiagramHandle = classDiagramHandle;
	}
	private final HandleManager manager;
	private final ClassDiagramHandle classDiagramHandle;
	
	/**
	 * Set by visitRelationshipEnd and read by visitAttribute, so attributes must be visited after
	 * the end that owns them. The language element visits use a local of the same name and never
	 * change this field.
	 */
	private ILanguageElementHandle handle = null;
	
	/**
	 * Only ever set to true, so it reports whether any element visited so far lacked a file name.
	 */
	private boolean fileNameMissing = false;
	/**
	 * Whether a visited language element had no file name.
	 */
	public boolean fileNameMissing() {
		return fileNameMissing;
	}
	
	/**
	 * Called for all language elements (Class, Interface, etc) <br/>
	 * Return false to not process attributes
	 */
	@SuppressWarnings("deprecation")
	private boolean visitLanguageElement(PersistedLanguageElement languageElement) {

		// language elements without file names should not be found unless a parsing problem occurred
		if (languageElement.fileName() == null)
			fileNameMissing = true;
		
		// get the proper language element handle factory, create the language element identifier in the process
		ILanguageElementFactory factory = manager.getFactory(languageElement.type());
		// Handles are keyed by identifier, so each language element shares one handle across all
		// diagrams.
		LanguageElementIdentifier identifier = factory.createIdentifier(languageElement);
		
		// get the language element handle if it exists, otherwise create it
		ILanguageElementHandle handle = manager.languageElementHandlesByIdentifier().get(identifier);
		// The first diagram to reference an identifier creates its handle and registers it with
		// the manager.
		if (handle == null) {
			handle = factory.createHandle(languageElement);
			manager.add(handle);
		}
		
		// connect to diagram
		classDiagramHandle.addLanguageElementHandle(handle);
		// Attach only after the handle is known to be registered and part of the diagram.
		languageElement.attachToElement(handle);
		languageElement.setClassDiagramHandle(classDiagramHandle);
		
		return true;
	}
	/** @see com.normelin.uml.cls.model.persistence.PersistedClassDiagramVisitor.Stub#visitAnnotation(com.normelin.uml.cls.model.persistence.PersistedAnnotation) */
	@Override
	public boolean visitAnnotation(PersistedAnnotation javaAnnotation) {
		// The result of visitLanguageElement is always true, so each visit always returns true.
		visitLanguageElement(javaAnnotation);
		return true;
	}
	
	/** @see com.normelin.uml.cls.model.persistence.PersistedClassDiagramVisitor.Stub#visitClass(com.normelin.uml.cls.model.persistence.PersistedClass) */
	@Override
	public boolean visitClass(PersistedClass javaClass) {
		visitLanguageElement(javaClass);
		return true;
	}
	
	/** @see com.normelin.uml.cls.model.persistence.PersistedClassDiagramVisitor.Stub#visitEnumeration(com.normelin.uml.cls.model.persistence.PersistedEnumeration) */
	@Override
	public boolean visitEnumeration(PersistedEnumeration javaEnumeration) {
		visitLanguageElement(javaEnumeration);
		return true;
	}
	
	/** @see com.normelin.uml.cls.model.persistence.PersistedClassDiagramVisitor.Stub#visitInterface(com.normelin.uml.cls.model.persistence.PersistedInterface) */
	@Override
	public boolean visitInterface(PersistedInterface javaInterface) {
		visitLanguageElement(javaInterface);
		return true;
	}
	
	/** @see com.normelin.uml.cls.model.persistence.PersistedClassDiagramVisitor.Stub#visitComponent(com.normelin.uml.cls.model.persistence.PersistedComponent) */
	@Override
	public boolean visitComponent(PersistedComponent javaComponent) {
		visitLanguageElement(javaComponent);
		return true;
	}
	
	/** @see com.normelin.uml.cls.model.persistence.PersistedClassDiagramVisitor.Stub#visitPackage(com.normelin.uml.cls.model.persistence.PersistedPackage) */
	@Override
	public boolean visitPackage(PersistedPackage javaPackage) {
		visitLanguageElement(javaPackage);
		return true;
	}
	
	/**
	 * @see com.normelin.uml.cls.model.persistence.PersistedClassDiagramVisitor.Stub#visitRelationshipEnd(com.normelin.uml.cls.model.persistence.PersistedRelationshipEnd)
	 */
	@Override
	public boolean visitRelationshipEnd(PersistedRelationshipEnd end) {
		
		// attach to element
		handle = classDiagramHandle.languageElementHandle(end.identifier());
		if (handle == null) {
			// the end's element is not part of this diagram
			LOG.fine("PersistedRelationshipEnd " + end.name() + " is not in diagram " + classDiagramHandle.path());
			// Returning false keeps the end's attributes from being visited without a handle.
			return false;
		}
		end.attachToElement(handle);
		
		// connect to diagram
		end.setClassDiagramHandle(classDiagramHandle);
		
		return true;
	}
	
	/** @see com.normelin.uml.cls.model.persistence.PersistedClassDiagramVisitor.Stub#visitAttribute(com.normelin.uml.cls.model.persistence.PersistedAttribute) */
	@Override
	public boolean visitAttribute(PersistedAttribute persistedAttribute) {
		// Assumes the end's element is a classifier; any other handle fails with
		// ClassCastException.
		IClassifierHandle typeHandle = (IClassifierHandle) handle;
		Attribute attribute = typeHandle.attribute(persistedAttribute.name());
		// Only after a reset is a missing attribute recreated, by name alone. Otherwise it stays
		// unattached but still gets the diagram handle.
		if ((attribute == null) && typeHandle.attributes().isReset()) {
			// the attributes were reset, recreate the persisted attribute
			attribute = new Attribute();
			attribute.setName(persistedAttribute.name());
			typeHandle.attributes().add(attribute);
		}
		if (attribute != null)
			persistedAttribute.attachToElement(attribute);
		persistedAttribute.setClassDiagramHandle(classDiagramHandle);
		return true;
	}
	
}

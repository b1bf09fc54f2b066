/*
 * Supplies the class-diagram pieces that the generic DiagramFactory hooks ask for. These are the
 * file extension, new empty diagrams and handles, the visitors that convert between live and
 * persisted diagrams, and the XStream instance that reads and writes the XML. createLanguageNode
 * is separate from those hooks: it turns a language-element handle into the matching diagram node
 * and attaches the handle as that node's model. The XStream setup must know every persisted type
 * and must allow every package those types come from, or reading a saved diagram fails.
 */
package com.normelin.uml.cls.model;

import com.normelin.uml.UMLException;
import com.normelin.uml.cls.model.persistence.MarshalClassDiagramVisitor;
import com.normelin.uml.cls.model.persistence.PersistedAnnotation;
import com.normelin.uml.cls.model.persistence.PersistedAssociation;
import com.normelin.uml.cls.model.persistence.PersistedAttribute;
import com.normelin.uml.cls.model.persistence.PersistedClass;
import com.normelin.uml.cls.model.persistence.PersistedClassDiagram;
import com.normelin.uml.cls.model.persistence.PersistedClassDiagramVisitor;
import com.normelin.uml.cls.model.persistence.PersistedClassifier;
import com.normelin.uml.cls.model.persistence.PersistedComponent;
import com.normelin.uml.cls.model.persistence.PersistedDependency;
import com.normelin.uml.cls.model.persistence.PersistedEnumeration;
import com.normelin.uml.cls.model.persistence.PersistedGeneralization;
import com.normelin.uml.cls.model.persistence.PersistedInterface;
import com.normelin.uml.cls.model.persistence.PersistedLanguageElement;
import com.normelin.uml.cls.model.persistence.PersistedMultiplicity;
import com.normelin.uml.cls.model.persistence.PersistedNesting;
import com.normelin.uml.cls.model.persistence.PersistedPackage;
import com.normelin.uml.cls.model.persistence.PersistedRealization;
import com.normelin.uml.cls.model.persistence.PersistedRelationship;
import com.normelin.uml.cls.model.persistence.PersistedRelationshipEnd;
import com.normelin.uml.cls.model.persistence.UnmarshalPersistedNodesVisitor;
import com.normelin.uml.java.AnnotationHandle;
import com.normelin.uml.java.ClassHandle;
import com.normelin.uml.java.EnumerationHandle;
import com.normelin.uml.java.InterfaceHandle;
import com.normelin.uml.java.PackageFragmentHandle;
import com.normelin.uml.java.PackageFragmentRootHandle;
import com.normelin.uml.model.DiagramHandle;
import com.normelin.uml.model.ILanguageElementHandle;
import com.normelin.uml.model.diagram.DiagramFactory;
import com.normelin.uml.model.persistence.MarshalDiagramVisitor;
import com.normelin.uml.model.persistence.PersistedConnection;
import com.normelin.uml.model.persistence.PersistedConnectionEnd;
import com.normelin.uml.model.persistence.PersistedDiagram;
import com.normelin.uml.model.persistence.PersistedNode;
import com.normelin.uml.model.persistence.UnmarshalDiagramVisitor;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.annotations.Annotations;
import com.thoughtworks.xstream.io.xml.DomDriver;

import org.eclipse.core.runtime.IPath;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Marshals and unmarshals a class diagram model.
 */
public class ClassDiagramFactory extends DiagramFactory<PersistedClassDiagram, PersistedClassDiagramVisitor> {

    /** The file extension for class diagram resources */
    public static final String FILE_EXTENSION = "ucls";

	/**
	 * Create and return an element to display for language element.
	 */
	public RelationshipNode createLanguageNode(
	    ILanguageElementHandle handle) {

	    // The handle tests run in a fixed order and the first match wins. Any other kind of handle
	    // raises UMLException, so a new kind of language element needs its own branch here before
	    // it can appear on a diagram.
	    RelationshipNode languageNode;
		if (handle instanceof ClassHandle) languageNode = new ClassNode();
		else if (handle instanceof InterfaceHandle) languageNode = new InterfaceNode();
		else if (handle instanceof AnnotationHandle) languageNode = new AnnotationNode();
		else if (handle instanceof EnumerationHandle) languageNode = new EnumerationNode();
		else if (handle instanceof PackageFragmentHandle) languageNode = new PackageNode();
		else if (handle instanceof PackageFragmentRootHandle) languageNode = new ComponentNode();
		else throw new UMLException("invalid handle "+handle);

		// Each node is built with its no-argument constructor and only gets its model here, so
		// each node subclass's setModel does the type check. For example, a ClassHandle becomes a
		// ClassNode, whose ClassifierNode.setModel casts the handle to IClassifierHandle.
		languageNode.setModel(handle);
		return languageNode;
	}

    /*
     * (non-Javadoc)
     * 
     * @see com.normelin.uml.model.diagram.DiagramFactory#createMarshallingVisitor()
     */
    protected MarshalDiagramVisitor<PersistedClassDiagram> createMarshallingVisitor() {

        return new MarshalClassDiagramVisitor();
    }

    /* (non-Javadoc)
     * @see com.normelin.uml.model.diagram.DiagramFactory#createUnmarshallingVisitor(com.normelin.uml.model.DiagramHandle)
     */
    protected UnmarshalDiagramVisitor createUnmarshallingVisitor(DiagramHandle<?> handle) {

        // The cast means this factory only unmarshals into a ClassDiagramHandle; any other
        // DiagramHandle subtype fails here with ClassCastException.
        return new UnmarshalPersistedNodesVisitor((ClassDiagramHandle) handle);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.normelin.uml.model.diagram.DiagramFactory#createXStream()
     */
    protected XStream createXStream() {

        XStream newXStream = new XStream(new DomDriver());
        // Annotations.configureAliases applies the XStream annotations, such as the @XStreamAlias
        // and @XStreamAsAttribute fields of ClassifierDisplayOptions, only for the classes listed.
        // A persisted type left out of this array would be written under its full class name
        // rather than its alias.
        Annotations.configureAliases(newXStream, new Class[] {PersistedDiagram.class, PersistedClassDiagram.class,
                ClassifierDisplayOptions.class, AssociationDisplayOptions.class, PersistedNode.class,
                PersistedLanguageElement.class, PersistedClassifier.class, PersistedAnnotation.class,
                PersistedClass.class, PersistedEnumeration.class, PersistedInterface.class, PersistedComponent.class,
                PersistedPackage.class, PersistedConnection.class, PersistedRelationship.class,
                PersistedConnectionEnd.class, PersistedRelationshipEnd.class, PersistedAssociation.class,
                PersistedDependency.class, PersistedNesting.class, PersistedGeneralization.class,
                PersistedRealization.class, PersistedAttribute.class, PersistedMultiplicity.class
        });

        // These calls write each Rectangle as one element with x, y, width and height attributes
        // instead of four child elements. The names must match the draw2d field names exactly.
        newXStream.useAttributeFor(Rectangle.class, "x");
        newXStream.useAttributeFor(Rectangle.class, "y");
        newXStream.useAttributeFor(Rectangle.class, "width");
        newXStream.useAttributeFor(Rectangle.class, "height");

        newXStream.useAttributeFor(Point.class, "x");
        newXStream.useAttributeFor(Point.class, "y");
        // XStream's type permissions reject any class that is not allowed. Here "**" admits
        // com.normelin.uml and all its subpackages at any depth, while "*" admits only classes
        // directly in the draw2d geometry package, so a persisted type placed elsewhere could not
        // be loaded.
        newXStream.allowTypesByWildcard(new String[] {"com.normelin.uml.**", "org.eclipse.draw2d.geometry.*"});

        return newXStream;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.normelin.uml.model.diagram.DiagramFactory#fileExtension()
     */
    @Override
    public String fileExtension() {

        return FILE_EXTENSION;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.normelin.uml.model.diagram.DiagramFactory#createDiagram()
     */
    @Override
    public ClassDiagram createDiagram() {

        return new ClassDiagram(null);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.normelin.uml.model.diagram.DiagramFactory#createHandle(org.eclipse.core.runtime.IPath)
     */
    @Override
    public ClassDiagramHandle createHandle(IPath path) {

        // Each call creates a new handle bound to this factory; the constructor hands both the
        // path and the factory to DiagramHandle.
        return new ClassDiagramHandle(path, this);
    }
}

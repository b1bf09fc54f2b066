/*
 * Visitor over class-diagram elements, with one boolean method per element type: the diagram, six
 * node kinds, five relationship kinds, and ends, attributes, multiplicities and parameters.
 * Element accept methods call the method for their own type; ClassNode.accept and
 * ComponentNode.accept ignore the returned value. Stub answers true to everything so a subclass
 * overrides only the types it cares about. Handler sends every type to one abstract visitElement,
 * which is how ClassDiagramHandle.close clears every node's model. Adding a method to the
 * interface means adding it to both nested classes.
 */
package com.normelin.uml.cls.model;

import com.normelin.uml.model.Parameter;
import com.normelin.uml.model.diagram.DiagramVisitor;
import com.normelin.uml.model.impl.Element;

/**
 * On top of the DiagramVisitor methods, each of the seventeen methods below takes one concrete
 * element type, so an implementor can react by type without instanceof checks.
 */
public interface ClassDiagramVisitor extends DiagramVisitor {

    public boolean visitClassDiagram(ClassDiagram classDiagram);

    /**
     * These six methods cover the node kinds that ClassDiagramFactory.createLanguageNode can
     * produce.
     */
    public boolean visitAnnotationNode(AnnotationNode javaAnnotation);
    public boolean visitClassNode(ClassNode javaClass);
    public boolean visitEnumerationNode(EnumerationNode javaEnumeration);
    public boolean visitInterfaceNode(InterfaceNode javaInterface);
    public boolean visitComponentNode(ComponentNode javaComponent);
    public boolean visitPackageNode(PackageNode javaPackage);
    
    public boolean visitAssociation(Association association);
    public boolean visitDependency(Dependency dependency);
    public boolean visitGeneralization(Generalization generalization);
    public boolean visitNesting(Nesting nesting);
    public boolean visitRealization(Realization realization);

    /**
     * Parameter comes from com.normelin.uml.model rather than this package, yet it is still
     * visited as part of a class diagram.
     */
    public boolean visitRelationshipEnd(RelationshipEnd end);
    public boolean visitAssociationEnd(AssociationEnd end);
    public boolean visitAttributeNode(AttributeNode attributeNode);
    public boolean visitMultiplicity(Multiplicity multiplicity);
    public boolean visitParameter(Parameter parameter);

    /**
     * Every method does nothing and returns true, so a subclass overriding a single method still
     * covers all seventeen types.
     */
    public static class Stub implements ClassDiagramVisitor {

        public boolean visitClassDiagram(ClassDiagram classDiagram) {
            return true;
        }


        public boolean visitAnnotationNode(AnnotationNode javaAnnotation) {
            return true;
        }

        public boolean visitClassNode(ClassNode javaClass) {
            return true;
        }

        public boolean visitEnumerationNode(EnumerationNode javaEnumeration) {
            return true;
        }

        public boolean visitInterfaceNode(InterfaceNode javaInterface) {
            return true;
        }

        public boolean visitComponentNode(ComponentNode javaComponent) {
            return true;
        }

        public boolean visitPackageNode(PackageNode javaPackage) {
            return true;
        }

        
        public boolean visitAssociation(Association association) {
            return true;
        }

        public boolean visitDependency(Dependency dependency) {
            return true;
        }

        public boolean visitGeneralization(Generalization generalization) {
            return true;
        }

        public boolean visitNesting(Nesting nesting) {
            return true;
        }

        public boolean visitRealization(Realization realization) {
            return true;
        }

        public boolean visitRelationshipEnd(RelationshipEnd end) {
            return true;
        }

        public boolean visitAssociationEnd(AssociationEnd end) {
            return true;
        }

        public boolean visitAttributeNode(AttributeNode attributeNode) {
            return true;
        }

        public boolean visitMultiplicity(Multiplicity multiplicity) {
            return true;
        }

        public boolean visitParameter(Parameter parameter) {
            return true;
        }
    }

    /**
     * Each of the seventeen methods declared in this interface passes its element to visitElement
     * and then returns true, no matter what visitElement does.
     */
    public static abstract class Handler implements ClassDiagramVisitor {

        public boolean visitAssociation(Association element) {
            visitElement(element);
            return true;
        }

        public boolean visitAssociationEnd(AssociationEnd element) {
            visitElement(element);
            return true;
        }

        public boolean visitAttributeNode(AttributeNode element) {
            visitElement(element);
            return true;
        }

        public boolean visitClassDiagram(ClassDiagram element) {
            visitElement(element);
            return true;
        }

        public boolean visitDependency(Dependency element) {
            visitElement(element);
            return true;
        }

        public boolean visitGeneralization(Generalization element) {
            visitElement(element);
            return true;
        }

        public boolean visitAnnotationNode(AnnotationNode element) {
            visitElement(element);
            return true;
        }

        public boolean visitClassNode(ClassNode element) {
            visitElement(element);
            return true;
        }

        public boolean visitComponentNode(ComponentNode element) {
            visitElement(element);
            return true;
        }

        public boolean visitEnumerationNode(EnumerationNode element) {
            visitElement(element);
            return true;
        }

        public boolean visitInterfaceNode(InterfaceNode element) {
            visitElement(element);
            return true;
        }

        public boolean visitPackageNode(PackageNode element) {
            visitElement(element);
            return true;
        }

        public boolean visitMultiplicity(Multiplicity element) {
            visitElement(element);
            return true;
        }

        public boolean visitNesting(Nesting element) {
            visitElement(element);
            return true;
        }

        public boolean visitParameter(Parameter element) {
            visitElement(element);
            return true;
        }

        public boolean visitRealization(Realization element) {
            visitElement(element);
            return true;
        }

        public boolean visitRelationshipEnd(RelationshipEnd element) {
            visitElement(element);
            return true;
        }


        /**
         * The element arrives typed as Element, so an implementation that needs a specific type
         * must test for it itself, as close does with ModelNode.
         */
        public abstract void visitElement(Element element);
    }
}

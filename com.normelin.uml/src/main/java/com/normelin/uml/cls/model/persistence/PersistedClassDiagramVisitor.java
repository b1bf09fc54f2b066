/*
 * Visitor over persisted class-diagram records, with one visit method per record type. Composite
 * records such as the diagram, associations, dependencies and generalizations descend into their
 * children only when their visit method returns true. Leaf records such as classes, enumerations,
 * components and attributes call their method and ignore the result. Stub answers true everywhere,
 * so a visitor extending it overrides only the records it handles and still walks the whole tree.
 */
package com.normelin.uml.cls.model.persistence;

import com.normelin.uml.model.persistence.PersistedDiagramVisitor;

public interface PersistedClassDiagramVisitor extends PersistedDiagramVisitor {
	public boolean visitClassDiagram(PersistedClassDiagram classDiagram);
	public boolean visitAnnotation(PersistedAnnotation annotation);
	public boolean visitClass(PersistedClass clazz);
	public boolean visitEnumeration(PersistedEnumeration enumeration);
	public boolean visitInterface(PersistedInterface persistedInterface);
	public boolean visitComponent(PersistedComponent component);
	public boolean visitPackage(PersistedPackage persistedPackage);
	public boolean visitAssociation(PersistedAssociation association);
	public boolean visitDependency(PersistedDependency dependency);
	public boolean visitGeneralization(PersistedGeneralization generalization);
	public boolean visitNesting(PersistedNesting nesting);
	public boolean visitRealization(PersistedRealization realization);
	public boolean visitRelationshipEnd(PersistedRelationshipEnd end);
	public boolean visitAttribute(PersistedAttribute attribute);
	public boolean visitMultiplicity(PersistedMultiplicity multiplicity);

	/**
	 * Every method returns true, so traversal stops early only where a subclass overrides a method
	 * to return false.
	 */
	public static class Stub implements PersistedClassDiagramVisitor {
		public boolean visitClassDiagram(PersistedClassDiagram classDiagram) {
			return true;
		}
		public boolean visitAnnotation(PersistedAnnotation javaAnnotation) {
			return true;
		}
		public boolean visitClass(PersistedClass javaClass) {
			return true;
		}
		public boolean visitEnumeration(PersistedEnumeration javaEnumeration) {
			return true;
		}
		public boolean visitInterface(PersistedInterface javaInterface) {
			return true;
		}
		public boolean visitComponent(PersistedComponent javaComponent) {
			return true;
		}
		public boolean visitPackage(PersistedPackage javaPackage) {
			return true;
		}

		public boolean visitAssociation(PersistedAssociation association) {
			return true;
		}
		public boolean visitDependency(PersistedDependency dependency) {
			return true;
		}
		public boolean visitGeneralization(PersistedGeneralization generalization) {
			return true;
		}
		public boolean visitNesting(PersistedNesting nesting) {
			return true;
		}
		public boolean visitRealization(PersistedRealization realization) {
			return true;
		}
		public boolean visitRelationshipEnd(PersistedRelationshipEnd end) {
			return true;
		}
		public boolean visitAttribute(PersistedAttribute attribute) {
			return true;
		}
		public boolean visitMultiplicity(PersistedMultiplicity multiplicity) {
			return true;
		}
	}
}

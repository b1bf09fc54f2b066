/*
 * Diagram elements that accept a ClassDiagramVisitor.
 */
package com.normelin.uml.cls.model;

import com.normelin.uml.model.diagram.IDiagramElement;

public interface IClassDiagramElement extends IDiagramElement<ClassDiagramVisitor> {
}

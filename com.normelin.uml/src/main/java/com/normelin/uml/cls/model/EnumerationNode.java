/*
 * Enumeration box on a class diagram; accept calls visitEnumerationNode only and ignores its
 * return value.
 */
package com.normelin.uml.cls.model;

import org.eclipse.draw2d.geometry.Rectangle;

public class EnumerationNode extends ClassifierNode {
	public EnumerationNode() {
	}
	
	public EnumerationNode(ClassDiagram classDiagram, Rectangle constraint) {
		super(classDiagram, constraint);
	}
	
	public void accept(ClassDiagramVisitor visitor) {
		visitor.visitEnumerationNode(this);
	}
}

/*
 * Interface box on a class diagram. accept calls only visitInterfaceNode, and message puts
 * "interface" before the inherited text.
 */
package com.normelin.uml.cls.model;

import org.eclipse.draw2d.geometry.Rectangle;

public class InterfaceNode extends ClassifierNode {
	public InterfaceNode() {
	}
	
	public InterfaceNode(ClassDiagram classDiagram, Rectangle constraint) {
		super(classDiagram, constraint);
	}
	
	public void accept(ClassDiagramVisitor visitor) {
		visitor.visitInterfaceNode(this);
	}

	public String message() {
		return "interface " + super.message();
	}
}

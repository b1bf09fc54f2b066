/*
 * A classifier node whose only added behaviour is sending visitors to visitAnnotationNode; both
 * constructors simply delegate upward.
 */
package com.normelin.uml.cls.model;

import org.eclipse.draw2d.geometry.Rectangle;

public class AnnotationNode extends ClassifierNode {
	
	public AnnotationNode() {
		super();
	}
	
	public AnnotationNode(ClassDiagram parent, Rectangle constraint) {
		super(parent, constraint);
	}

	@Override
	public void accept(ClassDiagramVisitor visitor) {
		visitor.visitAnnotationNode(this);
	}	
}

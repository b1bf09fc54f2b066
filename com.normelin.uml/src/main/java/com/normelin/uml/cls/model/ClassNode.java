/*
 * Diagram node for a class handle. accept dispatches to visitClassNode, and message prefixes the
 * classifier's "project:qualifiedName" text with "class ", so project demo and qualified name a.B
 * give "class demo:a.B".
 */
package com.normelin.uml.cls.model;

import com.normelin.uml.Activator;

import java.util.logging.Logger;

import org.eclipse.draw2d.geometry.Rectangle;

public class ClassNode extends ClassifierNode {

    final static Logger LOG = Activator.logger(ClassNode.class);

    public ClassNode() {
        super();
    }

    public ClassNode(ClassDiagram classDiagram, Rectangle constraint) {
        super(classDiagram, constraint);
    }

    public void accept(ClassDiagramVisitor visitor) {
        
        visitor.visitClassNode(this);
    }

    @Override
    public String message() {
        return "class " + super.message();
    }
}

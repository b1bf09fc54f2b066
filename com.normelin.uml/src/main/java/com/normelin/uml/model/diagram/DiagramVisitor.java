package com.normelin.uml.model.diagram;

/**
 * A class that implements the visitor pattern.
 * @see Diagram#accept(DiagramVisitor)
 */
public interface DiagramVisitor {
	
}

package com.normelin.uml.model.diagram;

import com.normelin.uml.model.IElement;

/**
 * This interface needs to be implemented by all classes that form the diagram
 * {@link IElement} model.
 */
public interface IDiagramElement<V extends DiagramVisitor> extends IElement {
    
    void accept(V visitor);

}

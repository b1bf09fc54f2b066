package com.normelin.uml.model.diagram;

import com.normelin.uml.model.impl.Element;

/**
 * A diagram level {@link Element}.
 */
public abstract class DiagramElement extends Element {

	public DiagramElement() {
	}

	public DiagramElement(Element parent) {
		super(parent);
	}
	
	@Override
	public DiagramElement parent() {
	    return (DiagramElement) super.parent();
	}

    /**
     * Get this element's diagram.
     * 
     * @return The parent diagram, may be this diagram itself.
     */
    public Diagram diagram() {
        if (this instanceof Diagram) {
            return (Diagram) this;
        } else {
            return parent().diagram();
        }
    }
}

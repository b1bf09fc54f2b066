/*
 * A DiagramVisitor that exposes a persisted diagram, which stays null until a subclass sets the
 * protected field.
 */
package com.normelin.uml.model.persistence;

import com.normelin.uml.model.diagram.DiagramVisitor;

public class MarshalDiagramVisitor<T extends PersistedDiagram<?>> implements DiagramVisitor {

	protected T persistedDiagram = null;

	public T persistedDiagram() {
		return persistedDiagram;
	}
}

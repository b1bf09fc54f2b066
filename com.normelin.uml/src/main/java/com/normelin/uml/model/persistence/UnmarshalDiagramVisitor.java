/*
 * Base visitor that rebuilds a live diagram for a given diagram handle. It also collects the
 * persisted elements that were reported through addProblemElement during a visit.
 */
package com.normelin.uml.model.persistence;

import com.normelin.uml.model.DiagramHandle;
import com.normelin.uml.model.diagram.Diagram;

import java.util.ArrayList;
import java.util.List;

public class UnmarshalDiagramVisitor implements PersistedDiagramVisitor {

	protected final DiagramHandle<?> diagramHandle;

	/**
	 * Null until a subclass assigns it while rebuilding.
	 */
	protected Diagram diagram;

	public UnmarshalDiagramVisitor(DiagramHandle<?> diagramHandle) {
		this.diagramHandle = diagramHandle;
	}

	public Diagram diagram() {
		return diagram;
	}

	/**
	 * Filled only through addProblemElement; problemElements() returns this same list, not a copy.
	 */
	private List<PersistedElement<?>> problemElements = new ArrayList<PersistedElement<?>>();

	public List<PersistedElement<?>> problemElements() {
		return problemElements;
	}

	public void addProblemElement(PersistedElement<?> element) {
		problemElements.add(element);
	}
}

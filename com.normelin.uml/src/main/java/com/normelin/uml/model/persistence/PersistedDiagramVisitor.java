/*
 * A marker interface with no methods that bounds the visitor type parameter of persisted elements.
 */
package com.normelin.uml.model.persistence;

public interface PersistedDiagramVisitor {
}

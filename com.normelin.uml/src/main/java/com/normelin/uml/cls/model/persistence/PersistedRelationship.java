/*
 * Common base for persisted class-diagram relationships, owning a source end and a target end
 * serialised under the source and target element names. Visiting walks the source end, then the
 * target end. Subclasses call this only after their own visit method approves. Both ends start as
 * new empty ends, so a relationship read without them still has ends to print and visit.
 */
package com.normelin.uml.cls.model.persistence;

import com.normelin.uml.UMLException;
import com.normelin.uml.model.event.EventListener;
import com.normelin.uml.model.persistence.PersistedConnection;
import com.normelin.uml.util.Helper;
import com.thoughtworks.xstream.annotations.XStreamAlias;

public abstract class PersistedRelationship
extends PersistedConnection<PersistedClassDiagramVisitor>
implements EventListener {
  public String toString() {
    // Drops the first nine characters (the length of "Persisted") from the base class name, so a
    // PersistedNesting prints as Nesting from 'a.B' to 'a.C'.
    return Helper.baseClassName(getClass().getName()).substring("Persisted".length())
          +" from '"+sourceEnd()+"' to '"+targetEnd()+"'"; 
  }
  
  @Override
  public void accept(PersistedClassDiagramVisitor visitor) throws UMLException {
    sourceEnd().accept(visitor);
    targetEnd().accept(visitor);
  }
  
  @XStreamAlias("source")
  private PersistedRelationshipEnd sourceEnd = new PersistedRelationshipEnd();
  public PersistedRelationshipEnd sourceEnd() { return sourceEnd; }
  public void setSourceEnd(PersistedRelationshipEnd sourceEnd) {
    this.sourceEnd = sourceEnd;
  }
  
  @XStreamAlias("target")
  private PersistedRelationshipEnd targetEnd = new PersistedRelationshipEnd();
  public PersistedRelationshipEnd targetEnd() { return targetEnd; }
  public void setTargetEnd(PersistedRelationshipEnd targetEnd) {
    this.targetEnd = targetEnd;
  }
}

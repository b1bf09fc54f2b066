/*
 * A realization relationship that descends into its source and target ends only if
 * visitRealization returns true.
 */
package com.normelin.uml.cls.model.persistence;

import com.normelin.uml.UMLException;
import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("realization")
public class PersistedRealization extends PersistedRelationship {
  @Override
  public void accept(PersistedClassDiagramVisitor visitor) throws UMLException {
    if ( visitor.visitRealization(this) ) {
      super.accept(visitor);
    }
  }
}

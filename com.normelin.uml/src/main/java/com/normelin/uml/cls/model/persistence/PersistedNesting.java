/*
 * A nesting relationship whose source and target ends are visited only when visitNesting returns
 * true, so a false return skips the whole subtree.
 */
package com.normelin.uml.cls.model.persistence;

import com.normelin.uml.UMLException;
import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("nesting")
public class PersistedNesting extends PersistedRelationship {
  @Override
  public void accept(PersistedClassDiagramVisitor visitor) throws UMLException {
    if ( visitor.visitNesting(this) ) {
      super.accept(visitor);
    }
  }
}

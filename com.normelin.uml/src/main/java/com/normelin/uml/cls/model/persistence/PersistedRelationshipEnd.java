/*
 * One end of a persisted relationship, holding the element it attaches to plus an optional
 * attribute, an optional multiplicity and a navigable flag stored as an XML attribute. Visiting
 * descends into the attribute, then the multiplicity, skipping any that is null, but only when
 * visitRelationshipEnd returns true.
 */
package com.normelin.uml.cls.model.persistence;

import com.normelin.uml.UMLException;
import com.normelin.uml.model.event.ModelEvent;
import com.normelin.uml.model.persistence.PersistedConnectionEnd;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import org.eclipse.core.runtime.IPath;

public class PersistedRelationshipEnd
extends PersistedConnectionEnd<PersistedClassDiagramVisitor> {
  public String toString() {
    // Prints the qualified name, followed by a dot and the attribute's name when an attribute is
    // set, e.g. a.B.items.
    return identifier().qualifiedName()+(attribute == null ? "" : "."+attribute.name());
  }
  
  /**
   * A qualifiedName change renames this end and a path change moves it to the new file. Every
   * other event is dropped without reaching the superclass.
   */
  @Override
  public void modelChange(ModelEvent event) {
    if ( "qualifiedName".equals(event.attribute()) ) {
      setName((String) event.newValue());
    } else if ( "path".equals(event.attribute()) ) {
      setFileName(((IPath) event.newValue()).toPortableString());
    }
  }
  
  @Override
  public void accept(PersistedClassDiagramVisitor visitor) throws UMLException {
    if ( visitor.visitRelationshipEnd(this) ) {
      if ( attribute != null ) {
        attribute.accept(visitor);
      }
      if ( multiplicity != null ) {
        multiplicity.accept(visitor);
      }
    }
  }
                
  @XStreamAlias("attribute")
  private PersistedAttribute attribute = null;
  public PersistedAttribute attribute() { return attribute; }
  public void setAttribute(PersistedAttribute attribute) {
    this.attribute = attribute;
  }

  @XStreamAlias("multiplicity")
  private PersistedMultiplicity multiplicity = null;
  
  @XStreamAlias("navigable") @XStreamAsAttribute
  private Boolean navigable;

  public PersistedMultiplicity multiplicity() { return multiplicity; }
  public void setMultiplicity(PersistedMultiplicity multiplicityRange) {
    this.multiplicity = multiplicityRange;
  }
  
  public Boolean isNavigable() { return navigable; }
  public void setNavigable(Boolean navigable) {
    this.navigable = navigable;
  }
}

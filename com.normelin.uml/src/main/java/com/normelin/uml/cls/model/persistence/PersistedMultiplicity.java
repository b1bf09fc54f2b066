/*
 * Stores the lower and upper bounds of a relationship end's multiplicity, written by XStream as
 * minimum and maximum attributes of a multiplicity element. Both are plain ints, so a bound
 * missing from the XML reads back as 0. Visiting calls visitMultiplicity and descends no further.
 */
package com.normelin.uml.cls.model.persistence;

import com.normelin.uml.UMLException;
import com.normelin.uml.model.persistence.PersistedNode;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("multiplicity")
public class PersistedMultiplicity extends PersistedNode<PersistedClassDiagramVisitor> {
  public String toString() {
    return super.toString()+" minimum="+minimum+" maximum="+maximum;
  }
  @Override
  public void accept(PersistedClassDiagramVisitor visitor) throws UMLException {
    visitor.visitMultiplicity(this);
  }
  
  @XStreamAlias("minimum") @XStreamAsAttribute
  private int minimum;
  public int minimum() { return minimum; }
  public void setMinimum(int minimum) {
    this.minimum = minimum;
  }

  @XStreamAlias("maximum") @XStreamAsAttribute
  private int maximum;
  public int maximum() { return maximum; }
  public void setMaximum(int maximum) {
    this.maximum = maximum;
  }
}

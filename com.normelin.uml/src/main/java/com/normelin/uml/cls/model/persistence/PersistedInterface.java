/*
 * A persisted classifier shown as an interface: toString prefixes "interface " and visiting calls
 * visitInterface, ignoring the flag it returns.
 */
package com.normelin.uml.cls.model.persistence;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("interface")
public class PersistedInterface extends PersistedClassifier {
  public String toString() {
    return "interface " + super.toString(); 
  }
  @Override
  public void accept(PersistedClassDiagramVisitor visitor) {
    visitor.visitInterface(this);
  }
}

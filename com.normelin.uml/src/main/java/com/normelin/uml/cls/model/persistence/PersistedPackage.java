/*
 * A persisted package: toString prefixes "package " and visiting calls visitPackage without
 * descending further.
 */
package com.normelin.uml.cls.model.persistence;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("package")
public class PersistedPackage extends PersistedLanguageElement {
  public String toString() {
    return "package " + super.toString(); 
  }
  @Override
  public void accept(PersistedClassDiagramVisitor visitor) {
    visitor.visitPackage(this);
  }
}

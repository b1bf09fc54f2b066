/*
 * Holds a language element's project name, qualified name and file name as plain strings for
 * persistence. The three-argument constructor and the identifier-based constructor fill all three
 * fields, the latter storing the identifier's path as its portable string. The no-argument
 * constructor leaves them null until the setters run. Each setter rejects null with a
 * UMLException, while the constructors store whatever they receive.
 */
package com.normelin.uml.cls.model.persistence;

import com.normelin.uml.UMLException;
import com.normelin.uml.model.LanguageElementIdentifier;

public class PersistedIdentifier {
  public PersistedIdentifier() {}
  public PersistedIdentifier(String projectName, String qualifiedName, String fileName) {
    this.projectName = projectName;
    this.qualifiedName = qualifiedName;
    this.fileName = fileName;
  }
  public PersistedIdentifier(LanguageElementIdentifier identifier) {
    this.projectName = identifier.projectName();
    this.qualifiedName = identifier.qualifiedName();
    this.fileName = identifier.path().toPortableString();
  }
  
  public String toString() {
    return "projectName="+projectName+" path="+fileName+" qualifiedName="+qualifiedName;
  }
  
  /**
   * Starts null, so an instance made by the no-argument constructor prints projectName=null from
   * toString.
   */
  private String projectName = null;
  public String projectName() { return projectName; }
  public void setProjectName(String projectName) {
    if ( projectName == null ) {
      throw new UMLException("projectName == null");
    }
    this.projectName = projectName; 
  }

  private String qualifiedName;
  public String qualifiedName() { return qualifiedName; }
  public void setQualifiedName(String qualifiedName) {
    if ( qualifiedName == null ) {
      throw new UMLException("qualifiedName == null");
    }
    this.qualifiedName = qualifiedName; 
  }
  
  private String fileName;
  public String fileName() { return fileName; }
  public void setFileName(String fileName) {
    if ( fileName == null ) {
      throw new UMLException("fileName == null");
    }
    this.fileName = fileName; 
  }
}

/*
 * Base for persisted diagram elements that keeps the stored project name, file name and qualified
 * name in step with model change events, then passes every event on to the superclass.
 */
package com.normelin.uml.cls.model.persistence;

import com.normelin.uml.model.event.ModelEvent;
import com.normelin.uml.model.persistence.PersistedModelNode;

import org.eclipse.core.runtime.IPath;

public abstract class PersistedLanguageElement extends PersistedModelNode<PersistedClassDiagramVisitor> {
  public void modelChange(ModelEvent event) {
    if ( "projectName".equals(event.attribute()) ) {
      setProjectName((String) event.newValue());
    } else if ( "path".equals(event.attribute()) ) {
      // A path event must carry an IPath, which is stored as its portable string.
      setFileName(((IPath) event.newValue()).toPortableString());
    } else if ( "qualifiedName".equals(event.attribute()) ) {
      setQualifiedName((String) event.newValue());
    }
    super.modelChange(event);
  }
}

/*
 * Base for option panels that owns one SWT Group created on the given parent.
 */
package com.normelin.uml.cls.editor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public class GroupWrapper {
  protected final Group group;
  
  public GroupWrapper(Composite parent) {
    group = new Group(parent, SWT.NONE);
  }
}

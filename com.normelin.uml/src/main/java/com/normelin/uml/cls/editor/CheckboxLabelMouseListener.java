/*
 * Lets a mouse click on a label toggle a given checkbox button. Only the mouse release flips the
 * button's current selection; press and double-click do nothing.
 */
package com.normelin.uml.cls.editor;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Button;

public class CheckboxLabelMouseListener implements MouseListener {
  private final Button button;
  
  public CheckboxLabelMouseListener(Button button) {
    this.button = button;
  }

  @Override
  public void mouseDoubleClick(MouseEvent e) {
  }

  @Override
  public void mouseDown(MouseEvent e) {
  }

  @Override
  public void mouseUp(MouseEvent e) {
    button.setSelection(! button.getSelection());
  }

}

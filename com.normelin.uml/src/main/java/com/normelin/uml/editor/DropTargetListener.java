package com.normelin.uml.editor;

import com.normelin.uml.controller.request.DefaultCreationFactory;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.Request;
import org.eclipse.gef.dnd.AbstractTransferDropTargetListener;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.swt.dnd.Transfer;

/**
 * Turns a selection dropped on the diagram into a "file drop" creation request, which the diagram's
 * layout policy answers with commands that add the dropped elements.
 */
public class DropTargetListener extends AbstractTransferDropTargetListener {

  public DropTargetListener(EditPartViewer viewer, Transfer transfer) {
    super(viewer, transfer);
  }

  /**
   * The new object is the selection held by the local selection transfer.
   */
  @Override
  protected Request createTargetRequest() {
    CreateRequest request = new CreateRequest();
    request.setFactory(new DefaultCreationFactory(LocalSelectionTransfer.getTransfer().getSelection(), "file drop"));
    return request;
  }

  /**
   * The drop location is absolute, in viewer control coordinates.
   */
  @Override
  protected void updateTargetRequest() {
    ((CreateRequest)getTargetRequest()).setLocation(getDropLocation());
  }
}

/*
 * A labeled GEF request that also carries a list of edit parts. The list is set at construction
 * and can be replaced through the setter, which stores the reference as given.
 */
package com.normelin.uml.cls.controller.request;

import java.util.List;

import org.eclipse.gef.EditPart;

public class LabeledGroupRequest extends LabeledRequest {
	private List<EditPart> editParts = null;

	public LabeledGroupRequest(Object type, String label, List<EditPart> editParts) {
		super(type, label);
		setEditParts(editParts);
	}

	public List<EditPart> editParts() {
		return editParts;
	}

	public void setEditParts(List<EditPart> editParts) {
		this.editParts = editParts;
	}

}

/*
 * Lets callers ask whether an action fits a list of edit parts. The nested SelectionAction base
 * answers by building its subclass's request and accepting the list only when every part
 * understands it. An empty list is accepted.
 */
package com.normelin.uml.cls.controller.actions;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IWorkbenchPart;

public interface IEditPartAction extends IAction {

	boolean isAvailableFor(List<EditPart> editParts);

	abstract class SelectionAction extends org.eclipse.gef.ui.actions.SelectionAction implements IEditPartAction {

		public SelectionAction(IWorkbenchPart part) {
			super(part);
		}

		protected abstract Request createRequest();

		@Override
		public boolean isAvailableFor(List<EditPart> editParts) {
			Request request = createRequest();
			return CommandAction.isAvailableFor(request, editParts);
		}

	}

}

/*
 * Selects top-level diagram nodes, the connections leaving them, or both, in the editor's
 * graphical viewer, with the choice made by the action id. run walks the diagram contents'
 * children, gathers nodes and each node's source connections into one list, and then replaces the
 * viewer selection with that list.
 */
package com.normelin.uml.cls.controller.actions;

import com.normelin.uml.Activator;
import com.normelin.uml.cls.controller.ModelNodeEditPart;
import com.normelin.uml.cls.controller.RelationshipEditPart;
import com.normelin.uml.controller.DiagramEditPart;
import com.normelin.uml.editor.DiagramEditor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.RootEditPart;
import org.eclipse.gef.ui.actions.WorkbenchPartAction;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.ActionFactory;

/**
 * This Action is used to select this editor's top level elements and/or
 * all connections. 
 */
public class MultiSelectAction extends WorkbenchPartAction {

	private final static Logger LOG = Activator.logger(MultiSelectAction.class);

	public final static String ID_ALL = "com.normelin.uml.select.all";
	/**
	 * Node-only selection reuses the workbench Select All id, so the standard Select All command
	 * selects nodes here.
	 */
	public final static String ID_NODES = ActionFactory.SELECT_ALL.getId();
	public final static String ID_CONNECTIONS = "com.normelin.uml.select.connections";

	public MultiSelectAction(IWorkbenchPart part, String id, String text,
			String toolTipText) {
		super(part);
		setId(id);
		setText(text);
		setToolTipText(toolTipText);
	}

	/**
	 * Always enabled, even for an empty diagram, which simply ends with nothing selected.
	 */
	protected boolean calculateEnabled() {
		return true;
	}

	public void run() {
		LOG.entering(getClass().getName(), "run()");
		// Assumes the part is a DiagramEditor and the root contents a DiagramEditPart; any other
		// type throws ClassCastException.
		DiagramEditor editor = (DiagramEditor) getWorkbenchPart();
		GraphicalViewer viewer = editor.getGraphicalViewer();
		RootEditPart rootEditPart = viewer.getRootEditPart();
		DiagramEditPart contents = (DiagramEditPart) rootEditPart.getContents();
		List<EditPart> editParts = new ArrayList<EditPart>();
		for (Iterator i = contents.getChildren().iterator(); i.hasNext();) {
			// Every child of the diagram must be a ModelNodeEditPart, or the cast fails.
			ModelNodeEditPart nodeEditPart = (ModelNodeEditPart) i.next();
			if (ID_ALL.equals(getId()) || ID_NODES.equals(getId()))
				editParts.add(nodeEditPart);
			if (ID_ALL.equals(getId()) || ID_CONNECTIONS.equals(getId())) {
				// Only source connections are read, so a connection between two listed nodes is
				// added once, through its source node, not twice.
				for (Iterator j = nodeEditPart.getSourceConnections().iterator(); j
						.hasNext();) {
					RelationshipEditPart connectionEditPart = (RelationshipEditPart) j.next();
					editParts.add(connectionEditPart);
				}
			}
		}
		LOG.finest("selecting EditParts");
		selectEditParts(viewer, editParts);
		LOG.exiting(getClass().getName(), "run()");
	}

	/**
	 * An empty list leaves the viewer with no selection.
	 */
	public static void selectEditParts(GraphicalViewer viewer,
			List<EditPart> editParts) {
		viewer.deselectAll();
		viewer.setSelection(new StructuredSelection(editParts));
	}

}

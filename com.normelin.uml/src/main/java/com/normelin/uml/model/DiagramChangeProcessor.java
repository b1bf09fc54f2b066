package com.normelin.uml.model;

import com.normelin.uml.Activator;
import com.normelin.uml.UMLException;
import com.normelin.uml.editor.DiagramEditor;

import java.util.logging.Logger;

import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.swt.widgets.Display;

/**
 * Processes {@link IResourceDelta} changes of diagram files.
 */
public class DiagramChangeProcessor extends ResourceChangeProcessor {

	private static final Logger LOG = Activator.logger(DiagramChangeProcessor.class);
	
	public DiagramChangeProcessor(HandleManager diagramManager) {
		super(diagramManager);
	}

	/** no criteria beyond those of the base class */
	@Override
	public boolean initialize(IResourceDelta delta) {
		// Kept as an override point; it passes through the base class result unchanged.
		if (!super.initialize(delta)) return false;
		
		return true;
	}

	/** Add the new diagram to the manager. */
	@Override
	public void resourceAdded() { manager.addDiagram(resourcePath, true); }

	/**
	 * We remove the diagram from the manager.
	 * If the diagram is open, its editor is closed by a runnable that runs in the UI thread.
	 */
	@Override
	public void resourceDeleted() {
		DiagramHandle diagramHandle = manager.diagramHandle(resourcePath);
		if (diagramHandle == null) return;
		// Captured before removeDiagram so the editor can still be closed after the diagram is
		// removed.
		final DiagramEditor editor = diagramHandle.editor();
		
		// Disconnect associations with diagram handle
		manager.removeDiagram(resourcePath);  
		
		// Close the editor
		if (editor == null) {
			// noop
		} else {
			Display display = editor.getSite().getShell().getDisplay();
			// Editor operations must run in the UI thread, so the close is queued there. Passing
			// false closes it without prompting to save.
			display.asyncExec(new Runnable() {
				public void run() {	editor.getSite().getPage().closeEditor(editor, false); }
			});
		}
	}

	/** Update the path of the moved diagram. */
	@Override
	public void resourceMoved() {

		DiagramHandle diagramHandle = manager.diagramHandle(resourcePath);
		if (diagramHandle == null) return;

		diagramHandle.setPath(delta.getMovedToPath());
	}

	/**
	 * Reload the changed diagram, or update its editor if it is open.
	 */
	@Override
	public void resourceChanged() throws UMLException {
		
		DiagramHandle diagramHandle = manager.diagramHandle(resourcePath);
		// A change to a diagram the manager does not know is treated as a new diagram.
		if (diagramHandle == null) {
			manager.addDiagram(resourcePath, true);
			return;
		}
		// Change events raised while refreshFile syncs the file are ignored so the diagram is not
		// reloaded over itself.
		if (diagramHandle.isRefreshing()) {
			LOG.fine("diagramHandle.isRefreshing(), ignoring change");
			return;
		}
		if (!diagramHandle.isOpen()) {
			// With no editor open, only the persisted model is re-read; the live model is built
			// when the diagram is opened.
			diagramHandle.unmarshalFile(true);
		} else {
			// reinitialize the editor with the changed file
			final DiagramEditor editor = diagramHandle.editor();
			LOG.fine("changing editor file '" + resourcePath + "'");
			ResourcesPlugin.getWorkspace().getRoot().getFile(resourcePath);
			Display display = editor.getSite().getShell().getDisplay();
			// The editor is reinitialized in the UI thread.
			display.asyncExec(new Runnable() {
				@Override
				public void run() {
					diagramHandle.updateEditor();
				}
			});
		}
	}

}

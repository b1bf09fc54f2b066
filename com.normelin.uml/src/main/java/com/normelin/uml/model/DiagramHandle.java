package com.normelin.uml.model;

import com.normelin.uml.Activator;
import com.normelin.uml.UMLException;
import com.normelin.uml.editor.DiagramEditor;
import com.normelin.uml.model.diagram.Diagram;
import com.normelin.uml.model.diagram.DiagramFactory;
import com.normelin.uml.model.event.EventListener;
import com.normelin.uml.model.persistence.PersistedDiagram;
import com.normelin.uml.util.RelationshipSet;
import com.thoughtworks.xstream.io.StreamException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Set;
import java.util.logging.Logger;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourceAttributes;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.gef.commands.Command;
import org.eclipse.jdt.internal.corext.util.Resources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;

/**
 * A proxy element that references a diagram in the workspace and provides a standard layer of
 * error handling.  It is a delegate that references a:
 * <ul>
 *  <li>{@link PersistedDiagram} - The model persisted to a file</li>
 *  <li>IFile - The persisted diagram in the workspace</li>
 *  <li>IPath - The path to the IFile</li>
 *  <li>DiagramEditor - The editor if the diagram is opened.</li>
 * </ul>
 */
public abstract class DiagramHandle<T extends PersistedDiagram<?>> implements EventListener {

	private static final Logger LOG = Activator.logger(DiagramHandle.class);

	public DiagramHandle(IPath path, DiagramFactory<T,?> diagramFactory) {
		this.path = path;
		this.diagramFactory = diagramFactory;
	}

	/** get the DiagramFactory linked to this DiagramHandle during construction. */
	public DiagramFactory<T,?> diagramFactory() { return this.diagramFactory; }
	private final DiagramFactory<T,?> diagramFactory;
	
	/** shortcut to Activator.manager() */
	public HandleManager manager() { return Activator.manager(); }
	
	/**
	 * If the diagram is open and being shown in the editor panel.
	 * @see DiagramHandle#open(DiagramEditor)
	 * @see DiagramHandle#close()
	 */
	private boolean isOpen = false;
	public boolean isOpen() {
		return isOpen;
	}
	/**
	 * Open the files and build a model from the persisted model.
	 * @throws UMLException
	 */	
	public void open(DiagramEditor editor) {
		// The editor and open flag are set first because loading may consult them. The file must
		// be unmarshalled before the model is built from it.
		if (editor == null) throw new IllegalArgumentException("editor == null");
		this.editor = editor;
		this.isOpen = true;
		unmarshalFile(true);
		unmarshalModel();
	}
	
	/** Remove the editor and mark the diagram as closed */
	public void close() {
		this.editor = null;
		this.isOpen = false;
	}
	
	/**
	 * Unmarshal the file as a persistent model
	 * @param refresh - if true, perform refreshFile().
	 */
	public void unmarshalFile(boolean refresh) {
		// With refresh, the workspace copy is synced from disk first so getContents reads current
		// content.
		LOG.entering(getClass().getName(), "unmarshalFile", path().toPortableString());
		if (refresh)
			refreshFile();
		
		InputStream inputStream;
		try {
			IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(path());
			inputStream = file.getContents();
		} catch (CoreException exception) {
			throw new UMLException(exception, false);
		}
		try {
			persistedDiagram = diagramFactory().unmarshal(inputStream);
		} catch (StreamException exception) {
			// print the exception on one line to the console then re-throw silently
			Activator.instance().consoleStream().println("Invalid diagram '" + path() + "'.");
			throw new UMLException(exception, false);
		}
		
		LOG.exiting(getClass().getName(), "unmarshalFile");
	}

	public void unmarshalModel() {
		diagram = diagramFactory().unmarshal(persistedDiagram, this);
	}

	/** flag is set when refreshing local file content from the workspace */
	private boolean refreshing = false;
	public boolean isRefreshing() { return this.refreshing; }
	
	/**
	 * While the file is synced, the refreshing flag lets DiagramChangeProcessor ignore the change
	 * events this raises. Finally clears it even when the refresh fails.
	 */
	protected synchronized void refreshFile() {
		IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(path());
		// DEPTH_ZERO checks and refreshes only this file, not its children.
		if (!file.isSynchronized(IResource.DEPTH_ZERO)) {
			
			LOG.finest("refreshLocal(" + path() + ")");
			try {
				refreshing = true;
				file.refreshLocal(IResource.DEPTH_ZERO, null);
			} catch (CoreException exception) {
				throw new UMLException(exception, false);
			} finally {
				refreshing = false;
			}
		}
	}
	
	/** Reference to the diagram editor if one is open */
	private DiagramEditor editor;
	/** Get the editor if one exists else null */
	public DiagramEditor editor() {
		return editor;
	}
	/**
	 * Only valid while an editor is open; editor() is null otherwise.
	 */
	public void updateEditor() {
		LOG.fine("changing editor file '" + path + "'");
		IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(path);
		editor().setInputAndInitialize(new FileEditorInput(file));		
	}
	/**
	 * Execute a command on the editor's command stack.
	 */
	public void execute(Command command) {
		// Only valid while an editor is open.
		editor().getCommandStack().execute(command);
	}
	
	/** Undo the last command on the editor's command stack */
	public void undo() {
		editor().getCommandStack().undo();
	}
		
	/** The transient model */
	private Diagram diagram;
	public Diagram diagram() { return diagram; }
	public void setDiagram(Diagram diagram) { this.diagram = diagram; }
	
	/** The persistent model */
	protected T persistedDiagram;
	public T persistedDiagram() { return persistedDiagram; }
	
	/** The path for the associated diagram file */
	private IPath path;
	public IPath path() { return path; }
	/**
	 * Null is rejected, and an equal path is a no-op. An open editor is switched to the file at
	 * the new path.
	 */
	public void setPath(IPath path) {
		// null path
		if (path == null) throw new UMLException("path == null");
		// unchanged path
		if (path.equals(this.path)) return;
		// changed path
		this.path = path;
		// If the diagram is open, update the file
		if (isOpen()) {
			IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(this.path);
			editor().setInput(new FileEditorInput(file));
		}
	}
	
	/**
	 * Save the diagram to the editor's file if it is open, otherwise to the file at the path.
	 */	
	public void save(IProgressMonitor progressMonitor) {
		LOG.fine("saving " + path);
		IFile file;
		// An open diagram saves to the editor's input file rather than to the path.
		if (isOpen()) {
			// Use workspace file reference for the save
			IFileEditorInput editorInput = (IFileEditorInput) editor().getEditorInput();
			file = editorInput.getFile();
		} else {
			// Reference the associated file
			file = ResourcesPlugin.getWorkspace().getRoot().getFile(path);
		}
		save(file, progressMonitor);
	}
	
	/**
	 * Create a new IFile if it does not exist, otherwise update.
	 */
	public void save(IFile file, IProgressMonitor progressMonitor) {
		LOG.fine("saving " + file);
		try {
			
			// An open diagram rebuilds its persisted model from the live diagram first. A closed
			// one writes the model as last loaded.
			if (isOpen()) {
				// Update the from the live diagram
				persistedDiagram = diagramFactory.marshal(diagram);
			}
			
			// create or update the diagram as IFile
			
			InputStream inputStream = diagramFactory.marshal(persistedDiagram);
			// Reported to the resource change listener before the file is written.
			Activator.instance().resourceChangeListener().refactored(file.getFullPath());
			
			if (file.exists()) {
				// Gives the team provider a chance to make the file editable before the read-only
				// check.
				Resources.makeCommittable(file, null);
				if (file.isReadOnly()) {
					// The prompt uses the editor's shell, or the workbench's shell for modal dialogs
					// when the diagram is closed.
					Shell shell = isOpen() ? editor().getGraphicalViewer().getControl().getShell()
							: PlatformUI.getWorkbench().getModalDialogShellProvider().getShell();
					MessageBox messageBox = new MessageBox(shell, SWT.APPLICATION_MODAL | SWT.ICON_WARNING | SWT.OK | SWT.CANCEL);
					messageBox.setText("Read Only Diagram");
					messageBox.setMessage("The diagram is read only.\nWould you like to make it writable?");
					// Cancel returns without writing and leaves the dirty state as it was.
					if (messageBox.open() != SWT.OK) return;
					ResourceAttributes resourceAttributes = file.getResourceAttributes();
					resourceAttributes.setReadOnly(false);
					file.setResourceAttributes(resourceAttributes);
				}
				// force=true writes even if the workspace is out of sync with disk;
				// keepHistory=true adds a local history entry.
				file.setContents(inputStream, true, true, progressMonitor);
			} else {
				file.create(inputStream, true, progressMonitor);
			}
			
			// close input stream
			inputStream.close();
			// Marking the save location makes the command stack report clean, and isDirty is
			// cleared to match.
			if (isOpen()) {
				editor().getCommandStack().markSaveLocation();
			}
			isDirty = false;
			
		} catch (IOException exception) {
			throw new UMLException(exception);
		} catch (CoreException exception) {
			throw new UMLException(exception);
		}	
	}
	

	// ------------------- ILanguageElementHandle Many-To-Many Relationship ------------------
	
	/**
	 * @pattern Modified CallbackCollection - The Generic parameter here indicates that the 
	 * signature of the destination collection (ILanguageElementHandle.diagrams) is a Collection 
	 * of DiagramHandle, not just EventListeners.
	 */
	private Set<ILanguageElementHandle> languageElementHandles = new RelationshipSet<DiagramHandle<?>, ILanguageElementHandle>(this) {
		private static final long serialVersionUID = -3336292025414240355L;
		public Accessor createAccessor() { return new SetAccessor() {
			public Set<DiagramHandle<?>> otherEnd(ILanguageElementHandle e) {
				return e.diagrams();
			}
		}; }
	};
	public Set<ILanguageElementHandle> languageElementHandles() { return languageElementHandles; }
	
	/**
	 * Adds a language element handle to this class diagram handle.  The element must be set on the
	 * *fully qualified named* (FQN) lookup maintained by the handle manager.  This might result in a 
	 * smaller number of language element handles in the handle manager than the number of language 
	 * elements, as: <br/><br/>LEH1 = (FQN1 -> IClass, FQN2 -> IClass) <br/>if FQN1 = FQN2, then |LEH1| = 1
	 */
	public <H extends ILanguageElementHandle> H addLanguageElementHandle(H handle) {
		
		// Get the shared instance of the handle (if one exists)
		H result = (H) manager().languageElementHandlesByIdentifier().get(handle.identifier());
		
		// If one doesn't exist, add the handle and return it
		if (result == null) {
			// The first caller registers its handle. Later callers get the shared instance back,
			// so use the returned value, not the argument.
			manager().add(handle);
			result = handle;
		} 
		
		// Make sure the result is tracked
		languageElementHandles().add(result);
		
		// Listen for notifications from the result
		result.addListener(this);
		
		// Return the reference
		return result;	
		
	}
	
	/** Remove a language element handle from this class diagram handle */
	public void removeLanguageElementHandle(ILanguageElementHandle javaElementHandle) {
		// Removing from this set also updates the handle's diagrams(), which the size check below
		// depends on.
		languageElementHandles().remove(javaElementHandle);
		javaElementHandle.removeListener(this);
		// Once no diagram references the handle, it is dropped from the manager.
		if (javaElementHandle.diagrams().size() == 0)
			manager().remove(javaElementHandle.identifier());
	}
	
	/** Lookup a language element handle from the identifier */
	public ILanguageElementHandle languageElementHandle(LanguageElementIdentifier identifier) {
		// A linear scan over this diagram's handles; returns null when the identifier is not in
		// this diagram.
		for (ILanguageElementHandle handle : languageElementHandles())
			if (handle.identifier().equals(identifier))
				return handle;
		return null;
	}
	
	/** Flag set to force dirty - used for visual changes such as moves/exploded/etc */
	protected boolean isDirty = false;
	
	/**
	 * Get the current state of the diagram.  
	 * @return If open, then the command stack says dirty OR there is a visual change.
	 * If closed then a visual change occurred prior the change or diagram is dirty from for some other reason.
	 */
	public boolean isDirty() {
		// When open, the editor's command stack state is combined with the visual-change flag.
		if (isOpen())
			return editor().isDirty() || isDirty;
		return isDirty;
	}
	/* Mark the diagram as dirty */
	@SuppressWarnings("deprecation")
	public void setDirty() {
		// Cleared only by a successful save.
		this.isDirty = true;
	}

}

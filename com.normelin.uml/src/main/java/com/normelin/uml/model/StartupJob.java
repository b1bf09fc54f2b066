/*
 * Finds diagram files in the workspace and registers each with a HandleManager when the job runs.
 * run first calls determineDiagramPaths, which walks the workspace's internal element tree from
 * the root and keeps the paths of files whose extension is a key of the manager's diagram factory
 * map. run then passes each path to addDiagram with false. A path that throws UMLException is
 * logged as a warning and skipped, so one bad diagram does not stop the rest.
 */
package com.normelin.uml.model;

import com.normelin.uml.Activator;
import com.normelin.uml.UMLException;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.internal.resources.ResourceInfo;
import org.eclipse.core.internal.resources.Workspace;
import org.eclipse.core.internal.watson.ElementTree;
import org.eclipse.core.internal.watson.ElementTreeIterator;
import org.eclipse.core.internal.watson.IElementContentVisitor;
import org.eclipse.core.internal.watson.IPathRequestor;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * This {@link Job} looks at the workspace on startup of the plug-in and
 * searches for diagram files. If any are found, they are added to the
 * {@link HandleManager}.
 */
public final class StartupJob extends Job {
    
    static final Logger LOG = Activator.logger(StartupJob.class);

	private final HandleManager handleManager;

	public StartupJob(final HandleManager handleManager, final String name) {
		super(name);
		this.handleManager = handleManager;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.jobs.Job#run(org.eclipse.core.runtime.IProgressMonitor)
	 */
	@Override
	protected IStatus run(final IProgressMonitor monitor) {
	    LOG.entering(handleManager.getClass().getName(), "run(Monitor)");
	    
		// Zero work units here, because the number of diagrams is not known until the tree walk
		// finishes.
		monitor.beginTask("Searching UML Diagrams", 0);
		List<IPath> paths = determineDiagramPaths();
		// Restarts the task with one unit per found path, matched by the worked(1) call in the
		// loop.
		monitor.beginTask("Initializing UML Designer", paths.size());
		for (final IPath path : paths) {
			try {
				handleManager.addDiagram(path, false);
			} catch (UMLException e) {
				LOG.log(Level.WARNING, "Cannot load '" + path + "'", e);
			}
			// Reached for failed paths too, so progress still adds up to paths.size().
			monitor.worked(1);
		}
		// The status is OK whether or not any path failed; failures show only in the log.
		IStatus status = new Status(IStatus.OK, Activator.instance()
				.getBundle().getSymbolicName(), IStatus.OK, "done", null);
		
	    HandleManager.LOG.exiting(handleManager.getClass().getName(), "run(Monitor)", status);
		return status;
	}

	/**
	 * Iterate over the resources tree looking for all diagram files and return
	 * their paths.
	 */
	private List<IPath> determineDiagramPaths() {
	    LOG.entering(StartupJob.class.getName(), "determineDiagramPaths");
	    
        Workspace workspace = (Workspace) ResourcesPlugin.getWorkspace();
		final List<IPath> diagramPaths = new ArrayList<IPath>();
		ElementTreeIterator iterator = new ElementTreeIterator(workspace
				.getElementTree(), new Path("/"));
		iterator.iterate(new IElementContentVisitor() {

			public boolean visitElement(final ElementTree tree,
					final IPathRequestor requestor, final Object elementContents) {
				// Tree nodes without ResourceInfo contents are passed over, but returning true
				// keeps the walk going into their children.
				if (!(elementContents instanceof ResourceInfo)) {
					return true;
				}
				ResourceInfo info = (ResourceInfo) elementContents;
				if (info.getType() != IResource.FILE) {
					return true;
				}
				IPath path = requestor.requestPath();
		        // Files without a dot have a null extension and are skipped before the map lookup;
		        // for /proj/a.cd the key looked up would be cd.
		        if (path.getFileExtension() != null
	                    && handleManager.diagramFactories().containsKey(path.getFileExtension())) {
					diagramPaths.add(path);
				}
				return true;
			}
		});
	      LOG.exiting(StartupJob.class.getName(), "determineDiagramPaths");
		return diagramPaths;
	}
}

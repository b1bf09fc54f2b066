/*
 * Base for delta processors run on the display thread. initialize stores the delta and the
 * resource's full path and must be called before run, which reads both. run dispatches on the
 * delta kind to one of four handlers. A REMOVED delta counts as a move when the MOVED_TO flag is
 * set, and as a deletion otherwise.
 */
package com.normelin.uml.model;

import com.normelin.uml.Activator;
import com.normelin.uml.UMLException;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.runtime.IPath;

public abstract class ResourceChangeProcessor implements Runnable {

    private static final Logger LOG = Activator.logger(ResourceChangeProcessor.class);

    protected final HandleManager manager;
    protected IResourceDelta delta;
    protected IPath resourcePath;

    public ResourceChangeProcessor(HandleManager diagramManager) {
        this.manager = diagramManager;

    }

    public boolean initialize(IResourceDelta delta) {
        this.delta = delta;
        // Subclasses call this first and depend on resourcePath being set before their own checks.
        resourcePath = delta.getResource().getFullPath();
        return true;
    }

    @Override
    public final void run() {
        // A UMLException from any handler ends processing of this delta; it is logged, not
        // rethrown.
        try {
            // Kinds other than ADDED, REMOVED and CHANGED match no case, and nothing happens.
            switch(delta.getKind()) {
            case IResourceDelta.ADDED:
                LOG.fine("added resource '" + resourcePath.toOSString() + "'");
                resourceAdded();
                break;
            case IResourceDelta.REMOVED:
                // For example, a file renamed in the workspace arrives as REMOVED with MOVED_TO
                // set, so resourceMoved runs rather than resourceDeleted.
                if((IResourceDelta.MOVED_TO & delta.getFlags()) == 0) {
                    LOG.fine("removed resource '" + resourcePath.toOSString() + "'");
                    resourceDeleted();
                } else {
                    LOG.fine("moved resource '" + resourcePath.toOSString() + "' to '" + delta.getMovedToPath() + "'");
                    resourceMoved();
                }
                break;
            case IResourceDelta.CHANGED:
                LOG.fine("changed resource '" + resourcePath.toOSString() + "'");
                resourceChanged();
                break;
            }
        } catch(UMLException e) {
            LOG.log(Level.WARNING, "Cannot process '" + resourcePath + "'", e);
        }
    }

    public abstract void resourceAdded() throws UMLException;
    public abstract void resourceDeleted() throws UMLException;
    public abstract void resourceMoved() throws UMLException;
    public abstract void resourceChanged() throws UMLException;
}

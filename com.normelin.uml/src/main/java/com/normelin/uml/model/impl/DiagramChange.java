/*
 * Moves a diagram handle to a new path as an LTK change, in the display thread. perform sets the
 * destination, reports the old path to the resource change listener and returns a DiagramChange
 * back to the old path as its undo. Undo and redo therefore swap the two paths each time.
 */
package com.normelin.uml.model.impl;

import com.normelin.uml.Activator;
import com.normelin.uml.model.DiagramHandle;
import com.normelin.uml.util.Helper;

import java.util.concurrent.Callable;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ltk.core.refactoring.Change;

/**
 * A change that moves a class diagram to a new path.
 */
public class DiagramChange extends BaseChange {
    // ===============================================================================================================
    // Attributes
    private final DiagramHandle handle;
    /**
     * The path that the handle is set to when the change is performed.
     */
    private final IPath destination;

    // ===============================================================================================================
    // Construction
    public DiagramChange(DiagramHandle aDiagramHandle, IPath aDestination) {
        this.handle = aDiagramHandle;
        this.destination = aDestination;
    }

    // ===============================================================================================================
    // API
    @Override
    public String getName() {
        // The change has no name of its own.
        return null;
    }

    @Override
    public Change perform(IProgressMonitor aProgressMonitor) {
        // Diagrams and their editors are changed in the display thread.
        return Helper.syncExec(new Callable<Change>() {
            public Change call() {
                // The old path is read before setPath, because both the report and the undo need
                // it.
                IPath oldPath = handle.path();
                handle.setPath(destination);
                Activator.instance().resourceChangeListener().refactored(oldPath);

                // Example: moving from a/x to b/x returns a change to a/x, and performing that
                // returns a change to b/x again.
                return new DiagramChange(handle, oldPath);
            }
        });
    }
}

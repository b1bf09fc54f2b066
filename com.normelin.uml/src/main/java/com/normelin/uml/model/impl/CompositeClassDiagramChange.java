/*
 * Groups diagram changes into one LTK composite that saves diagrams once after all children have
 * run. Adding a CommandChange turns off that child's own saving, so perform on the composite runs
 * the children through CompositeChange and then calls saveDiagrams in the display thread. The undo
 * is a composite of the same type built from the children's undos, so undoing also ends with a
 * save by the composite.
 */
package com.normelin.uml.model.impl;

import com.normelin.uml.model.HandleManager;
import com.normelin.uml.util.Helper;

import java.util.concurrent.Callable;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.CompositeChange;

public class CompositeClassDiagramChange extends CompositeChange {
    // ===============================================================================================================
    // Attributes
    protected final HandleManager diagramManager;

    // ===============================================================================================================
    // Construction
    public CompositeClassDiagramChange(HandleManager aDiagramManager, String aName) {
        super(aName);
        this.diagramManager = aDiagramManager;
    }

    public CompositeClassDiagramChange(
        HandleManager aDiagramManager,
        String aName,
        Change[] aChildren
    ) {
        super(aName, aChildren);
        this.diagramManager = aDiagramManager;
    }

    // ===============================================================================================================
    // API
    @Override
    public Change perform(final IProgressMonitor aProgressMonitor) throws CoreException {
        // Children run first; if one of them throws, the exception leaves this method and the save
        // is skipped.
        Change undo = super.perform(aProgressMonitor);
        // Saving marks open editors clean, in the display thread.
        Helper.syncExec(new Callable<Object>() {
            public Object call() {
                // The Callable has to return something, so null is returned and ignored.
                diagramManager.saveDiagrams(aProgressMonitor);
                return null;
            }
        });

        return undo;
    }

    @Override
    protected Change createUndoChange(Change[] childUndos) {
        // Keeps the manager and the name, so the undo composite saves diagrams the same way.
        return new CompositeClassDiagramChange(diagramManager, getName(), childUndos);
    }

    @Override
    public void add(Change aChange) {
        // The child is added first, and then its own saving is switched off.
        super.add(aChange);
        // Diagrams are saved once by the composite, not by each child
        if (aChange instanceof CommandChange<?>) {
            ((CommandChange<?>) aChange).setSaveDiagrams(false);
        }
    }
}

/*
 * Gives the diagram changes shared defaults: no modified element, no validation data to record,
 * and an empty status, so a change is valid whenever it is checked. Every subclass also gets the
 * plug-in's handle manager, which CommandChange uses to save diagrams.
 */
package com.normelin.uml.model.impl;

import com.normelin.uml.Activator;
import com.normelin.uml.model.HandleManager;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;

/**
 * A change to a class diagram.
 */
public abstract class BaseChange extends Change {
    // ===============================================================================================================
    // Attributes
    protected final HandleManager diagramManager = Activator.manager();

    // ===============================================================================================================
    // API
    @Override
    public Object getModifiedElement() {
        // Null means the change reports no element that it modifies.
        return null;
    }

    /**
     * Nothing is recorded before perform, so isValid has no earlier state to compare against.
     */
    @Override
    public void initializeValidationData(IProgressMonitor aProgressMonitor) {
    }

    @Override
    public RefactoringStatus isValid(IProgressMonitor aProgressMonitor) {
        // No validation is done: the change is always valid.
        return new RefactoringStatus();
    }
}

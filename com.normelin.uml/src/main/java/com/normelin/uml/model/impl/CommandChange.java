/*
 * Collects GEF commands per diagram and runs them as one refactoring change for a language element
 * handle. Subclasses implement perform() to add commands with addCommand, run them with
 * executeCommands and return an undo change, such as a CommandUndoChange that undoes each diagram.
 * The LTK entry point perform(IProgressMonitor) does all of this in the display thread: it reports
 * the handle's path to the resource change listener, calls perform(), refreshes the handle and
 * then saves diagrams, unless a composite has turned saving off.
 */
package com.normelin.uml.model.impl;

import com.normelin.uml.Activator;
import com.normelin.uml.model.DiagramHandle;
import com.normelin.uml.model.ILanguageElementHandle;
import com.normelin.uml.util.Helper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;

/**
 * A change to a class diagram.
 */
public abstract class CommandChange<H extends ILanguageElementHandle> extends BaseChange {
    // ===============================================================================================================
    // Attributes
    private static final Logger LOG = Activator.logger(CommandChange.class);

    /**
     * The element the change is about; getName and perform read its identifier, so it must be set
     * for them.
     */
    protected final H handle;

    /**
     * One compound command per diagram, so commands added for the same diagram execute together;
     * HashMap gives no set order across diagrams.
     */
    private final Map<DiagramHandle, CompoundCommand> handleToCommands
        = new HashMap<DiagramHandle, CompoundCommand>();

    /**
     * Undo change for the same handle. Performing it undoes every diagram's commands of the
     * enclosing change and returns null, so it offers no redo change.
     */
    protected class CommandUndoChange extends CommandChange<H> {
        public CommandUndoChange() {
            // Shares the enclosing change's handle, so its name is the same qualified name.
            super(CommandChange.this.handle);
        }

        @Override
        public Change perform() {
            // Works through the enclosing change's map, since the undo change's own map never gets
            // commands.
            CommandChange.this.undoCommands();
            return null;
        }

        /**
         * Refreshes as the enclosing change does: it runs before the Java change is undone, when a
         * deleted element is not back yet.
         */
        @Override
        protected void refreshJavaElementHandle() {
            CommandChange.this.refreshJavaElementHandle();
        }
    }

    /**
     * True by default; CompositeClassDiagramChange.add sets it to false so its children do not
     * each save, and the composite saves once.
     */
    private boolean saveDiagrams = true;

    // ===============================================================================================================
    // Construction
    public CommandChange(H aHandle) {
        this.handle = aHandle;
    }

    // ===============================================================================================================
    // API
    public void setSaveDiagrams(boolean aSaveDiagrams) {
        this.saveDiagrams = aSaveDiagrams;
    }

    @Override
    public String getName() {
        // Example: a handle whose identifier has the qualified name "p.A" gives the change the
        // name "p.A".
        return handle.identifier().qualifiedName();
    }

    @Override
    public void initializeValidationData(IProgressMonitor aProgressMonitor) {
    }

    @Override
    public RefactoringStatus isValid(IProgressMonitor aProgressMonitor) throws OperationCanceledException {
        return new RefactoringStatus();
    }

    @Override
    public Object getModifiedElement() {
        return null;
    }

    protected void addCommand(DiagramHandle aDiagramHandle, Command aCommand) {
        // The compound command for a diagram is created on first use; later commands for that
        // diagram join it in call order.
        CompoundCommand compoundCommand = handleToCommands.get(aDiagramHandle);
        if (compoundCommand == null) {
            compoundCommand = new CompoundCommand();
            handleToCommands.put(aDiagramHandle, compoundCommand);
        }
        compoundCommand.add(aCommand);
    }

    protected void executeCommands() {
        for (Map.Entry<DiagramHandle, CompoundCommand> mapEntry : handleToCommands.entrySet()) {
            // Each diagram executes its whole compound command once; diagrams that got no commands
            // are not in the map and are left alone.
            mapEntry.getKey().execute(mapEntry.getValue());
        }
    }

    protected void undoCommands() {
        for (Map.Entry<DiagramHandle, CompoundCommand> mapEntry : handleToCommands.entrySet()) {
            // undo() gets no command argument, so what it reverts is up to DiagramHandle; it is
            // called once for each diagram that received commands.
            mapEntry.getKey().undo();
        }
    }

    protected void refreshJavaElementHandle() {
        // A null handle skips the refresh.
        if (handle != null) {
            handle.refreshLanguageElement();
        }
    }

    /**
     * Final, so subclasses put their work in perform() and keep the threading, logging and saving
     * done here.
     */
    @Override
    final public Change perform(final IProgressMonitor aProgressMonitor) {
        // Diagrams and their editors are changed in the display thread.
        return Helper.syncExec(new Callable<Change>() {
            public Change call() {
                LOG.entering(CommandChange.this.getClass().getName(), "perform()", getName());

                // The path is reported before any diagram work starts, as it stands at that
                // moment.
                Activator.instance().resourceChangeListener().refactored(handle.identifier().path());

                // Calls the abstract perform(), which runs the subclass's commands and returns its
                // undo change, or null for none.
                Change undo = perform();

                // The refresh comes after the commands, so the handle picks up the language
                // element as it is after the change.
                refreshJavaElementHandle();

                // Saving also runs in the display thread, with the LTK progress monitor passed
                // through.
                if (saveDiagrams) {
                    diagramManager.saveDiagrams(aProgressMonitor);
                }

                LOG.exiting(CommandChange.this.getClass().getName(), "perform()");
                return undo;
            }
        });
    }

    // ===============================================================================================================
    // Implementation
    public abstract Change perform();

}

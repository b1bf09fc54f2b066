/*
 * Refactoring change that updates a compilation unit's path in the diagram manager when the unit
 * is renamed. perform runs the update on the display thread through Helper.syncExec. It returns a
 * new change with the two paths swapped, so performing that change renames the path back.
 */
package com.normelin.uml.cls.java;

import com.normelin.uml.Activator;
import com.normelin.uml.model.impl.BaseChange;
import com.normelin.uml.util.Helper;

import java.util.concurrent.Callable;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ltk.core.refactoring.Change;

public class CompilationUnitChange extends BaseChange {
	private static final Logger LOG = Activator.logger(CompilationUnitChange.class);
	
	private final IPath oldPath;
	private final IPath newPath;

	public CompilationUnitChange(IPath oldPath, IPath newPath) {
		this.oldPath = oldPath;
		this.newPath = newPath;
	}

	@Override public String getName() {
		// The same text is the change's display name and the message that perform logs.
		return "Rename '" + oldPath + "' to '" + newPath + "'";
	}

	@Override
	public Change perform(IProgressMonitor pm) {
		// Diagrams and their editors are changed in the display thread.
		return Helper.syncExec(new Callable<Change>() {
			public Change call() {
				LOG.fine(getName());
				diagramManager.updatePath(oldPath, newPath);
				// Swapping the paths makes the undo: performing rename a to b returns rename b to
				// a, which in turn returns rename a to b.
				return new CompilationUnitChange(newPath, oldPath); // undo change
			}
		});
	}

	
}

package com.normelin.uml.util;

import com.normelin.uml.UMLException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IRegion;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.IHyperlink;
import org.eclipse.ui.console.TextConsole;
import org.eclipse.ui.ide.IDE;

/**
 * Console link on the workspace-absolute path of a diagram file. Activating it opens the diagram
 * in the active workbench page, in the editor registered for its extension.
 */
public class DiagramLink implements IHyperlink {
	private final TextConsole console;

	public DiagramLink(TextConsole console) {
		super();
		this.console = console;
	}

	public void linkEntered() {
	}

	public void linkExited() {
	}

	/**
	 * The linked text is the path, without its quotes. Must be called from the UI thread.
	 */
	public void linkActivated() {
		try {
			IRegion region = console.getRegion(this);
			String path = console.getDocument().get(region.getOffset(), region.getLength());
			IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(path));
			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			IDE.openEditor(page, file);
		} catch (BadLocationException e) {
			throw new UMLException(e);
		} catch (PartInitException e) {
			throw new UMLException(e);
		}
	}
}

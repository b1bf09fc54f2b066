/*
 * Updates a Java element handle's project name, qualified name and path. perform first captures
 * the handle's current three values in a new change of this type, which it returns as the undo.
 * Then it applies each non-null argument, and a null argument leaves that value unchanged. The
 * refresh override clears the cached element when a lookup finds nothing.
 */
package com.normelin.uml.cls.java;

import com.normelin.uml.Activator;
import com.normelin.uml.java.JavaElementHandle;
import com.normelin.uml.model.impl.CommandChange;
import com.normelin.uml.util.Helper;

import java.util.logging.Logger;

import org.eclipse.core.runtime.IPath;
import org.eclipse.ltk.core.refactoring.Change;

public class JavaElementHandleChange extends CommandChange<JavaElementHandle<?>> {
	private static final Logger LOG = Activator.logger(JavaElementHandleChange.class);
	private final String projectName;
	private final String qualifiedName;
	private final IPath path;

	public JavaElementHandleChange(JavaElementHandle<?> javaElementHandle, String projectName, String qualifiedName, IPath path) {
		super(javaElementHandle);
		this.projectName = projectName;
		this.qualifiedName = qualifiedName;
		this.path = path;
	}

	@Override
	public Change perform() {
		// The undo is built before any setter runs so it holds the old values. Built afterwards,
		// it would just reapply the new ones.
		final JavaElementHandleChange undo = new JavaElementHandleChange(handle, handle.projectName(), handle.qualifiedName(), handle.path());
		LOG.fine("change "+Helper.baseClassName(handle) +"[projectName="+handle.projectName()+" qualifiedName="+handle.qualifiedName()+" path="+handle.path()+ "] to projectName="+projectName+" qualifiedName="+qualifiedName+" path="+path);
		// Null means keep the current value. The undo change copies all three current values from
		// the handle, so it restores each of them that is not null.
		if (projectName != null) handle.setProjectName(projectName);
		if (qualifiedName != null) handle.setQualifiedName(qualifiedName);
		if (path != null) handle.setPath(path);
		return undo;
	}

	/**
	 * An undo runs before the Java change is undone, so the element may not exist yet: it is then
	 * looked up again when next needed.
	 */
	@Override
	protected void refreshJavaElementHandle() {
		if (handle.identifier().lookupLanguageElement() == null)
			handle.clearJavaElement();
		else
			super.refreshJavaElementHandle();
	}
}

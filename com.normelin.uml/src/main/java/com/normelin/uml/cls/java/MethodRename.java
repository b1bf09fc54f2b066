/*
 * Renames one operation of a type in the diagram model. The constructor records the operation's
 * current name. perform sets the new name and returns a MethodRename back to the recorded name as
 * the undo change, so undo and redo alternate.
 */
package com.normelin.uml.cls.java;

import com.normelin.uml.Activator;
import com.normelin.uml.UMLException;
import com.normelin.uml.java.TypeHandle;
import com.normelin.uml.model.Operation;
import com.normelin.uml.model.impl.CommandChange;

import java.util.logging.Logger;

import org.eclipse.ltk.core.refactoring.Change;

public class MethodRename extends CommandChange<TypeHandle> {

	private static final Logger LOG = Activator.logger(MethodRename.class);

	private final Operation operation;
	private final String newName;
	private final String oldName;

	public MethodRename(Operation operation, String newName) {
		super((TypeHandle)operation.classifier());
		this.operation = operation;
		this.oldName = operation.name();
		this.newName = newName;
	}

	@Override
	public Change perform() throws UMLException {
		LOG.fine("rename method " + operation + " to " + newName);
		operation.setName(newName);
		return new MethodRename(operation, oldName);
	}
}

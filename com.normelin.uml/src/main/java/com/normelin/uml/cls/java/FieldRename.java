/*
 * Renames an attribute in a type handle's model. perform looks the attribute up by its old name
 * and renames it. It then returns a FieldRename with the two names swapped as the undo.
 */
package com.normelin.uml.cls.java;

import com.normelin.uml.Activator;
import com.normelin.uml.UMLException;
import com.normelin.uml.java.TypeHandle;
import com.normelin.uml.model.Attribute;
import com.normelin.uml.model.impl.CommandChange;

import java.util.logging.Logger;

import org.eclipse.ltk.core.refactoring.Change;

public class FieldRename extends CommandChange<TypeHandle> {
	private static final Logger LOG = Activator.logger(FieldRename.class);
	private final String fieldName;
	private final String newName;

	public FieldRename(TypeHandle handle, String fieldName, String newName) {
		super(handle);
		this.fieldName = fieldName;
		this.newName = newName;
	}

	@Override public Change perform() {
		final Attribute renamedAttribute = handle.attribute(fieldName);
		// A missing attribute stops the change with UMLException instead of ending without a
		// rename.
		if (renamedAttribute == null) throw new UMLException("renamedAttribute["+fieldName+"] == null");
		renamedAttribute.setName(newName);
		LOG.finest("renamed attribute '"+handle.qualifiedName() +"."+fieldName+"' to '"+newName+"'");
		// For example, renaming x to y returns a change from y to x, which restores the attribute
		// when performed.
		return new FieldRename(handle, newName, fieldName); // return an undo change
	}
}

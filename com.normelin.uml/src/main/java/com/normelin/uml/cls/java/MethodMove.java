/*
 * A change for a moved method that only logs the owning type's handle and returns itself as its
 * undo change, leaving the model as it is.
 */
package com.normelin.uml.cls.java;

import com.normelin.uml.Activator;
import com.normelin.uml.java.TypeHandle;
import com.normelin.uml.model.impl.CommandChange;

import java.util.logging.Logger;

import org.eclipse.ltk.core.refactoring.Change;

public class MethodMove extends CommandChange<TypeHandle> {

	private static final Logger LOG = Activator.logger(MethodMove.class);

	public MethodMove(TypeHandle handle) {
		super(handle);
	}

	@Override
	public Change perform() {
		LOG.warning("MethodMove handle=" + handle);
		return this;
	}
}

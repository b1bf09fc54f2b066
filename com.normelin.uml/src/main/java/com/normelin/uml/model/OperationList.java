/*
 * Holds a classifier's operations, built from the raw methods that the parent's factory returns,
 * with one Operation created per method. An add whose identifier is already present is refused
 * only for binary classifiers, with a console message.
 */
package com.normelin.uml.model;

import com.normelin.uml.Activator;

import java.util.Collection;

public class OperationList extends FeatureList<Operation> {

	public OperationList(IClassifierHandle typeHandle) {
		super(typeHandle);
	}

	public OperationList(IClassifierHandle typeHandle, Collection<Operation> collection) {
		super(typeHandle, collection);
	}

	public OperationList(IClassifierHandle typeHandle, int initialCapacity) {
		super(typeHandle, initialCapacity);
	}

	@Override
	protected Object[] languageFeatures() {
		return parent().factory().getMethods(parent());
	}

	@Override
	protected Operation createFeature(Object method) {
		return parent().factory().createOperation(parent(), method);
	}

	@Override
	public boolean add(Operation element) {
		// For example, a second foo(int) added to a binary classifier returns false and is not
		// stored. For other classifiers the duplicate is passed on to FeatureList.add.
		if (feature(element.identifier()) != null && parent().isBinary()) {
			Activator.instance().consoleStream().println("Classifier " + parent().identifier().qualifiedName() +
					" contains duplicate operation " + element.identifier() + ".");
			return false;
		}
		return super.add(element);
	}
}

/*
 * Models an operation of a classifier: its parameters, return type name, abstract flag and
 * constructor flag, each setter firing a property change. Its identifier is the full signature:
 * the name, then the comma-separated parameter type names in parentheses. A change of identifier
 * re-keys the operation in the parent OperationList's featureIndex. Equality adds parameter type
 * names to the inherited comparison and ignores parameter names and return type. copyFrom carries
 * over those non-identifying values. The nested comparator puts class-scope operations first, then
 * constructors, then defers to Feature.Comparator.
 */
package com.normelin.uml.model;

import com.normelin.uml.util.Helper;

import java.util.Iterator;
import java.util.List;

public class Operation extends Feature {

	public Operation() {
	}

	public Operation(IClassifierHandle classifier) {
		super(classifier);
	}

	/**
	 * setParameters throws on a null list, so this constructor requires one.
	 */
	public Operation(IClassifierHandle classifier, String name, List<Parameter> parameters, String returnTypeName, Visibility visibility, boolean classScope, boolean isAbstract, boolean isFinal) {
		super(classifier, name, visibility, isFinal, classScope);
		setParameters(parameters);
		setReturnTypeName(returnTypeName);
		setAbstract(isAbstract);
	}

	@Override
	public String toString() {
		return super.toString() +
		" parameters={" + Helper.toString(parameters()) + "}" +
		" returnTypeName=" + returnTypeName() +
		" isAbstract=" + isAbstract();
	}

	@Override
	public boolean equals(Object object) {
		if (this == object)
			return true;
		if (!super.equals(object))
			return false;
		if (getClass() != object.getClass())
			return false;
		final Operation other = (Operation) object;
		if (parameters == null) {
			if (other.parameters != null)
				return false;
		} else {
			// Parameter lists of different lengths are unequal. Otherwise only type names are
			// compared position by position, so foo(int a) equals foo(int b).
			if (other.parameters == null || parameters.size() != other.parameters().size()) {
				return false;
			}
			for (int i = 0; i < parameters.size(); ++i) {
				if (!parameters.get(i).typeName().equals(other.parameters.get(i).typeName())) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public int hashCode() {
		final int PRIME = 31;
		int result = super.hashCode();
		result = PRIME * result + ((parameters == null) ? 0 : parameters.hashCode());
		return result;
	}

	@Override
	public String message() {
		return "operation " + name();
	}

	@Override
	public Operation copyFrom(Feature operation) {
		Operation other = (Operation) operation;
		super.copyFrom(other);
		// The loop runs over this operation's own parameters, so the source must have at least as
		// many. Only parameter names are copied; the types stay as they are.
		for (int i = 0; i < parameters.size(); i++) {
			parameters.get(i).setName(other.parameters.get(i).name());
		}
		setReturnTypeName(other.returnTypeName());
		setAbstract(other.isAbstract());
		setConstructor(other.isConstructor());
		return this;
	}

	/**
	 * The featureIndex is therefore keyed by signatures with full type names.
	 */
	@Override
	public String identifier() {
		return signature();
	}

	@Override
	protected void identifierChange(String old) {
		if (parent() == null || old == null)
			return;
		parent().featureIndex.remove(old);
		parent().featureIndex.put(identifier(), this);
	}

	@Override
	public OperationList parent() {
		return (OperationList)super.parent();
	}

	@Override
	public void setParent(IElement parent) {
		OperationList operationList = (OperationList)parent;
		super.setParent(operationList);
	}

	public String signature() {
		return signature(true);
	}

	/**
	 * Returns null while parameters are unset, which is possible only after the two short
	 * constructors. For example, name add with parameter types int and java.lang.String gives
	 * "add(int,java.lang.String)". With useFullType false, each type is replaced by the name the
	 * classifier's factory gives for it.
	 */
	public String signature(boolean useFullType) {
		if (parameters() == null) {
			return null;
		}
		StringBuilder builder = new StringBuilder();
		builder.append(name());
		builder.append("(");
		for (Iterator<Parameter> i = parameters().iterator(); i.hasNext(); ) {
			Parameter parameter = i.next();
			builder.append(useFullType ?
					parameter.typeName() :
					classifier().factory().getName(parameter.typeName()));
			if (i.hasNext()) {
				builder.append(",");
			}
		}
		builder.append(")");
		return builder.toString();
	}

	public static final String PROP_PARAMETERS = "parameters";

	private List<Parameter> parameters;

	public List<Parameter> parameters() {
		return parameters;
	}

	/**
	 * Unlike the other setters, it fires an event even when the same list is set again.
	 */
	public void setParameters(List<Parameter> parameters) {
		List<Parameter> old = this.parameters;
		if (parameters == null)
			throw new IllegalArgumentException("parameters == null");
		this.parameters = parameters;
		firePropertyChange(PROP_PARAMETERS, old, parameters);
	}

	public static final String PROP_RETURN_TYPE_NAME = "returnTypeName";

	private String returnTypeName;

	public String returnTypeName() {
		return returnTypeName;
	}

	public void setReturnTypeName(String returnTypeName) {
		// No event is fired when Helper.equals reports the old and new values equal.
		if (Helper.equals(returnTypeName, this.returnTypeName))
			return;
		String old = this.returnTypeName;
		this.returnTypeName = returnTypeName;
		firePropertyChange(PROP_RETURN_TYPE_NAME, old, returnTypeName);
	}

	public static final String PROP_ABSTRACT = "isAbstract";

	private boolean isAbstract;

	public boolean isAbstract() {
		return isAbstract;
	}

	public void setAbstract(boolean isAbstract) {
		if (isAbstract == this.isAbstract)
			return;
		boolean old = this.isAbstract;
		this.isAbstract = isAbstract;
		firePropertyChange(PROP_ABSTRACT, old, isAbstract);
	}

	public static final String PROP_CONSTRUCTOR = "isConstructor";

	private boolean isConstructor;

	public boolean isConstructor() {
		return isConstructor;
	}

	public void setConstructor(boolean isConstructor) {
		if (isConstructor == this.isConstructor)
			return;
		boolean old = this.isConstructor;
		this.isConstructor = isConstructor;
		firePropertyChange(PROP_CONSTRUCTOR, old, isConstructor);
	}

	/**
	 * For example, a static method sorts before an instance constructor, and a constructor sorts
	 * before an instance method of the same scope. Operations that tie on both are ordered by the
	 * Feature comparator.
	 */
	public static class Comparator<T extends Operation> extends Feature.Comparator<T> {

		@Override
		public int compare(T operation1, T operation2) {
			if (operation1.hasClassScope() != operation2.hasClassScope()) {
				if (operation1.hasClassScope()) {
					return -1;
				}
				return 1;
			}
			if (operation1.isConstructor() != operation2.isConstructor()) {
				if (operation1.isConstructor()) {
					return -1;
				}
				return 1;
			}
			return super.compare(operation1, operation2);
		}
	}
}

/*
 * Holds an element plus a new and an old value of type T, while subclasses define how the live
 * value is read and written through value() and setValue(). Call setOldValue before applyNewValue
 * so that applyOldValue can later restore the value that was there before.
 */
package com.normelin.uml.model;

import com.normelin.uml.UMLException;
import com.normelin.uml.util.Helper;

/** A utility for setting/unsetting command operations */
public abstract class Accessor<T> implements Cloneable {

	public Accessor() {
	}
	public Accessor(IElement element) {
		this.element = element;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone() {
		// Object.clone makes a shallow copy, so the clone shares the element and both value
		// references with this accessor.
		try {
			return super.clone();
		} catch (CloneNotSupportedException exception) {
			throw new UMLException("problem cloning Accessor", exception);
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return Helper.baseClassName(getClass().getName()) + ": element={" + element + "}";
	}

	private IElement element = null;
	public IElement element() { return element; }
	public void setElement(IElement element) { this.element = element; }

	private T newValue;
	public T newValue() { return newValue; }
	public void setNewValue(T newValue) { this.newValue = newValue; }
	public void applyNewValue() { setValue(newValue); }

	private T oldValue;
	public T oldValue() { return oldValue; }
	/**
	 * Captures the current live value from value() instead of taking an argument.
	 */
	public void setOldValue() { this.oldValue = value(); }
	public void applyOldValue() { setValue(oldValue); }

	public abstract T value();
	public abstract void setValue(T value);

}

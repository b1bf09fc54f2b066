/*
 * Supplies each type's nested member types, from getTypes, as its children to TreeIterator, so
 * iteration from a type also reaches its nested types. A JavaModelException is rethrown wrapped in
 * a UMLException.
 */
package com.normelin.uml.cls.java;

import com.normelin.uml.UMLException;
import com.normelin.uml.util.ArrayIterator;
import com.normelin.uml.util.TreeIterator;

import java.util.Iterator;

import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;

public class TypeIterator extends TreeIterator<IType> {

	public TypeIterator(IType type) {
		super(type);
	}

	@Override
	public Iterator<IType> children(IType node) {
		try {
			return new ArrayIterator<IType>(node.getTypes());
		} catch (JavaModelException e) {
			throw new UMLException(e);
		}
	}
}

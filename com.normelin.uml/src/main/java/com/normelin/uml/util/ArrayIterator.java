/*
 * Hands out an array's elements from index 0 upward, one per next call; removal is refused.
 */
package com.normelin.uml.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates over the elements of an array in index order.
 */
public class ArrayIterator<E> implements Iterator<E> {
	private final E[] array;
	private int index = 0;

	public ArrayIterator(E[] array) {
		super();
		this.array = array;
	}

	@Override
	public boolean hasNext() {
		return index < array.length;
	}

	@Override
	public E next() {
		if (!hasNext())
			throw new NoSuchElementException();
		// Post-increment returns the current slot and then advances, so index always names the
		// next element to return.
		return array[index++];
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}
}

/*
 * Walks a tree depth-first in pre-order: the constructor's node first, then each child's subtree
 * in the order children yields them. Each subtree is walked by a clone re-initialised on that
 * child, so nested iterators form a chain along the current path.
 */
package com.normelin.uml.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

public abstract class TreeIterator<E> implements Iterator<E>, Cloneable {
	private Iterator<E> iterator;
	private TreeIterator<E> treeIterator;
	private E nextNode;
	
	public abstract Iterator<E> children(E node);
	
	public TreeIterator(E node) {
		super();
		init(node);
	}
	
	private void init(E node) {
		this.iterator = children(node);
		this.treeIterator = null;
		this.nextNode = node;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected TreeIterator<E> clone() {
		try {
			return (TreeIterator<E>)super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e); // should not happen
		}
	}
	
	@Override
	public boolean hasNext() {
		if (nextNode != null)
			return true;
		if (treeIterator != null && treeIterator.hasNext()) {
			if (nextNode == null)
				nextNode = treeIterator.next();
			return true;
		}
		if (!iterator.hasNext())
			return false;
		// descend into the next child subtree
		treeIterator = clone();
		// The clone keeps the subclass's children implementation, and init then replaces all three
		// copied fields so the parent's own state is left intact.
		treeIterator.init(iterator.next());
		nextNode = treeIterator.next();
		return true;
	}

	@Override
	public E next() {
		if (nextNode == null && !hasNext())
			throw new NoSuchElementException();
		E next = nextNode;
		nextNode = null;
		return next;
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}
}

package com.normelin.uml.util;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Two-way relationship between an owner of type T and elements of type E
 * in this Set.
 */
public abstract class RelationshipSet<T,E> extends HashSet<E> {
	private static final long serialVersionUID = 2247785895354665845L;
	protected final T owner;
	protected final Accessor accessor;

	public RelationshipSet(T owner) {
		super();
		this.owner = owner;
		// Runs inside the superclass constructor, so fields declared in a subclass are not yet
		// initialized when createAccessor is called.
		this.accessor = createAccessor();
	}

	/**
	 * This set changes before the accessor runs, so a mutual set's contains check sees it and the
	 * calls end.
	 */
	@Override
	public boolean add(E e) {
		boolean added = super.add(e);
		accessor.add(e);
		return added;
	}

	@Override
	public boolean remove(Object o) {
		@SuppressWarnings("unchecked")
		E e = (E)o;
		boolean removed = super.remove(o);
		accessor.remove(e);
		return removed;
	}

	@Override
	public void clear() {
		// The accessor runs on a copy after the clear, so it may change this set.
		Set<E> removed = new HashSet<E>(this);
		super.clear();
		for (E e : removed)
			accessor.remove(e);
	}

	public abstract class Accessor {
		public abstract void add(E e);
		public abstract void remove(E e);
	}

	public abstract RelationshipSet<T,E>.Accessor createAccessor();

	public abstract class SetAccessor extends RelationshipSet<T,E>.Accessor {
		public abstract Set<T> otherEnd(E e);

		@Override
		public void add(E e) {
			// The contains check stops endless mutual adds when the other end is itself a
			// RelationshipSet.
			if (!otherEnd(e).contains(owner)) otherEnd(e).add(owner);
		}

		@Override
		public void remove(E e) {
			if (otherEnd(e).contains(owner)) otherEnd(e).remove(owner);
		}
	}

	public abstract class ReferenceAccessor extends RelationshipSet<T,E>.Accessor {
		public abstract Set<E> thisEnd(E e, T otherEndReference);
		public abstract T otherEnd(E e);
		public abstract void setOtherEnd(E e, T endpoint);

		@Override
		public void add(E e) {
			T currentOtherEnd = otherEnd(e);
			if (currentOtherEnd == owner) return;
			// The element is first taken out of its previous owner's set, if it has one, so it
			// belongs to one owner at a time.
			if (currentOtherEnd != null) thisEnd(e, currentOtherEnd).remove(e);
			setOtherEnd(e, owner);
		}

		@Override
		public void remove(E e) {
			setOtherEnd(e, null);
		}
	}

	public abstract class MapAccessor<K> extends RelationshipSet<T,E>.Accessor {
		public abstract Map<K,T> otherEnd(E e);
		public abstract K key(T owner);

		@Override
		public void add(E e) {
			K key = key(owner);
			T currentOtherEnd = otherEnd(e).get(key);
			// Writes only when a different owner is stored under this owner's key.
			if (currentOtherEnd == null || currentOtherEnd != owner)
				otherEnd(e).put(key, owner);
		}

		@Override
		public void remove(E e) {
			K key = key(owner);
			if (otherEnd(e).containsKey(key))
				otherEnd(e).remove(key);
		}
	}
}

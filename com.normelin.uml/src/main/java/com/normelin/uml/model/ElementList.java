package com.normelin.uml.model;

import com.normelin.uml.model.impl.Element;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * A list of model elements that is itself a model element. Every List method goes straight to
 * delegate and fires no event; subclasses fire their own. Equality and hash code stay those of the
 * object, not of the contents, so two lists with the same elements remain distinct model objects.
 */
public class ElementList<E extends IElement> extends Element implements IElementList<E> {

    protected List<E> delegate;

    //---------------------------------------------------------------------
    // Constructors

    public ElementList() {
        delegate = new ArrayList<E>();
    }

    /**
     * The elements of c are copied into a new list.
     */
    public ElementList(Collection<? extends E> c) {
        delegate = new ArrayList<E>(c);
    }

    public ElementList(int initialCapacity) {
        delegate = new ArrayList<E>(initialCapacity);
    }

    //---------------------------------------------------------------------
    // Model interface

    @Override
    public String message() {
        return "element list";
    }

    //---------------------------------------------------------------------
    // List interface

    public int size() {
        return delegate.size();
    }

    public boolean isEmpty() {
        return delegate.isEmpty();
    }

    public boolean contains(Object o) {
        return delegate.contains(o);
    }

    public Iterator<E> iterator() {
        return delegate.iterator();
    }

    public Object[] toArray() {
        return delegate.toArray();
    }

    public <T> T[] toArray(T[] a) {
        return delegate.toArray(a);
    }

    public boolean add(E e) {
        return delegate.add(e);
    }

    public boolean remove(Object o) {
        return delegate.remove(o);
    }

    public boolean containsAll(Collection<?> c) {
        return delegate.containsAll(c);
    }

    public boolean addAll(Collection<? extends E> c) {
        return delegate.addAll(c);
    }

    public boolean addAll(int index, Collection<? extends E> c) {
        return delegate.addAll(index, c);
    }

    public boolean removeAll(Collection<?> c) {
        return delegate.removeAll(c);
    }

    public boolean retainAll(Collection<?> c) {
        return delegate.retainAll(c);
    }

    public void clear() {
        delegate.clear();
    }

    public E get(int index) {
        return delegate.get(index);
    }

    public E set(int index, E element) {
        return delegate.set(index, element);
    }

    public void add(int index, E element) {
        delegate.add(index, element);
    }

    public E remove(int index) {
        return delegate.remove(index);
    }

    public int indexOf(Object o) {
        return delegate.indexOf(o);
    }

    public int lastIndexOf(Object o) {
        return delegate.lastIndexOf(o);
    }

    public ListIterator<E> listIterator() {
        return delegate.listIterator();
    }

    public ListIterator<E> listIterator(int index) {
        return delegate.listIterator(index);
    }

    public List<E> subList(int fromIndex, int toIndex) {
        return delegate.subList(fromIndex, toIndex);
    }
}

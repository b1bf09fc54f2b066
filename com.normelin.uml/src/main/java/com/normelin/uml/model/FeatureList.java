/*
 * Keeps a classifier's features in list order together with an index from each feature's
 * identifier to the feature, and keeps the two in step through its own add, set and remove
 * overrides, each of which also fires a structure event under PROP_FEATURES. Inserting at a
 * position and the bulk add, removeAll and retainAll calls throw UMLException, so appending with
 * add and replacing with set are the only ways in. Subclasses supply the raw language members and
 * turn each into a feature. refresh rebuilds the list from them, reusing features that compare
 * equal, and reset empties everything until the next refresh.
 */
package com.normelin.uml.model;

import com.normelin.uml.Activator;
import com.normelin.uml.UMLException;
import com.normelin.uml.cls.model.ClassDiagramVisitor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public abstract class FeatureList<E extends Feature> extends ElementList<E> {

    @SuppressWarnings("unused")
    private static final long serialVersionUID = 7396932919678622661L;
    private static final Logger LOG = Activator.logger(FeatureList.class);

    //---------------------------------------------------------------------
    // Constructors

    public FeatureList(IClassifierHandle handle) {
        setParent(handle);
    }

    public FeatureList(IClassifierHandle handle, Collection<E> collection) {
        super(collection);
        setParent(handle);
    }

    public FeatureList(IClassifierHandle handle, int initialCapacity) {
        super(initialCapacity);
        setParent(handle);
    }

    //---------------------------------------------------------------------
    // Model interface

    public void accept(ClassDiagramVisitor visitor) {
    }

    @Override
    public String message() {
        return null;
    }

    @Override
    public IClassifierHandle parent() {
        return (IClassifierHandle)super.parent();
    }

    //---------------------------------------------------------------------
    // Features

    Map<String, E> featureIndex = new HashMap<String, E>();

    public E feature(String identifier) {
        return featureIndex.get(identifier);
    }

    //---------------------------------------------------------------------
    // Synchronize with Java Element

    private boolean isReset = true;

    /**
     * Clears the list and the index directly on the delegate, so no structure events fire, and
     * marks the list as reset until refresh runs.
     */
    public void reset() {
        isReset = true;

        delegate.clear();
        featureIndex.clear();
    }

    public boolean isReset() {
        return isReset;
    }

    public void refresh() {
        LOG.entering(this.getClass().getName(), "refresh");

        List<E> features = new ArrayList<E>();
        for (Object languageFeature : languageFeatures()) {
            E feature = createFeature(languageFeature);

            // A match found here is kept and updated from the new feature with copyFrom, so
            // listeners and callers holding the old feature object keep seeing the current one.
            int index = delegate.indexOf(feature); // Equality over classifier and name

            if (index != -1) {
                E found = delegate.get(index);
                found.copyFrom(feature);
                feature = found;
            }

            features.add(feature);
        }

        // Add or set new Features

        for (int i = 0; i < features.size(); i++) {
            // Walks positions in order, appending past the end and replacing where the element
            // differs. With the list [a,b,c] and language members giving b and d, features is
            // [b,d]: position 0 becomes b, position 1 becomes d, and the trim below removes c.
            E current = features.get(i);

            current.setParent(this);

            if (i >= size()) {
                add(current);
            } else if (!current.equals(get(i))) {
                set(i, current);
            }
        }

        // Remove left-over Features

        for (int i = size() - 1; i >= features.size(); i--)
            remove(i);

        // Update index

        isReset = false;

        // Rebuilt from the final contents because set drops the replaced element's key even when
        // that element still sits elsewhere; in the example above, set(1,d) removes b's key while
        // b stays at position 0.
        featureIndex.clear();
        for (E feature : this)
            featureIndex.put(feature.identifier(), feature);

        LOG.exiting(this.getClass().getName(), "refresh");
    }

    protected abstract Object[] languageFeatures();
    protected abstract E createFeature(Object languageElement);

    //---------------------------------------------------------------------
    // ElementList interface

    public static final String PROP_FEATURES = "features";

    @Override
    public boolean add(E element) {
        // A feature whose identifier is already indexed is refused, even when it is the same
        // object.
        if (feature(element.identifier()) != null)
            throw new UMLException("Feature already exists.");

        element.setParent(this);
        boolean result = delegate.add(element);

        featureIndex.put(element.identifier(), element);

        fireStructureAdd(PROP_FEATURES, element);

        return result;
    }

    @Override
    public void add(int index, E element) {
        throw new UMLException("Illegal Operation");
    }

    @Override
    public boolean addAll(Collection<? extends E> c) {
        throw new UMLException("Illegal Operation");
    }

    @Override
    public boolean addAll(int index, Collection<? extends E> c) {
        throw new UMLException("Illegal Operation");
    }

    @Override
    public E set(int index, E element) {
        E result = delegate.set(index, element);

        // The replaced element's key goes out before the new one goes in, so replacing a feature
        // with one of the same identifier leaves that identifier indexed.
        featureIndex.remove(result.identifier());
        featureIndex.put(element.identifier(), element);

        fireStructureRemove(PROP_FEATURES, result);
        fireStructureAdd(PROP_FEATURES, element);

        return result;
    }

    @Override
    public E remove(int index) {
        E result = delegate.remove(index);

        featureIndex.remove(result.identifier());

        fireStructureRemove(PROP_FEATURES, result);

        return result;
    }

    @SuppressWarnings("unchecked")
	@Override
    public boolean remove(Object o) {
        // The argument must be a Feature. Its index entry is dropped whether or not it was in the
        // list, while the removal event fires only when it was.
        Feature feature = (Feature) o;
        boolean result = delegate.remove(o);

        featureIndex.remove(feature.identifier());

        if (result)
            fireStructureRemove(PROP_FEATURES, feature);

        return result;
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        throw new UMLException("Illegal Operation");
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        throw new UMLException("Illegal Operation");
    }

}

/*
 * A map from Relationship classes to candidate factories, with every Map operation handed to a
 * private HashMap. The one-argument put is the extra operation: it files a factory under the type
 * the factory reports itself. The other put and putAll take explicit keys, so nothing checks that
 * a key matches its factory's type().
 */
package com.normelin.uml.model.impl;

import com.normelin.uml.cls.model.Relationship;
import com.normelin.uml.model.ILanguageElementHandle;
import com.normelin.uml.model.IRelationshipCandidateFactory;
import com.normelin.uml.model.IRelationshipCandidateFactoryMap;
import com.normelin.uml.model.RelationshipCandidate;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class RelationshipCandidateFactoryMap implements IRelationshipCandidateFactoryMap {

	/**
	 * Holds at most one factory per Relationship class, because HashMap keys are unique.
	 */
	private Map<Class<? extends Relationship>, IRelationshipCandidateFactory<? extends RelationshipCandidate, ? extends ILanguageElementHandle>> factories;

	public RelationshipCandidateFactoryMap() {
		factories = new HashMap<Class<? extends Relationship>, IRelationshipCandidateFactory<? extends RelationshipCandidate, ? extends ILanguageElementHandle>>();
	}

	@Override
	public IRelationshipCandidateFactory<? extends RelationshipCandidate, ? extends ILanguageElementHandle> put(
			IRelationshipCandidateFactory<? extends RelationshipCandidate, ? extends ILanguageElementHandle> factory) {
		// Keyed by factory.type(): adding a second factory of the same type replaces the first and
		// returns it, and otherwise returns null. A null factory throws NullPointerException at
		// the type() call.
		return factories.put(factory.type(), factory);
	}

	@Override
	public void clear() {
		// Removes the factories themselves; it does not call clear() on each factory's cached
		// candidates.
		factories.clear();
	}

	@Override
	public boolean containsKey(Object key) {
		return factories.containsKey(key);
	}

	@Override
	public boolean containsValue(Object value) {
		return factories.containsValue(value);
	}

	@Override
	public Set<Map.Entry<Class<? extends Relationship>, IRelationshipCandidateFactory<? extends RelationshipCandidate, ? extends ILanguageElementHandle>>> entrySet() {
		// Like keySet and values, this is a live view of the HashMap, so removing entries through
		// it changes this map.
		return factories.entrySet();
	}

	@Override
	public boolean equals(Object o) {
		// Equality and hashCode both come from the wrapped HashMap, so the result depends on the
		// mappings it holds, not on the wrapper's own identity.
		return factories.equals(o);
	}

	@Override
	public IRelationshipCandidateFactory<? extends RelationshipCandidate, ? extends ILanguageElementHandle> get(Object key) {
		return factories.get(key);
	}

	@Override
	public int hashCode() {
		return factories.hashCode();
	}

	@Override
	public boolean isEmpty() {
		return factories.isEmpty();
	}

	@Override
	public Set<Class<? extends Relationship>> keySet() {
		return factories.keySet();
	}

	@Override
	public IRelationshipCandidateFactory<? extends RelationshipCandidate, ? extends ILanguageElementHandle> put(Class<? extends Relationship> key,
			IRelationshipCandidateFactory<? extends RelationshipCandidate, ? extends ILanguageElementHandle> value) {
		// Unlike put(factory), the caller chooses the key here, so a factory can end up filed
		// under a class other than its own type().
		return factories.put(key, value);
	}

	@Override
	public void putAll(
			Map<? extends Class<? extends Relationship>, ? extends IRelationshipCandidateFactory<? extends RelationshipCandidate, ? extends ILanguageElementHandle>> t) {
		factories.putAll(t);
	}

	@Override
	public IRelationshipCandidateFactory<? extends RelationshipCandidate, ? extends ILanguageElementHandle> remove(Object key) {
		// Returns the removed factory, or null if no factory was registered under that key.
		return factories.remove(key);
	}

	@Override
	public int size() {
		return factories.size();
	}

	@Override
	public Collection<IRelationshipCandidateFactory<? extends RelationshipCandidate, ? extends ILanguageElementHandle>> values() {
		return factories.values();
	}
}

package com.normelin.uml.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * First stab at a Map that is used as a multi-valued mapping.
 */
public class MultiValueMap<K,V> {
	/**
	 * Each key holds either one value stored directly or, after a second distinct value arrives,
	 * an ArrayList of all its values.
	 */
	private Map<K,Object> map = new HashMap<K,Object>();

	/**
	 * Returns the list of values for key. The list may be modified in order to change
	 * the values. Returns null if the key is not present.
	 */
	@SuppressWarnings("unchecked")
	public List<V> get(K key) {
		Object o = map.get(key);
		if (o == null) return null;
		List<V> values;
		if (o instanceof ArrayList) {
			values = (List<V>)o;
		} else {
			// A single stored value is wrapped in a new list, so changes to this list do not reach
			// the map; only list-backed entries can be edited through get.
			values = new ArrayList<V>(1);
			values.add((V)o);
		}
		return values;
	}

	/**
	 * Puts the value, adding it to value(s) already associated with the given key.
	 * Returns the index of the value in the value list for the given key (0-based).
	 */
	@SuppressWarnings("unchecked")
	public int put(K key, V value) {
		Object content = map.get(key);
		if(content == null) {
			map.put(key, value);
			return 0;
		} else if(content instanceof List) {
			List<V> values = (List<V>)content;
			// A list entry rejects equal duplicates, while a single entry compares identity, so an
			// equal but different second object still creates a list.
			if(!values.contains(value)) values.add(value);
			return values.indexOf(value);
		}
		else if(content != value) {
			// The second distinct value turns the entry into a list; put(k, a) then put(k, b)
			// returns 1.
			List<V> values = new ArrayList<V>(2);
			values.add((V)content);
			values.add(value);
			map.put(key, values);
			return values.indexOf(value);
		}
		else {
			return 0;
		}
	}

	public void remove(final Object key, final Object value) {
		final Object content = map.get(key);
		if (content == null) return;
		if (content instanceof ArrayList) {
			@SuppressWarnings("unchecked")
			final List<Object> valueList = (ArrayList<Object>)content;
			valueList.remove(value);
			// Removing the last value drops the key, so get returns null rather than an empty
			// list.
			if (valueList.isEmpty()) map.remove(key);
		} else {
			// A single stored value is removed only for the identical object.
			if (content == value) map.remove(key);
		}
	}

	public boolean containsKey(final K key) {
		return map.containsKey(key);
	}

	public boolean containsValue(final K key, final V value) {
		return contains(get(key), value);
	}

	@SuppressWarnings("unchecked")
	private boolean contains(final Object content, final Object value) {
		if (content instanceof List) {
			if (((List<V>)content).contains(value)) return true;
		} else {
			if (value == content) return true;
		}
		return false;
	}

	/**
	 * Returns index of value for key, or -1 if no such mapping.
	 */
	@SuppressWarnings("unchecked")
	public int indexOf(K key, V value) {
		Object content = get(key);
		if(content == null)
			return -1;
		else if(content instanceof List) {
			return ((List<V>)content).indexOf(value);
		} else {
			return 0;
		}
	}

	/**
	 * Returns number of values for key.
	 */
	public int count(K key) {
		Object content = get(key);
		if(content == null)
			return 0;
		else if(content instanceof List) {
			@SuppressWarnings("unchecked")
			List<V> values = (List<V>)content;
			return values.size();
		} else {
			return 1;
		}
	}

	public Set<K> keySet() {
		return map.keySet();
	}
}

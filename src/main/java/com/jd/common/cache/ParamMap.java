/*
 * A Map whose put normalizes keys and values, so null or empty becomes "", while reads, removals
 * and views delegate to a backing HashMap. The raw put casts to String, so a non-String argument
 * throws ClassCastException. putAll and containsValue always throw RuntimeException.
 */
package com.jd.common.cache;

import android.text.TextUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ParamMap implements Map {

	private Map<String, String> entries;

	private final String charset;

	public ParamMap() {
		entries = new HashMap<String, String>();
		charset = "UTF-8";
	}

	public ParamMap(String charset) {
		entries = new HashMap<String, String>();
		this.charset = charset;
	}

	@Override
	public void clear() {
		entries.clear();
	}

	@Override
	public boolean containsKey(Object key) {
		return entries.containsKey(key);
	}

	@Override
	public boolean containsValue(Object value) {
		throw new RuntimeException("Can't use putAll method");
	}

	@Override
	public Set<Map.Entry<String, String>> entrySet() {
		return entries.entrySet();
	}

	@Override
	public boolean equals(Object o) {
		// Delegates to the backing map, so it compares entries against any Map.
		return entries.equals(o);
	}

	@Override
	public Object get(Object key) {
		return getValue(key);
	}

	public String getValue(Object key) {
		return entries.get(key);
	}

	@Override
	public int hashCode() {
		return entries.hashCode();
	}

	@Override
	public boolean isEmpty() {
		return entries.isEmpty();
	}

	@Override
	public Set<String> keySet() {
		return entries.keySet();
	}

	@Override
	public Object put(Object key, Object value) {
		return putValue((String) key, (String) value);
	}
	public String putValue(String strKey, String strValue) {

		// putValue(null, "x") stores "x" under "", so null and empty keys share one slot. The
		// previous value is returned.
		String key = TextUtils.isEmpty(strKey) ? "" : strKey;

		String value = TextUtils.isEmpty(strValue) ? "" : strValue;

		return entries.put(key, value);
	}

	@Override
	public void putAll(Map map) {
		// Entries must be added one at a time through put or putValue.
		throw new RuntimeException("Can't use putAll method");
	}

	@Override
	public Object remove(Object key) {
		return removeValue(key);
	}
	
	public String removeValue(Object key) {
		return entries.remove(key);
	}

	@Override
	public int size() {
		return entries.size();
	}

	@Override
	public Collection<String> values() {
		return entries.values();
	}

}

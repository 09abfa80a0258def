// Stand-in for android.support.v4.util.ArrayMap (support library, only served as an AAR): a Map kept in an android.util.ArrayMap (that class is final).
package android.support.v4.util;

import java.util.AbstractMap;
import java.util.Map;
import java.util.Set;

public class ArrayMap<K, V> extends AbstractMap<K, V> {
	private final android.util.ArrayMap<K, V> map;

	public ArrayMap() {
		map = new android.util.ArrayMap<K, V>();
	}

	public ArrayMap(int capacity) {
		map = new android.util.ArrayMap<K, V>(capacity);
	}

	@Override
	public V get(Object key) { return map.get(key); }

	@Override
	public V put(K key, V value) { return map.put(key, value); }

	@Override
	public V remove(Object key) { return map.remove(key); }

	@Override
	public boolean containsKey(Object key) { return map.containsKey(key); }

	@Override
	public int size() { return map.size(); }

	@Override
	public Set<Map.Entry<K, V>> entrySet() { return map.entrySet(); }
}

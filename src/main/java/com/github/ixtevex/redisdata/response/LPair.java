package com.github.ixtevex.redisdata.response;

/**
 * The key a blocking list pop took its element from, and that element.
 *
 * @param <K> type of the key
 * @param <V> type of the value
 */
public class LPair<K, V> {

    private final K key;
    private final V value;

    public LPair(K key, V value) {
        this.key = key;
        this.value = value;
    }

    public K getKey() {
        return key;
    }

    public V getValue() {
        return value;
    }
}

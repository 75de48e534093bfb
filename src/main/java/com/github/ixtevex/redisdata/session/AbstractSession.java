/*
 * Supplies session implementations with helpers that turn typed keys and values into byte arrays
 * through two DataMappers, one for keys and one for values. Single items go straight to their
 * mapper, while arrays and maps are walked entry by entry and each entry is serialized with the
 * matching mapper. Lock keys are built by serializing the key and prepending a fixed byte prefix
 * with concat.
 */
package com.github.ixtevex.redisdata.session;

import com.github.ixtevex.redisdata.datamapper.DataMapper;
import com.google.common.base.Charsets;
import com.google.common.base.Function;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * Abstract class for sessions provides common functionality implementations.
 */
public abstract class AbstractSession<K, V> implements Session<K, V> {

    /**
     * Encoded once as UTF-8, so a key serializing to 3 bytes gives a lock key of 5 prefix bytes
     * plus those 3.
     */
    protected static final byte[] LOCK_KEY_PREFIX = "lock.".getBytes(Charsets.UTF_8);

    protected final DataMapper<K> keyDataMapper;
    protected final Class<K> keyClass;
    protected final DataMapper<V> valueDataMapper;
    protected final Class<V> valueClass;

    protected AbstractSession(DataMapper<K> keyDataMapper, Class<K> keyClass, DataMapper<V> valueDataMapper, Class<V> valueClass) {
        this.keyDataMapper = keyDataMapper;
        this.keyClass = keyClass;
        this.valueDataMapper = valueDataMapper;
        this.valueClass = valueClass;
    }

    protected byte[] serializeKey(K key) {
        return keyDataMapper.serialize(key);
    }

    protected byte[][] serializeKeys(K[] keys) {
        return transformObjectArrayToByteArrays(keys, keyDataMapper);
    }

    protected byte[] serializeValue(V value) {
        return valueDataMapper.serialize(value);
    }

    protected byte[][] serializeValues(V[] values) {
        return transformObjectArrayToByteArrays(values, valueDataMapper);
    }

    /**
     * The key that lock and unlock set and delete: LOCK_KEY_PREFIX followed by the serialized key.
     */
    protected byte[] lockKey(K key) {
        return concat(LOCK_KEY_PREFIX, serializeKey(key));
    }

    /**
     * toArray copies the lazy list from transformObjectArrayToByteList, so each entry is
     * serialized exactly once here.
     */
    protected <T> byte[][] transformObjectArrayToByteArrays(T[] entries, DataMapper<T> dataMapper) {
        return transformObjectArrayToByteList(entries, dataMapper).toArray(new byte[0][]);
    }

    /**
     * Lists.transform returns a lazy view: serialize runs each time an element is read, not up
     * front, so reading the list twice serializes twice.
     */
    protected <T> List<byte[]> transformObjectArrayToByteList(T[] entries, final DataMapper<T> dataMapper) {
        return Lists.transform(Arrays.asList(entries), new Function<T, byte[]>() {
            @Nullable
            @Override
            public byte[] apply(@Nullable T input) {
                return dataMapper.serialize(input);
            }
        });
    }

    protected List<byte[]> transformKeyValueMapToByteArrays(Map<K, V> keyValueMap) {
        // Flattens the map into alternating key and value arrays, giving a list twice the map's
        // size, with pairs in the map's iteration order.
        List<byte[]> serializedKeyValuePairs = new LinkedList<>();
        for (Map.Entry<K, V> entry : keyValueMap.entrySet()) {
            byte[] serializedKey = keyDataMapper.serialize(entry.getKey());
            byte[] serializedValue = valueDataMapper.serialize(entry.getValue());
            serializedKeyValuePairs.add(serializedKey);
            serializedKeyValuePairs.add(serializedValue);
        }
        return serializedKeyValuePairs;
    }

    protected Map<byte[], byte[]> transformKeyValueMapToByteArrayMap(Map<K, V> keyValueMap) {
        // byte[] keys compare by identity, not by content, so a fresh array with equal bytes will
        // not look up an existing entry.
        Map<byte[], byte[]> serializedKeyValueMap = new HashMap<>(keyValueMap.size());
        for (Map.Entry<K, V> entry : keyValueMap.entrySet()) {
            byte[] serializedKey = keyDataMapper.serialize(entry.getKey());
            byte[] serializedValue = valueDataMapper.serialize(entry.getValue());
            serializedKeyValueMap.put(serializedKey, serializedValue);
        }
        return serializedKeyValueMap;
    }

    /**
     * Only the map keys are serialized; each score is carried over unchanged, and the returned map
     * again compares its byte[] keys by identity.
     */
    protected <T> Map<byte[], Double> transformObjectDoubleMapToByteArrayDoubleMap(Map<T, Double> objectDoubleMap, DataMapper<T> dataMapper) {
        Map<byte[], Double> serializedObjectDoublePairs = new HashMap<>();
        for (Map.Entry<T, Double> entry : objectDoubleMap.entrySet()) {
            byte[] serializedValue = dataMapper.serialize(entry.getKey());
            serializedObjectDoublePairs.put(serializedValue, entry.getValue());
        }
        return serializedObjectDoublePairs;
    }

    protected byte[] concat(byte[] array1, byte[] array2) {
        // The result is sized for both inputs; with a 5-byte prefix and a 3-byte key, the key
        // bytes are copied starting at index 5 into an 8-byte array.
        byte[] newArray = new byte[array1.length + array2.length];
        System.arraycopy(array1, 0, newArray, 0, array1.length);
        System.arraycopy(array2, 0, newArray, array1.length, array2.length);
        return newArray;
    }

}

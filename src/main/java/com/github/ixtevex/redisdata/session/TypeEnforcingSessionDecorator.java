package com.github.ixtevex.redisdata.session;

import com.github.ixtevex.redisdata.exception.session.SessionTypeExcpetion;

import java.util.Map;

/**
 * The bindings are proxies over erased generics, so a caller can pass any object. This decorator lets keys and
 * values through only when they are instances of the session's key and value classes.
 */
public class TypeEnforcingSessionDecorator<K, V> extends AbstractSessionDecorator<K, V> {

    private final Class<K> keyClass;
    private final Class<V> valueClass;

    public TypeEnforcingSessionDecorator(Session<K, V> session, Class<K> keyClass, Class<V> valueClass) {
        super(session);
        this.keyClass = keyClass;
        this.valueClass = valueClass;
    }

    /**
     * Arguments that are neither keys nor values have no class to enforce.
     */
    @Override
    protected void checkArgument(String name, Object argument) {
    }

    @Override
    protected void checkKey(String name, Object key) {
        enforce(name, key, keyClass);
    }

    @Override
    protected void checkValue(String name, Object value) {
        enforce(name, value, valueClass);
    }

    @Override
    protected void checkKeys(String name, Object[] keys) {
        for (Object key : keys) {
            enforce(name, key, keyClass);
        }
    }

    @Override
    protected void checkValues(String name, Object[] values) {
        for (Object value : values) {
            enforce(name, value, valueClass);
        }
    }

    @Override
    protected void checkKeyValueMap(String name, Map<?, ?> keyValues) {
        for (Map.Entry<?, ?> entry : keyValues.entrySet()) {
            enforce(name, entry.getKey(), keyClass);
            enforce(name, entry.getValue(), valueClass);
        }
    }

    @Override
    protected void checkValueScoreMap(String name, Map<?, Double> valueScores) {
        for (Object value : valueScores.keySet()) {
            enforce(name, value, valueClass);
        }
    }

    private static void enforce(String name, Object argument, Class<?> clazz) {
        if (!clazz.isInstance(argument)) {
            throw new SessionTypeExcpetion(name + " must be an instance of " + clazz.getCanonicalName());
        }
    }
}

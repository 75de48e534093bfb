/*
 * Stores a value as the bytes of its toString() text and rebuilds it by calling the class's public
 * valueOf(String) through reflection. The reflected method is looked up once per class and kept in
 * a static map shared by all instances, whether isSupported or deserialize looks it up first. The
 * charset is UTF-8 unless the constructor is given another.
 */
package com.github.ixtevex.redisdata.datamapper;

import com.github.ixtevex.redisdata.exception.DataMapperException;
import com.google.common.base.Charsets;

import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class StringValueOfDataMapper<T> implements DataMapper<T> {

    /**
     * Static, so every instance and thread reuses the same lookups. putIfAbsent keeps the first
     * Method if two threads race for one class.
     */
    private static ConcurrentMap<Class, Method> classMethodMap = new ConcurrentHashMap<Class, Method>();

    private final Charset encoding;

    public StringValueOfDataMapper() {
        encoding = Charsets.UTF_8;
    }

    public StringValueOfDataMapper(Charset encoding) {
        this.encoding = encoding;
    }

    public Charset getEncoding() {
        return encoding;
    }

    @Override
    public byte[] serialize(T object) throws DataMapperException {
        // A null object fails here with NullPointerException, which is not wrapped.
        return object.toString().getBytes(encoding);
    }

    @Override
    public T deserialize(byte[] data, Class<T> clazz) throws DataMapperException {
        try {
            if (!classMethodMap.containsKey(clazz)) {
                classMethodMap.putIfAbsent(clazz, clazz.getMethod("valueOf", String.class));
            }
            // The null receiver requires valueOf to be static. For Integer.class, the UTF-8 bytes
            // of "42" become Integer.valueOf("42").
            return (T) classMethodMap.get(clazz).invoke(null, new String(data, encoding));
        } catch (Exception e) {
            throw new DataMapperException("Error deserializing byte stream into class " + clazz.getCanonicalName(), e);
        }
    }

    @Override
    public boolean isSupported(Class<T> clazz) {
        // A class without a public valueOf(String) makes getMethod throw, returns false, and is
        // never cached.
        try {
            if (!classMethodMap.containsKey(clazz)) {
                classMethodMap.putIfAbsent(clazz, clazz.getMethod("valueOf", String.class));
            }
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }
}

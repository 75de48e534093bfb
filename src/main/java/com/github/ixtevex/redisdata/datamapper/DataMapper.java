/*
 * Converts values of one type to bytes and back, and reports whether it can handle a given class.
 */
package com.github.ixtevex.redisdata.datamapper;

import com.github.ixtevex.redisdata.exception.DataMapperException;

public interface DataMapper<T> {
    public byte[] serialize(T object) throws DataMapperException;
    public T deserialize(byte[] data, Class<T> clazz) throws DataMapperException;
    public boolean isSupported(Class<T> clazz);
}

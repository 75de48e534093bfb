/*
 * Passes byte arrays through unchanged in both directions, so stored values are the caller's raw
 * bytes. It accepts only the byte[] class.
 */
package com.github.ixtevex.redisdata.datamapper;

import com.github.ixtevex.redisdata.exception.DataMapperException;

public class ByteArrayDataMapper implements DataMapper<byte[]> {
    @Override
    public byte[] serialize(byte[] object) throws DataMapperException {
        return object;
    }

    @Override
    public byte[] deserialize(byte[] data, Class<byte[]> clazz) throws DataMapperException {
        return data;
    }

    @Override
    public boolean isSupported(Class<byte[]> clazz) {
        return clazz.equals(byte[].class);
    }
}

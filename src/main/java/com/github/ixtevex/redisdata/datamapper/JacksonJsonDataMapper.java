/*
 * Maps objects to JSON bytes and back through an injected Jackson ObjectMapper, whose
 * configuration decides the format. Errors in either direction are rethrown as DataMapperException
 * naming the object or the class.
 */
package com.github.ixtevex.redisdata.datamapper;

import com.github.ixtevex.redisdata.exception.DataMapperException;

import org.codehaus.jackson.map.ObjectMapper;

public class JacksonJsonDataMapper<T> implements DataMapper<T> {

    private final ObjectMapper objectMapper;

    public JacksonJsonDataMapper(ObjectMapper objectMapper) {
        // The mapper is shared by every call on this instance.
        this.objectMapper = objectMapper;
    }

    @Override
    public byte[] serialize(T object) throws DataMapperException {
        try {
            return objectMapper.writeValueAsBytes(object);
        } catch (Exception e) {
            throw new DataMapperException("Error serializing object " + object, e);
        }
    }

    @Override
    public T deserialize(byte[] data, Class<T> clazz) throws DataMapperException {
        try {
            return objectMapper.readValue(data, clazz);
        } catch (Exception e) {
            throw new DataMapperException("Error deserializing byte stream into class " + clazz.getCanonicalName(), e);
        }
    }

    @Override
    public boolean isSupported(Class<T> clazz) {
        // Every class is reported as supported, so a type that cannot be mapped fails only in
        // serialize or deserialize.
        return true;
    }
}

/*
 * Serializes objects with standard Java object streams over in-memory byte buffers and reads them
 * back. Each call creates fresh streams, so no state is kept between calls. Any exception in
 * either direction is wrapped in DataMapperException, with the object or the class in the message.
 */
package com.github.ixtevex.redisdata.datamapper;

import com.github.ixtevex.redisdata.exception.DataMapperException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class JDKSerialisationDataMapper<T> implements DataMapper<T> {
    @Override
    public byte[] serialize(T object) throws DataMapperException {
        try {
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(object);
            // Closing flushes the object stream's block buffer; without it the returned array
            // could miss trailing bytes.
            objectOutputStream.close();
            return byteArrayOutputStream.toByteArray();
        } catch (Exception e) {
            throw new DataMapperException("Error serializing object " + object, e);
        }
    }

    @Override
    public T deserialize(byte[] data, Class<T> clazz) throws DataMapperException {
        try {
            final ObjectInputStream objectInputStream = new ObjectInputStream(new ByteArrayInputStream(data));
            // The class argument only feeds the error message. readObject takes the type from the
            // stream, and the generic cast is not checked here.
            T deserializedData = (T) objectInputStream.readObject();
            objectInputStream.close();
            return deserializedData;
        } catch (Exception e) {
            throw new DataMapperException("Error deserializing byte strema into class " + clazz.getCanonicalName(), e);
        }
    }

    @Override
    public boolean isSupported(Class<T> clazz) {
        // Support means the class is Serializable or a subtype of it.
        return Serializable.class.isAssignableFrom(clazz);
    }
}

/*
 * Turns objects into bytes and back using FST object streams over in-memory buffers. Each call
 * builds its own streams, so no state is shared between calls. A failure in either direction is
 * rethrown as DataMapperException, with the object or the target class named in the message.
 */
package com.github.ixtevex.redisdata.datamapper;

import com.github.ixtevex.redisdata.exception.DataMapperException;

import de.ruedigermoeller.serialization.FSTObjectInput;
import de.ruedigermoeller.serialization.FSTObjectOutput;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Serializable;

public class FSTDataMapper<T> implements DataMapper<T> {

    @Override
    public byte[] serialize(T object) throws DataMapperException {
        try {
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final FSTObjectOutput fstObjectOutput = new FSTObjectOutput(byteArrayOutputStream);
            fstObjectOutput.writeObject(object);
            // Closing flushes buffered output into the byte stream; if the bytes were taken before
            // this, they could be incomplete.
            fstObjectOutput.close();
            return byteArrayOutputStream.toByteArray();
        } catch (Exception e) {
            throw new DataMapperException("Error serializing object " + object, e);
        }
    }

    @Override
    public T deserialize(byte[] data, Class<T> clazz) throws DataMapperException {
        try {
            final FSTObjectInput fstObjectInput = new FSTObjectInput(new ByteArrayInputStream(data));
            // The target class is passed to the FST reader as the expected type.
            T deserializedData = (T) fstObjectInput.readObject(clazz);
            fstObjectInput.close();
            return deserializedData;
        } catch (Exception e) {
            throw new DataMapperException("Error deserializing byte strema into class " + clazz.getCanonicalName(), e);
        }
    }

    @Override
    public boolean isSupported(Class<T> clazz) {
        // Accepts any class that implements Serializable, directly or through a supertype.
        return Serializable.class.isAssignableFrom(clazz);
    }
}

package com.github.ixtevex.redisdata.session;

import com.github.ixtevex.redisdata.datamapper.DataMapper;
import com.github.ixtevex.redisdata.exception.session.SessionNotOpenExcpetion;

import java.util.Map;

/**
 * SessionFactory providing getter methods for the SessionFactory
 * and DataMapper implementations internally retrieved by the Client.
 */
public interface SessionFactory {

    /**
     * Returns the current session.
     * @return the current opened session
     * @param keyClass the class of the session's keys
     * @param valueClass the class of the session's values
     */
    public <K, V> Session<K, V> getCurrentSession(Class<K> keyClass, Class<V> valueClass) throws SessionNotOpenExcpetion;

    /**
     * Raw types, so nothing at compile time ties a mapper to the key or value class it serves.
     */
    public DataMapper getDefaultKeyDataMapper();

    public Map<Class, DataMapper> getKeyDataMappers();

    public DataMapper getDefaultValueDataMapper();

    public Map<Class, DataMapper> getValueDataMappers();
}

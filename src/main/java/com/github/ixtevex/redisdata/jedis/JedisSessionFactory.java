/*
 * Builds sessions bound to the current Jedis connection held by the transaction manager, choosing
 * key and value data mappers per class. The constructor checks every configured class-to-mapper
 * pairing. getCurrentSession then reads the connection, transaction and pipeline, resolves the
 * mappers (a per-class entry wins over the default) and checks them again. It wraps either a
 * pipeline-based session or a direct session in argument-checking and type-enforcing decorators. A
 * session can be had only while the manager holds an open connection.
 */
package com.github.ixtevex.redisdata.jedis;

import com.github.ixtevex.redisdata.datamapper.DataMapper;
import com.github.ixtevex.redisdata.exception.DataMapperNotSupportedException;
import com.github.ixtevex.redisdata.exception.session.SessionNotOpenExcpetion;
import com.github.ixtevex.redisdata.session.ArgumentCheckSessionDecorator;
import com.github.ixtevex.redisdata.session.Session;
import com.github.ixtevex.redisdata.session.SessionFactory;
import com.github.ixtevex.redisdata.session.TypeEnforcingSessionDecorator;
import com.github.ixtevex.redisdata.transaction.TransactionManager;

import java.util.Collections;
import java.util.Map;

import redis.clients.jedis.BinaryRedisPipeline;
import redis.clients.jedis.Jedis;
import redis.clients.jedis.MultiKeyBinaryRedisPipeline;
import redis.clients.jedis.Pipeline;
import redis.clients.jedis.Transaction;

public class JedisSessionFactory implements SessionFactory {

    /**
     * Source of the current connection, transaction and pipeline; this factory only reads them and
     * never opens or closes anything.
     */
    private final TransactionManager<Jedis, Transaction, Pipeline> transactionManager;
    /**
     * Used for any key class with no entry in keyDataMappers.
     */
    private final DataMapper defaultKeyDataMapper;
    /**
     * Used for any value class with no entry in valueDataMappers.
     */
    private final DataMapper defaultValueDataMapper;
    /**
     * The override maps are stored as given, not copied, and the getters return these same
     * instances.
     */
    private final Map<Class, DataMapper> keyDataMappers;
    private final Map<Class, DataMapper> valueDataMappers;

    public JedisSessionFactory(TransactionManager<Jedis, Transaction, Pipeline> transactionManager,
                               DataMapper defaultKeyDataMapper,
                               DataMapper defaultValueDataMapper) {
        // Empty override maps make every class fall back to the two defaults.
        this(transactionManager, defaultKeyDataMapper, defaultValueDataMapper, Collections.<Class, DataMapper>emptyMap(), Collections.<Class, DataMapper>emptyMap());
    }

    public JedisSessionFactory(TransactionManager<Jedis, Transaction, Pipeline> transactionManager,
                               DataMapper defaultKeyDataMapper,
                               DataMapper defaultValueDataMapper,
                               Map<Class, DataMapper> keyDataMappers,
                               Map<Class, DataMapper> valueDataMappers) {
        this.transactionManager = transactionManager;
        this.defaultKeyDataMapper = defaultKeyDataMapper;
        this.defaultValueDataMapper = defaultValueDataMapper;
        this.keyDataMappers = keyDataMappers;
        this.valueDataMappers = valueDataMappers;
        // Construction fails with DataMapperNotSupportedException on the first override whose
        // mapper rejects its class, for example a ByteArrayDataMapper registered for String.class.
        // The defaults are not checked here.
        checkDataMappers();
    }

    private void checkDataMappers() {
        for (Map.Entry<Class, DataMapper> entry : keyDataMappers.entrySet()) {
            Class clazz = entry.getKey();
            DataMapper dataMapper = entry.getValue();
            if (!dataMapper.isSupported(clazz)) {
                throw new DataMapperNotSupportedException(clazz, dataMapper);
            }
        }

        for (Map.Entry<Class, DataMapper> entry : valueDataMappers.entrySet()) {
            Class clazz = entry.getKey();
            DataMapper dataMapper = entry.getValue();
            if (!dataMapper.isSupported(clazz)) {
                throw new DataMapperNotSupportedException(clazz, dataMapper);
            }
        }
    }

    @Override
    public <K, V> Session<K, V> getCurrentSession(Class<K> keyClass, Class<V> valueClass) throws SessionNotOpenExcpetion {
        // A null connection means no managed scope has opened one, so no session can be built.
        final Jedis jedis = transactionManager.getCurrentConnection();
        if (jedis == null) {
            throw new SessionNotOpenExcpetion("Please acquire a Session in a managed method(Class or method annotated with @RedisData).");
        }

        final Transaction currentTransaction = transactionManager.getCurrentTransaction();
        final Pipeline currentPipeline = transactionManager.getCurrentPipeline();
        // An open transaction wins over a pipeline. When neither is open, the value is null and
        // the session talks to the connection directly.
        final Object pipelineOrTransaction = currentTransaction != null ? currentTransaction : currentPipeline;
        final DataMapper<K> keyDataMapper = getKeyDataMapper(keyClass);
        final DataMapper<V> valueDataMapper = getValueDataMapper(valueClass);

        // This check is repeated because a default mapper, never checked at construction, may be
        // chosen for any class. With a StringValueOfDataMapper default, a class lacking
        // valueOf(String) is rejected here.
        if (!keyDataMapper.isSupported(keyClass)) {
            throw new DataMapperNotSupportedException(keyClass, keyDataMapper);
        }
        if (!valueDataMapper.isSupported(valueClass)) {
            throw new DataMapperNotSupportedException(valueClass, valueDataMapper);
        }

        // Transaction and Pipeline are both cast to the two pipeline interfaces, so one session
        // class serves either. The raw object is passed as well.
        if (pipelineOrTransaction != null) {
            return new ArgumentCheckSessionDecorator<K, V>(
                    new TypeEnforcingSessionDecorator<K, V>(
                            new JedisPipelineSession<K, V>((BinaryRedisPipeline) pipelineOrTransaction, (MultiKeyBinaryRedisPipeline) pipelineOrTransaction, pipelineOrTransaction, keyDataMapper, keyClass, valueDataMapper, valueClass),
                            keyClass, valueClass));
        } else {
            // With no transaction or pipeline, each command runs immediately on the connection.
            return new ArgumentCheckSessionDecorator<K, V>(
                    new TypeEnforcingSessionDecorator<K, V>(
                            new JedisSession<K, V>(jedis, keyDataMapper, keyClass, valueDataMapper, valueClass),
                            keyClass, valueClass));
        }
    }

    @Override
    public DataMapper getDefaultKeyDataMapper() {
        return defaultKeyDataMapper;
    }

    @Override
    public Map<Class, DataMapper> getKeyDataMappers() {
        return keyDataMappers;
    }

    @Override
    public DataMapper getDefaultValueDataMapper() {
        return defaultValueDataMapper;
    }

    @Override
    public Map<Class, DataMapper> getValueDataMappers() {
        return valueDataMappers;
    }

    private DataMapper getKeyDataMapper(Class clazz) {
        return getDataMapper(clazz, defaultKeyDataMapper, keyDataMappers);
    }

    private DataMapper getValueDataMapper(Class clazz) {
        return getDataMapper(clazz, defaultValueDataMapper, valueDataMappers);
    }

    private DataMapper getDataMapper(Class clazz, DataMapper defaultDataMapper, Map<Class, DataMapper> dataMappers) {
        // Uses containsKey, so a class mapped to null yields null rather than the default.
        return dataMappers.containsKey(clazz) ? dataMappers.get(clazz) : defaultDataMapper;
    }
}

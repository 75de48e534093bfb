/*
 * Builds the Jedis-backed parts in a fixed order. The pool is wrapped in a
 * DefaultJedisConnectionPool, and one JedisTransactionManager is made over it. That manager is
 * then shared by the JedisSessionFactory and the RedisDataSignalizerAspect singleton. The getters
 * return these same instances, so every caller sees one manager and one session factory.
 */
package com.github.ixtevex.redisdata.jedis;

import com.github.ixtevex.redisdata.RedisDataAbstractFactory;
import com.github.ixtevex.redisdata.datamapper.DataMapper;
import com.github.ixtevex.redisdata.session.SessionFactory;
import com.github.ixtevex.redisdata.signalizer.RedisDataSignalizerAspect;
import com.github.ixtevex.redisdata.transaction.TransactionManager;

import java.util.Collections;
import java.util.Map;

import redis.clients.jedis.JedisPool;

/**
 * Starts the library over a {@link JedisPool}: pooled connections, their transaction manager, which the
 * {@link RedisDataSignalizerAspect} is bound to, and the session factory that bindings take their sessions from.
 */
public class JedisRedisDataFactory implements RedisDataAbstractFactory {

    private final JedisTransactionManager transactionManager;
    private final JedisSessionFactory sessionFactory;

    public JedisRedisDataFactory(JedisPool jedisPool,
                                 DataMapper defaultKeyDataMapper,
                                 DataMapper defaultValueDataMapper) {
        // Delegates with empty per-class mapper maps, leaving only the two default mappers.
        this(jedisPool, defaultKeyDataMapper, defaultValueDataMapper, Collections.<Class, DataMapper>emptyMap(), Collections.<Class, DataMapper>emptyMap());
    }

    public JedisRedisDataFactory(JedisPool jedisPool,
                                 DataMapper defaultKeyDataMapper,
                                 DataMapper defaultValueDataMapper,
                                 Map<Class, DataMapper> keyDataMappers,
                                 Map<Class, DataMapper> valueDataMappers) {
        this.transactionManager = new JedisTransactionManager(new DefaultJedisConnectionPool(jedisPool));
        this.sessionFactory = new JedisSessionFactory(transactionManager, defaultKeyDataMapper, defaultValueDataMapper, keyDataMappers, valueDataMappers);
        // The instance getInstance returns is not kept; the call is made only to bind the aspect
        // singleton to this manager.
        RedisDataSignalizerAspect.getInstance(transactionManager);
    }

    @Override
    public SessionFactory getSessionFactory() {
        return sessionFactory;
    }

    @Override
    public TransactionManager getTransactionManager() {
        return transactionManager;
    }
}

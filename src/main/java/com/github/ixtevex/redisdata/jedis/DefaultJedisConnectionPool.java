/*
 * Adapts a JedisPool to the ConnectionPool interface. It borrows connections from the pool and
 * hands them back as either healthy or broken.
 */
package com.github.ixtevex.redisdata.jedis;

import com.github.ixtevex.redisdata.ConnectionPool;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

public class DefaultJedisConnectionPool implements ConnectionPool<Jedis> {

    private final JedisPool jedisPool;

    public DefaultJedisConnectionPool(JedisPool jedisPool) {
        this.jedisPool = jedisPool;
    }

    @Override
    public Jedis getConnection() {
        return jedisPool.getResource();
    }

    @Override
    public void returnConnection(Jedis connection) {
        jedisPool.returnResource(connection);
    }

    @Override
    public void returnBrokenConnection(Jedis connection) {
        // Going back through returnBrokenResource keeps the pool from handing out this connection
        // again.
        jedisPool.returnBrokenResource(connection);
    }
}

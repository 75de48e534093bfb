/*
 * The main method builds a JedisPool from the arguments, wraps it in a JedisRedisDataFactory that
 * maps keys and values with StringValueOfDataMapper, and passes the factory's session factory to
 * the constructor, which binds Long-keyed, Long-valued string and list commands. writeAndRead
 * reads every Response inside the method. transfer returns its Response, and main reads it only
 * after the transactional call has finished.
 */
package com.github.ixtevex.redisdata.example;

import com.github.ixtevex.redisdata.annotation.RedisData;
import com.github.ixtevex.redisdata.binding.CommandBindingFactory;
import com.github.ixtevex.redisdata.command.ListCommand;
import com.github.ixtevex.redisdata.command.StringCommand;
import com.github.ixtevex.redisdata.datamapper.StringValueOfDataMapper;
import com.github.ixtevex.redisdata.jedis.JedisRedisDataFactory;
import com.github.ixtevex.redisdata.response.Response;
import com.github.ixtevex.redisdata.session.SessionFactory;

import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

/**
 * Writes and reads a few values, then moves an amount between two counters in one transaction. Arguments: host
 * and port of the Redis server, localhost 6379 when none are given. It overwrites the keys 101 to 103.
 */
public class RedisDataExample {

    private final StringCommand<Long, Long> counters;
    private final ListCommand<Long, Long> lists;

    public RedisDataExample(SessionFactory sessionFactory) {
        // StringValueOfDataMapper stores a value's toString() and reads it back with its class's valueOf(String).
        counters = CommandBindingFactory.createStringCommandBinding(sessionFactory, Long.class, Long.class);
        lists = CommandBindingFactory.createListCommandBinding(sessionFactory, Long.class, Long.class);
    }

    @RedisData
    public void writeAndRead() {
        // Emptying list 101 first makes RPUSH reply 3 and LRANGE print [1, 2, 3] on every run;
        // without it, each run would append three more elements.
        lists.del(101L);
        // Resetting counter 103 to 0 makes the transfer end with 103 holding exactly the amount
        // moved.
        counters.set(103L, 0L);
        System.out.println("SET 102 40: " + counters.set(102L, 40L).get());
        // Counter 102 was just set to 40, so this prints 42.
        System.out.println("INCRBY 102 2: " + counters.incrBy(102L, 2).get());
        System.out.println("RPUSH 101 1 2 3: " + lists.rPush(101L, 1L, 2L, 3L).get());
        System.out.println("LRANGE 101 0 -1: " + lists.lRange(101L, 0, -1).get());
    }

    @RedisData(transactional = true)
    public Response<Long> transfer(long amount) {
        // The DECRBY reply is not kept. Both commands run together at execution, so with 102 at
        // 42, a transfer of 2 leaves 102 at 40 and 103 at 2.
        counters.decrBy(102L, amount);
        return counters.incrBy(103L, amount);
    }

    public static void main(String[] args) {
        final String host = args.length > 0 ? args[0] : "localhost";
        // A port that is not a number throws NumberFormatException here, before any pool exists to
        // destroy.
        final int port = args.length > 1 ? Integer.parseInt(args[1]) : 6379;
        final JedisPool jedisPool = new JedisPool(new JedisPoolConfig(), host, port);
        try {
            final JedisRedisDataFactory factory =
                    new JedisRedisDataFactory(jedisPool, new StringValueOfDataMapper(), new StringValueOfDataMapper());
            final RedisDataExample example = new RedisDataExample(factory.getSessionFactory());
            example.writeAndRead();
            final Response<Long> received = example.transfer(2);
            System.out.println("MULTI DECRBY 102 2, INCRBY 103 2 EXEC: 103 is " + received.get());
        } finally {
            jedisPool.destroy();
        }
    }
}

package com.github.ixtevex.redisdata;

import com.github.ixtevex.redisdata.annotation.RedisData;
import com.github.ixtevex.redisdata.datamapper.ByteArrayDataMapper;
import com.github.ixtevex.redisdata.datamapper.DataMapper;
import com.github.ixtevex.redisdata.datamapper.FSTDataMapper;
import com.github.ixtevex.redisdata.datamapper.JDKSerialisationDataMapper;
import com.github.ixtevex.redisdata.datamapper.JacksonJsonDataMapper;
import com.github.ixtevex.redisdata.datamapper.StringValueOfDataMapper;
import com.github.ixtevex.redisdata.jedis.JedisRedisDataFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import org.codehaus.jackson.map.ObjectMapper;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

/**
 * The Redis servers the tests run against, and the one factory per JVM that the aspect is bound to. Host and
 * ports come from the system properties redis.host, redis.port and redis.port2; a redis-server is started on a
 * port where none answers. Both servers are flushed first.
 */
public final class RedisTestSupport {

    public static final String HOST = System.getProperty("redis.host", "127.0.0.1");
    public static final int PORT = Integer.getInteger("redis.port", 6390);
    /** The second server, for MIGRATE. */
    public static final int PORT2 = Integer.getInteger("redis.port2", 6391);

    public static final JedisPool POOL;
    /** StringValueOf keys and values; per class, byte[] keys and values, and Point, ArrayList and HashMap values. */
    public static final JedisRedisDataFactory FACTORY;

    static {
        ensureServer(PORT);
        ensureServer(PORT2);
        // Test servers only: each run starts from empty databases.
        onServer(PORT, Jedis::flushAll);
        onServer(PORT2, Jedis::flushAll);
        POOL = new JedisPool(new JedisPoolConfig(), HOST, PORT);
        final Map<Class, DataMapper> keyDataMappers = new HashMap<>();
        keyDataMappers.put(byte[].class, new ByteArrayDataMapper());
        final Map<Class, DataMapper> valueDataMappers = new HashMap<>();
        valueDataMappers.put(byte[].class, new ByteArrayDataMapper());
        valueDataMappers.put(Point.class, new JacksonJsonDataMapper(new ObjectMapper()));
        valueDataMappers.put(ArrayList.class, new JDKSerialisationDataMapper());
        valueDataMappers.put(HashMap.class, new FSTDataMapper());
        FACTORY = new JedisRedisDataFactory(POOL, new StringValueOfDataMapper(), new StringValueOfDataMapper(),
                keyDataMappers, valueDataMappers);
    }

    private RedisTestSupport() {
    }

    /** A bean for the JSON mapper. */
    public static class Point {
        public int x;
        public int y;
    }

    /** The four kinds of @RedisData scope, each running the commands it is given. */
    public static class Scopes {
        @RedisData
        public void direct(Runnable commands) {
            commands.run();
        }

        @RedisData(pipelined = true)
        public void pipelined(Runnable commands) {
            commands.run();
        }

        @RedisData(transactional = true)
        public void transactional(Runnable commands) {
            commands.run();
        }

        @RedisData(pipelined = true, transactional = true)
        public void pipelinedTransactional(Runnable commands) {
            commands.run();
        }
    }

    public static final Scopes SCOPES = new Scopes();

    /** A plain connection, outside the library, to look at what the library did. */
    public static <T> T onServer(int port, Function<Jedis, T> command) {
        try (Jedis jedis = new Jedis(HOST, port)) {
            return command.apply(jedis);
        }
    }

    private static void ensureServer(int port) {
        if (answers(port)) {
            return;
        }
        try {
            final Process process = new ProcessBuilder("redis-server", "--port", String.valueOf(port), "--bind", HOST,
                    "--save", "", "--appendonly", "no").redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            for (int i = 0; i < 100 && !answers(port); i++) {
                Thread.sleep(50);
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not start redis-server on port " + port, e);
        }
        if (!answers(port)) {
            throw new IllegalStateException("No Redis server answers on " + HOST + ":" + port);
        }
    }

    private static boolean answers(int port) {
        try {
            return "PONG".equals(onServer(port, Jedis::ping));
        } catch (RuntimeException e) {
            return false;
        }
    }
}

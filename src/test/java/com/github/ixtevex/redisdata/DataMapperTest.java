/*
 * Checks that each per-class value mapper in the shared factory writes a value that reads back
 * equal. Where the stored form is plain, a separate connection also checks the exact text or bytes
 * on the server. Every test goes through setAndGet, which binds a string command to the factory's
 * session factory and runs SET then GET inside the direct scope.
 */
package com.github.ixtevex.redisdata;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.github.ixtevex.redisdata.RedisTestSupport.Point;
import com.github.ixtevex.redisdata.binding.CommandBindingFactory;
import com.github.ixtevex.redisdata.command.StringCommand;
import com.github.ixtevex.redisdata.datamapper.DataMapper;
import com.github.ixtevex.redisdata.datamapper.StringValueOfDataMapper;
import com.github.ixtevex.redisdata.exception.DataMapperNotSupportedException;
import com.github.ixtevex.redisdata.jedis.JedisRedisDataFactory;
import com.github.ixtevex.redisdata.jedis.response.JedisByteArrayToStringResponse;
import com.github.ixtevex.redisdata.jedis.response.JedisImmediateResponse;
import com.github.ixtevex.redisdata.response.Response;
import com.google.common.base.Charsets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

/**
 * The value mappers that the shared factory maps per class, each writing a value and reading it back.
 */
public class DataMapperTest {

    private static <K, V> V setAndGet(Class<K> keyClass, K key, Class<V> valueClass, V value) {
        final StringCommand<K, V> strings =
                CommandBindingFactory.createStringCommandBinding(RedisTestSupport.FACTORY.getSessionFactory(), keyClass, valueClass);
        // The lambda cannot assign a local, so the GET response is collected here and read after
        // the scope returns.
        final List<Response<V>> read = new ArrayList<>();
        RedisTestSupport.SCOPES.direct(() -> {
            strings.set(key, value);
            read.add(strings.get(key));
        });
        // Read only once the scope has returned and its commands have run.
        return read.get(0).get();
    }

    @Test
    public void jacksonJson() {
        final Point point = new Point();
        point.x = 1;
        point.y = 2;
        final Point read = setAndGet(Long.class, 201L, Point.class, point);
        assertEquals(Arrays.asList(1, 2), Arrays.asList(read.x, read.y));
        // The Long key 201 is stored as the text "201", and the Point as Jackson JSON.
        assertEquals("{\"x\":1,\"y\":2}", RedisTestSupport.onServer(RedisTestSupport.PORT, jedis -> jedis.get("201")));
    }

    @Test
    public void jdkSerialisation() {
        final ArrayList<String> list = new ArrayList<>(Arrays.asList("a", "b"));
        assertEquals(list, setAndGet(Long.class, 202L, ArrayList.class, list));
    }

    @Test
    public void fst() {
        final HashMap<String, Integer> map = new HashMap<>(Collections.singletonMap("a", 1));
        assertEquals(map, setAndGet(Long.class, 203L, HashMap.class, map));
    }

    @Test
    public void byteArrayAsKeyAndValueMapper() {
        final byte[] value = {0, -1, 2};
        // The key holds a zero byte, so it matches only if the byte[] mapper passes key bytes
        // through unchanged; the next assertion reads the same bytes with a plain connection.
        assertArrayEquals(value, setAndGet(byte[].class, new byte[]{'k', 0}, byte[].class, value));
        assertArrayEquals(value, RedisTestSupport.onServer(RedisTestSupport.PORT, jedis -> jedis.get(new byte[]{'k', 0})));
    }

    @Test
    public void aMapperThatDoesNotSupportAClassIsRefused() {
        try {
            // Object has no per-class value mapper here, and the write is expected to be refused
            // with DataMapperNotSupportedException.
            setAndGet(Long.class, 204L, Object.class, new Object());
            fail("no exception");
        } catch (DataMapperNotSupportedException expected) {
        }
        final DataMapper mapper = new StringValueOfDataMapper();
        try {
            // Mapping Object.class to the StringValueOf mapper is expected to fail already in the
            // constructor, before any command runs.
            new JedisRedisDataFactory(RedisTestSupport.POOL, mapper, mapper, Collections.<Class, DataMapper>singletonMap(Object.class, mapper),
                    Collections.<Class, DataMapper>emptyMap());
            fail("no exception");
        } catch (DataMapperNotSupportedException expected) {
        }
    }

    @Test
    public void theReplyForAMissingKeyDecodesToANullString() {
        final byte[] reply = RedisTestSupport.onServer(RedisTestSupport.PORT, jedis -> jedis.get(new byte[]{'n', 0}));
        // No test writes this key, so GET replies null, and the decoded string must be null too
        // rather than an exception.
        assertNull(new JedisByteArrayToStringResponse(new JedisImmediateResponse<byte[]>(reply), Charsets.UTF_8).get());
    }
}

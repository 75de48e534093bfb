package com.github.ixtevex.redisdata;

import static org.junit.Assert.assertEquals;

import com.github.ixtevex.redisdata.annotation.RedisData;
import com.github.ixtevex.redisdata.binding.CommandBindingFactory;
import com.github.ixtevex.redisdata.command.StringCommand;
import com.github.ixtevex.redisdata.exception.session.SessionNotOpenExcpetion;

import org.junit.Test;

public class LibraryStartTest {

    private final StringCommand<Long, Long> strings =
            CommandBindingFactory.createStringCommandBinding(RedisTestSupport.FACTORY.getSessionFactory(), Long.class, Long.class);

    @RedisData
    public Long setAndGet(Long key, Long value) {
        strings.set(key, value);
        assertEquals(1, RedisTestSupport.POOL.getNumActive());
        return strings.get(key).get();
    }

    @Test
    public void aCommandRunsOnAPooledConnectionInsideTheScope() {
        assertEquals(Long.valueOf(42), setAndGet(1L, 42L));
        assertEquals("42", RedisTestSupport.onServer(RedisTestSupport.PORT, jedis -> jedis.get("1")));
        assertEquals(0, RedisTestSupport.POOL.getNumActive());
    }

    @Test(expected = SessionNotOpenExcpetion.class)
    public void aCommandOutsideAnyScopeFails() {
        strings.get(1L);
    }
}

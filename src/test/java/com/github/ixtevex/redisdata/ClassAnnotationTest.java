/*
 * Shows that a class annotated with `@RedisData` can call a binding from a public method, a
 * private method and a static method, and read each response with `get()` at once. The test ends
 * by asserting the pool has no active connection, so none of these calls leaves one borrowed.
 */
package com.github.ixtevex.redisdata;

import static org.junit.Assert.assertEquals;

import com.github.ixtevex.redisdata.annotation.RedisData;
import com.github.ixtevex.redisdata.binding.CommandBindingFactory;
import com.github.ixtevex.redisdata.command.StringCommand;

import org.junit.Test;

public class ClassAnnotationTest {

    @RedisData
    public static class Counter {
        private static final StringCommand<Long, Long> STRINGS =
                CommandBindingFactory.createStringCommandBinding(RedisTestSupport.FACTORY.getSessionFactory(), Long.class, Long.class);

        /**
         * Both increments go through the private method, so a private call inside the annotated
         * class is covered too.
         */
        public Long incrementTwice(Long key) {
            increment(key);
            return increment(key);
        }

        private Long increment(Long key) {
            return STRINGS.incr(key).get();
        }

        public static Long read(Long key) {
            return STRINGS.get(key).get();
        }
    }

    @Test
    public void publicPrivateAndStaticMethodsOfAnAnnotatedClassRunInAScope() {
        // Key 401 must be absent beforehand, so the two increments give 1 and then 2.
        assertEquals(Long.valueOf(2), new Counter().incrementTwice(401L));
        assertEquals(Long.valueOf(2), Counter.read(401L));
        // Zero active connections means every scope opened by the calls above returned its
        // connection to the pool.
        assertEquals(0, RedisTestSupport.POOL.getNumActive());
    }
}

/*
 * Checks the two argument checks a command binding applies before a command reaches the server:
 * null arguments, and keys or values of a class other than the binding's. Each case runs one
 * command through `thrownBy` and inspects the exception class and, where it is fixed, its message.
 * The messages come from the argument names the binding passes to its checks.
 */
package com.github.ixtevex.redisdata;

import static org.junit.Assert.assertEquals;

import com.github.ixtevex.redisdata.binding.CommandBindingFactory;
import com.github.ixtevex.redisdata.command.StringCommand;
import com.github.ixtevex.redisdata.exception.session.SessionTypeExcpetion;
import com.github.ixtevex.redisdata.request.BinaryOperation;
import com.google.common.collect.ImmutableMap;

import org.junit.Test;

public class ArgumentCheckTest {

    private final StringCommand<Long, Long> strings =
            CommandBindingFactory.createStringCommandBinding(RedisTestSupport.FACTORY.getSessionFactory(), Long.class, Long.class);

    /**
     * The raw cast drops the `Long` type parameters, so the compiler accepts `String` keys and
     * values and only the runtime class check can reject them.
     */
    @SuppressWarnings("unchecked")
    private final StringCommand<Object, Object> unchecked = (StringCommand) strings;

    /**
     * Returns the exception thrown while the command runs in a direct scope; if none is thrown,
     * the `AssertionError` fails the test.
     */
    private static Exception thrownBy(Runnable command) {
        try {
            RedisTestSupport.SCOPES.direct(command);
        } catch (Exception e) {
            return e;
        }
        throw new AssertionError("no exception");
    }

    @Test
    public void aNullArgumentIsRejectedByName() {
        final Exception e = thrownBy(() -> strings.set(301L, null));
        assertEquals(NullPointerException.class, e.getClass());
        assertEquals("value must not be null", e.getMessage());
        // The `(Long[])` cast makes the varargs array itself null, so the check names `keys`, not
        // a single element.
        assertEquals("keys must not be null", thrownBy(() -> strings.mGet((Long[]) null)).getMessage());
    }

    @Test
    public void anArgumentOfAnotherClassThanTheBindingsIsRejected() {
        // `bitOp` gets a `String` among its source keys and `mSet` gets a `String` value in its
        // map, so both array elements and map values are checked, not only single keys.
        for (Runnable command : new Runnable[]{
                () -> unchecked.bitOp(BinaryOperation.OR, 302L, 303L, "304"),
                () -> unchecked.mSet(ImmutableMap.of(302L, "1"))}) {
            assertEquals(SessionTypeExcpetion.class, thrownBy(command).getClass());
        }
        final Exception e = thrownBy(() -> unchecked.set("302", 1L));
        assertEquals(SessionTypeExcpetion.class, e.getClass());
        assertEquals("key must be an instance of java.lang.Long", e.getMessage());
    }
}

/*
 * Checks transactional @RedisData scopes. Commands are queued and run only when the method
 * returns. A method that throws leaves nothing written and no borrowed connection. A Redis error
 * reaches the caller as a ClientException: at the call in a direct scope, and when the response is
 * read in transactional and pipelined ones. Each test uses its own key on the shared server.
 */
package com.github.ixtevex.redisdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.github.ixtevex.redisdata.annotation.RedisData;
import com.github.ixtevex.redisdata.binding.CommandBindingFactory;
import com.github.ixtevex.redisdata.command.ListCommand;
import com.github.ixtevex.redisdata.command.StringCommand;
import com.github.ixtevex.redisdata.exception.ClientException;
import com.github.ixtevex.redisdata.exception.DataNotReadyException;
import com.github.ixtevex.redisdata.response.Response;
import com.github.ixtevex.redisdata.response.Status;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;

public class TransactionTest {

    private final StringCommand<Long, Long> strings =
            CommandBindingFactory.createStringCommandBinding(RedisTestSupport.FACTORY.getSessionFactory(), Long.class, Long.class);
    private final ListCommand<Long, Long> lists =
            CommandBindingFactory.createListCommandBinding(RedisTestSupport.FACTORY.getSessionFactory(), Long.class, Long.class);

    @RedisData(transactional = true)
    public Response<Long> incrementTwice(Long key) {
        strings.incr(key);
        final Response<Long> second = strings.incr(key);
        // The key is still absent on the server while the method runs, so neither INCR has been
        // applied yet.
        assertNull(RedisTestSupport.onServer(RedisTestSupport.PORT, jedis -> jedis.get(key.toString())));
        try {
            // Before the transaction ends the response holds no value, so reading it throws
            // DataNotReadyException.
            second.get();
            fail("read before EXEC");
        } catch (DataNotReadyException expected) {
        }
        return second;
    }

    @Test
    public void aTransactionRunsItsCommandsWhenTheMethodReturns() {
        // The key starts absent, so the two increments give 1 and then 2.
        assertEquals(Long.valueOf(2), incrementTwice(101L).get());
        assertEquals("2", RedisTestSupport.onServer(RedisTestSupport.PORT, jedis -> jedis.get("101")));
    }

    @RedisData(transactional = true)
    public void setThenFail(Long key) {
        strings.set(key, 1L);
        throw new IllegalStateException("fails");
    }

    @RedisData(transactional = true, pipelined = true)
    public void setThenFailPipelined(Long key) {
        strings.set(key, 1L);
        throw new IllegalStateException("fails");
    }

    @Test
    public void aFailingMethodDiscardsItsTransactionAndThrowsToTheCaller() {
        // The same check runs for the plain and the pipelined transaction.
        for (Consumer<Long> method : Arrays.<Consumer<Long>>asList(this::setThenFail, this::setThenFailPipelined)) {
            try {
                method.accept(102L);
                fail("no exception");
            } catch (IllegalStateException e) {
                assertEquals("fails", e.getMessage());
            }
            // The queued SET of 1 never reaches the server, and the connection is back in the
            // pool.
            assertNull(RedisTestSupport.onServer(RedisTestSupport.PORT, jedis -> jedis.get("102")));
            assertEquals(0, RedisTestSupport.POOL.getNumActive());
        }
    }

    @Test
    public void aRedisErrorReachesTheCallerAsClientException() {
        // Key 103 is made a hash, so INCR and LPUSH on it get a WRONGTYPE error.
        RedisTestSupport.onServer(RedisTestSupport.PORT, jedis -> jedis.hset("103", "1", "1"));
        try {
            // In the direct scope the error comes out of the scope call itself.
            RedisTestSupport.SCOPES.direct(() -> strings.incr(103L));
            fail("no exception");
        } catch (ClientException e) {
            assertEquals(Status.Type.WRONGTYPE, e.getStatus().getType());
        }
        for (Consumer<Runnable> scope : Arrays.<Consumer<Runnable>>asList(RedisTestSupport.SCOPES::transactional,
                RedisTestSupport.SCOPES::pipelined)) {
            final List<Response<Long>> pushed = new ArrayList<>();
            // Here the scope returns without throwing; the error waits in the response until it is
            // read.
            scope.accept(() -> pushed.add(lists.lPush(103L, 1L)));
            try {
                pushed.get(0).get();
                fail("no exception");
            } catch (ClientException e) {
                assertEquals(Status.Type.WRONGTYPE, e.getStatus().getType());
            }
        }
    }
}

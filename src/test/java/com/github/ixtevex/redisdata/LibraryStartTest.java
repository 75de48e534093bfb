/*
 * Checks how the aspect ties commands to pooled connections. Inside a @RedisData method a command
 * borrows one connection, which goes back to the pool when the method ends. Outside any scope a
 * command fails. A connection that could not be opened is discarded without a second exception.
 */
package com.github.ixtevex.redisdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.github.ixtevex.redisdata.annotation.RedisData;
import com.github.ixtevex.redisdata.binding.CommandBindingFactory;
import com.github.ixtevex.redisdata.command.StringCommand;
import com.github.ixtevex.redisdata.exception.session.SessionNotOpenExcpetion;
import com.github.ixtevex.redisdata.jedis.DefaultJedisConnectionPool;
import com.github.ixtevex.redisdata.jedis.JedisTransactionManager;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.Test;

import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.exceptions.JedisConnectionException;

public class LibraryStartTest {

    /**
     * Built outside any scope; only running its commands needs one.
     */
    private final StringCommand<Long, Long> strings =
            CommandBindingFactory.createStringCommandBinding(RedisTestSupport.FACTORY.getSessionFactory(), Long.class, Long.class);

    @RedisData
    public Long setAndGet(Long key, Long value) {
        strings.set(key, value);
        // After the SET, the open scope holds exactly one borrowed connection.
        assertEquals(1, RedisTestSupport.POOL.getNumActive());
        return strings.get(key).get();
    }

    @Test
    public void aCommandRunsOnAPooledConnectionInsideTheScope() {
        assertEquals(Long.valueOf(42), setAndGet(1L, 42L));
        assertEquals("42", RedisTestSupport.onServer(RedisTestSupport.PORT, jedis -> jedis.get("1")));
        // No active connections after the method returns shows the aspect handed the connection
        // back.
        assertEquals(0, RedisTestSupport.POOL.getNumActive());
    }

    @Test(expected = SessionNotOpenExcpetion.class)
    public void aCommandOutsideAnyScopeFails() {
        strings.get(1L);
    }

    /** The aspect discards the connection when openConnection fails; that must leave the pool's exception alone. */
    @Test
    public void aConnectionThatCouldNotBeOpenedIsDiscardedWithoutAFailureOfItsOwn() throws IOException {
        final int closedPort;
        // Port 0 lets the system pick a free port; closing the socket leaves nothing listening
        // there.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        try (JedisPool pool = new JedisPool(new JedisPoolConfig(), RedisTestSupport.HOST, closedPort)) {
            final JedisTransactionManager manager = new JedisTransactionManager(new DefaultJedisConnectionPool(pool));
            try {
                manager.openConnection();
                fail("nothing listens on port " + closedPort);
            } catch (JedisConnectionException e) {
                // Only JedisConnectionException is caught, so any exception thrown here would fail
                // the test.
                manager.discardConnection(e);
            }
            // No connection is left marked open after the discard.
            assertFalse(manager.connectionOpen());
        }
    }
}

/*
 * Opens, ends and discards Jedis connections, MULTI/EXEC transactions and pipelines, storing them
 * through the bookkeeping methods it inherits and borrowing connections from a ConnectionPool. A
 * connection must be opened first, since transactions and pipelines are created from
 * getCurrentConnection(). While a pipeline is open, transaction commands are queued on that
 * pipeline and no separate Transaction is recorded.
 */
package com.github.ixtevex.redisdata.jedis;

import com.github.ixtevex.redisdata.ConnectionPool;
import com.github.ixtevex.redisdata.transaction.AbstractTransactionManger;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.Pipeline;
import redis.clients.jedis.Transaction;

public class JedisTransactionManager extends AbstractTransactionManger<Jedis, Transaction, Pipeline> {

    private final ConnectionPool<Jedis> connectionPool;

    public JedisTransactionManager(ConnectionPool<Jedis> connectionPool) {
        this.connectionPool = connectionPool;
    }

    @Override
    public void openConnection() {
        addConnection(connectionPool.getConnection());
    }

    @Override
    public void closeConnection() {
        // The removed connection is returned as healthy.
        connectionPool.returnConnection(removeConnection());
    }

    @Override
    public void discardConnection(Throwable throwable) {
        // The guard makes discarding with no open connection do nothing, instead of returning null
        // to the pool as broken.
        if (connectionOpen()) {
            connectionPool.returnBrokenConnection(removeConnection());
        }
    }

    @Override
    public boolean connectionOpen() {
        return getCurrentConnection() != null;
    }

    @Override
    public void startTransaction() {
        // Inside a pipeline, MULTI is queued on it and nothing is recorded, so transactionOpen
        // stays false.
        if (!pipelineOpen()) {
            mapTransaction(getCurrentConnection().multi());
        } else {
            getCurrentPipeline().multi();
        }
    }

    @Override
    public void executeTransaction() {
        // The pipelined EXEC is only queued; it is sent when executePipeline syncs.
        if (!pipelineOpen()) {
            removeTransaction().exec();
        } else {
            getCurrentPipeline().exec();
        }
    }

    @Override
    public void discardTransaction(Throwable throwable) {
        // A recorded Transaction is discarded only outside a pipeline. Inside one, DISCARD is
        // queued on the pipeline.
        if (!pipelineOpen() && transactionOpen()) {
            removeTransaction().discard();
        } else if (pipelineOpen()) {
            getCurrentPipeline().discard();
        }
    }

    @Override
    public boolean transactionOpen() {
        return getCurrentTransaction() != null;
    }

    @Override
    public void startPipeline() {
        // Needs an open connection; a null one fails here.
        mapPipeline(getCurrentConnection().pipelined());
    }

    @Override
    public void executePipeline() {
        // Sends every queued command and reads all replies; the replies are dropped.
        removePipeline().syncAndReturnAll();
    }

    @Override
    public void discardPipeline(Throwable throwable) {
        if (pipelineOpen()) {
            // The pipeline is only unregistered, so its queued commands are never sent.
            removePipeline();
        }
    }

    @Override
    public boolean pipelineOpen() {
        return getCurrentPipeline() != null;
    }
}

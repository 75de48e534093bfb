/*
 * Drives the connection, pipeline and transaction steps around a call according to a RedisData
 * annotation and a shared transactionManager that subclasses set. The before advice opens the
 * connection, then starts the pipeline, then the transaction; the after advice finishes them in
 * reverse, so the transaction runs inside the pipeline before the connection closes. On failure
 * each step is discarded in that same inner-first order, and errors from the Jedis client are
 * wrapped.
 */
package com.github.ixtevex.redisdata.signalizer;

import com.github.ixtevex.redisdata.annotation.RedisData;
import com.github.ixtevex.redisdata.exception.ClientException;
import com.github.ixtevex.redisdata.response.Status;
import com.github.ixtevex.redisdata.transaction.TransactionManager;

import java.lang.reflect.Method;

import redis.clients.jedis.exceptions.JedisException;

public abstract class AbstractRedisDataSignalizer {

    protected TransactionManager transactionManager;

    protected void redisTransactionalBeforeAdvice(RedisData redisData) throws Throwable {
        transactionManager.openConnection();
        if (redisData.pipelined()) {
            transactionManager.startPipeline();
        }
        if (redisData.transactional()) {
            transactionManager.startTransaction();
        }
    }

    protected void redisTransactionalAfterAdvice(RedisData redisData) throws Throwable {
        if (redisData.transactional()) {
            transactionManager.executeTransaction();
        }
        if (redisData.pipelined()) {
            transactionManager.executePipeline();
        }
        transactionManager.closeConnection();
    }

    /**
     * Other throwables pass through without a new exception, leaving the caller to rethrow them.
     */
    protected void redisTransactionalAfterThrowing(Throwable throwable, RedisData redisData) {
        if (redisData.transactional()) {
            transactionManager.discardTransaction(throwable);
        }
        if (redisData.pipelined()) {
            transactionManager.discardPipeline(throwable);
        }
        transactionManager.discardConnection(throwable);
        // wrap errors of the underlying redis client
        if (throwable instanceof JedisException) {
            // Status.parse takes the message's first word as the status type, so a message
            // starting with "WRONGTYPE" yields that type and the rest as its text.
            throw new ClientException(Status.parse(throwable.getMessage()), "Something went wrong with the underlying redis client.", throwable);
        }
    }

    protected RedisData retrieveRedisTransactionalAnnotation(Method method) {
        RedisData classAnnotation = method.getDeclaringClass().getAnnotation(RedisData.class);
        RedisData methodAnnotation = method.getAnnotation(RedisData.class);
        // A method annotation overrides the class annotation; null comes back when neither exists.
        return methodAnnotation != null?methodAnnotation: classAnnotation;
    }

}

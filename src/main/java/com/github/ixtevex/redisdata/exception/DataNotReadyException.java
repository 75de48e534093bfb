package com.github.ixtevex.redisdata.exception;

/**
 * Thrown when a response is read before its transaction or pipeline has been executed.
 */
public class DataNotReadyException extends RedisDataException {
    public DataNotReadyException(String s) {
        super(s);
    }
}

package com.github.ixtevex.redisdata.exception;

/**
 * Thrown by a DataMapper that cannot turn an object into bytes or back.
 */
public class DataMapperException extends RedisDataException {
    public DataMapperException(String s) {
        super(s);
    }

    public DataMapperException(String s, Throwable throwable) {
        super(s, throwable);
    }
}

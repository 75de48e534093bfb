package com.github.ixtevex.redisdata.exception;

/**
 * Base of the library's exceptions; unchecked, since they are thrown from command methods that
 * declare none.
 */
public class RedisDataException extends RuntimeException {
    public RedisDataException() {
    }

    public RedisDataException(String s) {
        super(s);
    }

    public RedisDataException(String s, Throwable throwable) {
        super(s, throwable);
    }

    public RedisDataException(Throwable throwable) {
        super(throwable);
    }
}

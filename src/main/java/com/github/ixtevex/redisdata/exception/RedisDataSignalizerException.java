/*
 * RedisDataException subtype with no state of its own; its four constructors forward message and
 * cause to the parent.
 */
package com.github.ixtevex.redisdata.exception;

public class RedisDataSignalizerException extends RedisDataException {
    public RedisDataSignalizerException() {
    }

    public RedisDataSignalizerException(String s) {
        super(s);
    }

    public RedisDataSignalizerException(String s, Throwable throwable) {
        super(s, throwable);
    }

    public RedisDataSignalizerException(Throwable throwable) {
        super(throwable);
    }
}

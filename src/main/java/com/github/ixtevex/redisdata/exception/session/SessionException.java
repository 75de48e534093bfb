/*
 * Unchecked because it extends RedisDataException; it adds no state, and each of its four
 * constructors passes straight to the matching parent one.
 */
package com.github.ixtevex.redisdata.exception.session;

import com.github.ixtevex.redisdata.exception.RedisDataException;

public class SessionException extends RedisDataException {
    public SessionException() {
    }

    public SessionException(String s) {
        super(s);
    }

    public SessionException(String s, Throwable throwable) {
        super(s, throwable);
    }

    public SessionException(Throwable throwable) {
        super(throwable);
    }
}

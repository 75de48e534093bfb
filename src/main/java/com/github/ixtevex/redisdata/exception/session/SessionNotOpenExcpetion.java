/*
 * Thrown by JedisSessionFactory when a session is requested with no open connection. It adds no
 * fields and passes message and cause to SessionException.
 */
package com.github.ixtevex.redisdata.exception.session;

public class SessionNotOpenExcpetion extends SessionException {
    public SessionNotOpenExcpetion() {
    }

    public SessionNotOpenExcpetion(String s) {
        super(s);
    }

    public SessionNotOpenExcpetion(String s, Throwable throwable) {
        super(s, throwable);
    }

    public SessionNotOpenExcpetion(Throwable throwable) {
        super(throwable);
    }
}

/*
 * SessionException subtype with no extra fields; each constructor passes its message and cause to
 * SessionException, so the type alone tells this failure apart.
 */
package com.github.ixtevex.redisdata.exception.session;

public class SessionInitializationExcpetion extends SessionException {
    public SessionInitializationExcpetion() {
    }

    public SessionInitializationExcpetion(String s) {
        super(s);
    }

    public SessionInitializationExcpetion(String s, Throwable throwable) {
        super(s, throwable);
    }

    public SessionInitializationExcpetion(Throwable throwable) {
        super(throwable);
    }
}

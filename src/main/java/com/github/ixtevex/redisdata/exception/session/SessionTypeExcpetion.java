/*
 * SessionException subtype without fields of its own; its constructors hand message and cause
 * unchanged to the parent class.
 */
package com.github.ixtevex.redisdata.exception.session;

public class SessionTypeExcpetion extends SessionException {
    public SessionTypeExcpetion() {
    }

    public SessionTypeExcpetion(String s) {
        super(s);
    }

    public SessionTypeExcpetion(String s, Throwable throwable) {
        super(s, throwable);
    }

    public SessionTypeExcpetion(Throwable throwable) {
        super(throwable);
    }
}

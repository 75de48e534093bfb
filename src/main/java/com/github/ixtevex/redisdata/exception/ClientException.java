/*
 * An exception that carries a response Status along with the usual message and cause. Each
 * constructor stores the status, and getStatus returns it unchanged.
 */
package com.github.ixtevex.redisdata.exception;

import com.github.ixtevex.redisdata.response.Status;

public class ClientException extends RedisDataException {

    private final Status status;

    public ClientException(Status status, String message) {
        super(message);
        this.status = status;
    }

    public ClientException(Status status, String message, Throwable cause) {
        super(message, cause);
        this.status = status;
    }

    public ClientException(Status status, Throwable cause) {
        super(cause);
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}

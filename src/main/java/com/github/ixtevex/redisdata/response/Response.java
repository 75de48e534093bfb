package com.github.ixtevex.redisdata.response;

/**
 * Represents the response by the server to a given request.
 */
public interface Response<V> {

    /**
     * Retrieves the response value.
     * @return the repsonse value
     */
    V get();
}

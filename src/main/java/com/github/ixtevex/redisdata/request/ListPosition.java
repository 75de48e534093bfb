package com.github.ixtevex.redisdata.request;

/**
 * Enum describing the position value of list entries when being inserted to an existing list of data.
 */
public enum ListPosition {
    /**
     * Relative to an existing element of the list, not to an index.
     */
    BEFORE, AFTER
}

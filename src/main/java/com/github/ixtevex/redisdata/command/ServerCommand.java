/*
 * Declares no commands yet; it takes the same key and value type parameters as the other command
 * interfaces.
 */
package com.github.ixtevex.redisdata.command;

public interface ServerCommand<K, V> {

}

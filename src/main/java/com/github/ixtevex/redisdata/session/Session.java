package com.github.ixtevex.redisdata.session;

import com.github.ixtevex.redisdata.command.HashCommand;
import com.github.ixtevex.redisdata.command.KeyCommand;
import com.github.ixtevex.redisdata.command.ListCommand;
import com.github.ixtevex.redisdata.command.SetCommand;
import com.github.ixtevex.redisdata.command.SortedSetCommand;
import com.github.ixtevex.redisdata.command.StringCommand;

/**
 * Actual session interface against redis used by
 * its implementations against the underlying databases.
 */
public interface Session<K, V> extends KeyCommand<K, V>, StringCommand<K, V>, ListCommand<K, V>, SetCommand<K, V>, SortedSetCommand<K, V>, HashCommand<K, V> { }

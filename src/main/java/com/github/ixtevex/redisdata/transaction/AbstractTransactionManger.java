/*
 * Keeps, for each thread, a stack of open connections and, for each connection, its current
 * transaction and pipeline, so that subclasses can nest connections. The connection on top of the
 * stack is the current one. Transaction and pipeline lookups, mappings and removals all key on
 * that connection, so a transaction or pipeline must be removed while the same connection is still
 * on top. Each thread-local is cleared as soon as its stack or map becomes empty, so a thread that
 * has closed everything keeps no state.
 */
package com.github.ixtevex.redisdata.transaction;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public abstract class AbstractTransactionManger<C, T, P> implements TransactionManager<C, T, P> {

    /**
     * The most recently added connection sits on top; nested opens push and closes pop in reverse
     * order.
     */
    private final ThreadLocal<Stack<C>> threadLocalConnectionStack = new ThreadLocal<>();
    private final ThreadLocal<Map<C, T>> threadLocalConnectionTransactionMap = new ThreadLocal<>();
    private final ThreadLocal<Map<C, P>> threadLocalConnectionPipelineMap = new ThreadLocal<>();

    @Override
    public C getCurrentConnection () {
        return get(threadLocalConnectionStack);
    }

    @Override
    public T getCurrentTransaction () {
        return get(threadLocalConnectionTransactionMap, getCurrentConnection());
    }

    @Override
    public P getCurrentPipeline () {
        return get(threadLocalConnectionPipelineMap, getCurrentConnection());
    }

    protected void addConnection (final C connection) {
        add(threadLocalConnectionStack, connection);
    }

    protected C removeConnection () {
        return remove(threadLocalConnectionStack);
    }

    protected void mapTransaction (final T transaction) {
        add(threadLocalConnectionTransactionMap, getCurrentConnection(), transaction);
    }

    protected T removeTransaction () {
        return remove(threadLocalConnectionTransactionMap, getCurrentConnection());
    }

    protected void mapPipeline (final P pipeline) {
        add(threadLocalConnectionPipelineMap, getCurrentConnection(), pipeline);
    }

    protected P removePipeline () {
        return remove(threadLocalConnectionPipelineMap, getCurrentConnection());
    }

    private <K, V> void add (final ThreadLocal<Map<K, V>> threadLocalMap, final K key, final V value) {
        if (threadLocalMap.get() == null) {
            threadLocalMap.set(new HashMap<>());
        }
        threadLocalMap.get().put(key, value);
    }

    private <K, V> V remove (final ThreadLocal<Map<K, V>> threadLocalMap, final K key) {
        // Requires an earlier add on this thread, because the map exists only while it holds
        // entries.
        final V value = threadLocalMap.get().remove(key);
        if (threadLocalMap.get().isEmpty()) {
            threadLocalMap.remove();
        }
        return value;
    }

    private <K, V> V get (final ThreadLocal<Map<K, V>> threadLocalMap, final K key) {
        // Yields null both when the thread has no map and when the key is not mapped.
        return threadLocalMap.get() != null ? threadLocalMap.get().get(key) : null;
    }

    private <V> void add (final ThreadLocal<Stack<V>> threadLocalStack, final V value) {
        if (threadLocalStack.get() == null) {
            threadLocalStack.set(new Stack<>());
        }
        threadLocalStack.get().push(value);
    }

    private <V> V remove (final ThreadLocal<Stack<V>> threadLocalStack) {
        // Requires a connection to have been added on this thread, because the stack is discarded
        // once emptied.
        final V value = threadLocalStack.get().pop();
        if (threadLocalStack.get().isEmpty()) {
            threadLocalStack.remove();
        }
        return value;
    }

    private <V> V get (final ThreadLocal<Stack<V>> threadLocalStack) {
        // Returns null when this thread has no open connection.
        return threadLocalStack.get() != null ? threadLocalStack.get().peek() : null;
    }

}

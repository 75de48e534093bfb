package com.github.ixtevex.redisdata.command;

import com.github.ixtevex.redisdata.request.ListPosition;
import com.github.ixtevex.redisdata.response.LPair;
import com.github.ixtevex.redisdata.response.Response;
import com.github.ixtevex.redisdata.response.Status;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * Parameter order differs from Redis in two places. lRem takes (key, value, count) where LREM is
 * key count value. lSet takes (key, value, index) where LSET is key index value. lRem counts from
 * the head when count is positive, from the tail when negative, and removes all matches at 0.
 * Ranges in lRange and lTrim include both ends and accept negative offsets. For example,
 * lRange(key, 0, 2) returns three elements, and lRange(key, 0, -1) returns the whole list. lPushX
 * and rPushX push nothing and return 0 when the key is absent. The blocking pops hold their
 * connection until an element arrives or the timeout passes. A Redis timeout of 0 means wait
 * indefinitely.
 */
public interface ListCommand<K, V> extends KeyCommand<K, V> {

  /**
   * <code>BLPOP key [key ...] timeout</code>
   *
   * @return keyed value.
   */
  Response<LPair<K, V>> blPop(@Nonnull K... keys);

  /**
   * <code>BLPOP key [key ...] timeout (timeout setting)</code>
   *
   * @return keyed value.
   */
  Response<LPair<K, V>> blPop(@Nonnull K[] keys, int timeout);

  /**
   * <code>BRPOP key [key ...] timeout</code>
   *
   * @return keyed value.
   */
  Response<LPair<K, V>> brPop(@Nonnull K... keys);

  /**
   * <code>BRPOP key [key ...] timeout (timeout setting)</code>
   *
   * @return keyed value.
   */
  Response<LPair<K, V>> brPop(@Nonnull K[] keys, int timeout);

  /**
   * <code>BRPOPLPUSH source destination timeout</code>
   *
   * @return the element being popped from source and pushed to destination.
   */
  Response<V> brPopLPush(@Nonnull K source, @Nonnull K destination);

  /**
   * <code>BRPOPLPUSH source destination timeout</code>
   *
   * @return The return value is the element being popped from source and
   *          pushed to destination. If timeout is reached, a null reply is returned.
   */
  Response<V> brPopLPush(@Nonnull K source, @Nonnull K destination, int timeout);

  /**
   * <code>LINDEX key index</code>
   *
   * @return the requested element, or nil when index is out of range.
   */
  Response<V> lIndex(@Nonnull K key, long index);

  /**
   * <code>LINSERT key BEFORE|AFTER pivot value</code>
   *
   * @return the length of the list after the insert operation, or -1 when the
   *          value pivot was not found.
   */
  Response<Long> lInsert(@Nonnull K key, ListPosition position, @Nonnull V pivot, @Nonnull V value);

  /**
   * <code>LLEN key</code>
   *
   * @return the length of the list stored at key.
   */
  Response<Long> lLen(@Nonnull K key);

  /**
   * <code>LPOP key</code>
   *
   * @return the value or null if the key does not exist.
   */
  Response<V> lPop(@Nonnull K key);

  /**
   * <code>LPUSH key value [value ...]</code>
   *
   * @return the length of the list after the push operation.
   */
  Response<Long> lPush(@Nonnull K key, @Nonnull V... values);

  /**
   * <code>LPUSHX key value</code>
   *
   * @return the length of the list after the push operation.
   */
  Response<Long> lPushX(@Nonnull K key, @Nonnull V value);

  /**
   * <code>LRANGE key start stop</code>
   *
   * example:
   * Start and end can also be negative numbers indicating offsets from the end of the list, where -1 is the last
   * element of the list, -2 the penultimate element and so on.
   *
   * @return list of elements in the specified range.
   */
  Response<List<V>> lRange(@Nonnull K key, long start, long stop);

  /**
   * <code>LREM key count value</code>
   *
   * @return the number of removed elements.
   */
  Response<Long> lRem(@Nonnull K key, @Nonnull V value, long count);

  /**
   * <code>LSET key index value</code>
   */
  Response<Status> lSet(@Nonnull K key, @Nonnull V value, long index);

  /**
   * <code>LTRIM</code>
   *
   * Trim an existing list so that it will contain only the specified range of elements specified.
   */
  Response<Status> lTrim(@Nonnull K key, long start, long stop);

  /**
   * <code>RPOP key</code>
   *
   * @return the last element of the list or null if there is no key.
   */
  Response<V> rPop(@Nonnull K key);

  /**
   * <code>RPOPLPUSH source destination</code>
   *
   * @return the element being popped and pushed.
   */
  Response<V> rPopLPush(@Nonnull K source, @Nonnull K destination);

  /**
   * <code>RPUSH key value [value ...]</code>
   *
   * If key does not exist, it is created as empty list before performing the push operation.
   *
   * @return the length of the list after the push operation.
   */
  Response<Long> rPush(@Nonnull K key, @Nonnull V... values);

  /**
   * <code>RPUSHX key value</code>
   *
   * @return the length of the list after the push operation.
   */
  Response<Long> rPushX(@Nonnull K key, @Nonnull V value);
}

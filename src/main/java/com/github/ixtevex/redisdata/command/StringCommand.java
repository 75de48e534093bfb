package com.github.ixtevex.redisdata.command;

import com.github.ixtevex.redisdata.request.BinaryOperation;
import com.github.ixtevex.redisdata.response.Response;
import com.github.ixtevex.redisdata.response.Status;

import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * String commands on keys of type K holding values of type V. setEx and pSetEx take (key, value,
 * time), while SETEX and PSETEX take key time value. The int milliseconds of pSetEx cap the expiry
 * near 24.8 days. bitCount start and end are byte offsets, not bit offsets, so bitCount(key, 0, 0)
 * counts the set bits of the first byte only. getRange includes both ends. setBit returns the
 * previous bit as a boolean. incr, decr and their By forms treat a missing key as 0, so incr on a
 * new key returns 1 and decrBy(key, 3) on 10 returns 7. They fail on non-integer values or 64-bit
 * overflow. mSetNx sets all keys or none. setRange past the end pads with zero bytes.
 */
public interface StringCommand<K, V> extends KeyCommand<K, V> {

  /**
   * <code>APPEND key value</code>
   *
   * @return the length of key after the append operation.
   */
  Response<Long> append(@Nonnull K key, @Nonnull V value);

  /**
   * <code>BITCOUNT key [start end]</code>
   *
   * @return The number of bits set to 1.
   */
  Response<Long> bitCount(@Nonnull K key);

  /**
   * @return The number of bits set to 1.
   * @see #bitCount(Object)
   */
  Response<Long> bitCount(@Nonnull K key, long start, long end);

  /**
   * <code>BITOP operation destkey key [key ...]</code>
   *
   * @return the size of the string stored in the destination key.
   */
  Response<Long> bitOp(@Nonnull BinaryOperation operation, @Nonnull K destination, @Nonnull K... keys);

  /**
   * <code>DECR key</code>
   *
   * @return the value of key after the decrement.
   */
  Response<Long> decr(@Nonnull K key);

  /**
   * <code>DECRBY key decrement</code>
   *
   * @return the value of key after the decrement.
   */
  Response<Long> decrBy(@Nonnull K key, long decrement);

  /**
   * <code>GET key</code>
   *
   * @return The value.
   */
  Response<V> get(@Nonnull K key);

  /**
   * <code>GETBIT key offset</code>
   *
   * @return true if the bit is 1, false if the bit is 0.
   */
  Response<Boolean> getBit(@Nonnull K key, long offset);

  /**
   * <code>GETRANGE key start end</code>
   *
   * @return substring, or the empty string if key does not exist.
   */
  Response<V> getRange(@Nonnull K key, long start, long end);

  /**
   * <code>GETSET key value</code>
   *
   * @return The old value stored at key, or nil when key did not exist.
   */
  Response<V> getSet(@Nonnull K key, @Nonnull V value);

  /**
   * <code>INCR key</code>
   *
   * @return The value of key after the increment.
   */
  Response<Long> incr(@Nonnull K key);

  /**
   * <code>INCRBY key increment</code>
   *
   * @return the value at key after the increment.
   */
  Response<Long> incrBy(@Nonnull K key, long increment);

  /**
   * <code>INCRBYFLOAT key increment</code>
   *
   * @return the value of key after the increment.
   */
  Response<Double> incrByFloat(@Nonnull K key, double increment);

  /**
   * <code>MGET key1 [key2 ...]</code>
   *
   * @return list of values at the specified keys.
   */
  Response<List<V>> mGet(@Nonnull K... keys);

  /**
   * <code>MSET key value [key value ...]</code>
   *
   * @return Status code reply always OK since MSET can't fail.
   */
  Response<Status> mSet(@Nonnull Map<K, V> keyValues);

  /**
   * <code>MSETNX key value [key value ...]</code>
   *
   * @return if all the keys were set. if no key was set (at least one key already existed).
   */
  Response<Boolean> mSetNx(@Nonnull Map<K, V> keyValues);

  /**
   * <code>PSETEX key milliseconds value</code>
   *
   * @return OK if command executed successfully, or nil if expire could not be set.
   */
  Response<Status> pSetEx(@Nonnull K key, @Nonnull V value, int milliseconds);

  /**
   * <code>SET key value</code>
   *
   * @return OK if SET was executed correctly.
   */
  Response<Status> set(@Nonnull K key, @Nonnull V value);

  /**
   * <code>SETBIT key offset value</code>
   *
   * @return the original bit value stored at offset.
   */
  Response<Boolean> setBit(@Nonnull K key, long offset, boolean value);

  /**
   * <code>SETEX key seconds value</code>
   *
   * @return OK if SET was executed correctly.
   */
  Response<Status> setEx(@Nonnull K key, @Nonnull V value, int seconds);

  /**
   * <code>SETNX key value</code>
   *
   * @return if the key was set. if the key was not set.
   */
  Response<Boolean> setNx(@Nonnull K key, @Nonnull V value);

  /**
   * <code>SETRANGE key offset value</code>
   *
   * @return the length of the string after it was modified by the command.
   */
  Response<Long> setRange(@Nonnull K key, long offset, @Nonnull V value);

  /**
   * <code>STRLEN key</code>
   *
   * @return the length of the string stored at key, or 0 when key does not exist.
   */
  Response<Long> strLen(@Nonnull K key);
}

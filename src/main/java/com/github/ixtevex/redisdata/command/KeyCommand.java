package com.github.ixtevex.redisdata.command;

import com.github.ixtevex.redisdata.response.Encoding;
import com.github.ixtevex.redisdata.response.Response;
import com.github.ixtevex.redisdata.response.Status;
import com.github.ixtevex.redisdata.response.Type;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;

/**
 * Base of every typed command interface, so each binding proxy also delegates these calls. keys
 * works on String patterns and returns String names independent of K, using the given charset.
 * expireAt takes Unix time in seconds, while pexpireAt takes it in milliseconds. The int
 * milliseconds of pexpire cap the timeout at 2,147,483,647 ms, about 24.8 days. ttl and pttl
 * return -1 when the key has no expiry and -2 when the key does not exist. The output of dump is
 * the serializedValue that restore expects. A restore ttl of 0 sets no expiry. The two-argument
 * sort stores its result at destination, replacing what was there, and returns the stored count
 * instead of the elements.
 */
public interface KeyCommand<K, V> {

  /**
   * <code>DEL key</code>
   *
   * @return whether the key was removed.
   */
  Response<Boolean> del(@Nonnull K key);

  /**
   * Serialize the value stored at key in a Redis-specific format and return it to the user.
   *
   * @return the serialized value.
   */
  Response<byte[]> dump(@Nonnull K key);

  /**
   * <code>EXISTS key</code>
   *
   * @return whether the key exists.
   */
  Response<Boolean> exists(@Nonnull K key);

  /**
   * <code>EXPIRE key seconds</code>
   *
   * @return If key was removed or the timeout was
   *          set. If key does not exist or could not set the timeout
   */
  Response<Boolean> expire(@Nonnull K key, int seconds);

  /**
   * <code>EXPIREAT key timestamp</code>
   *
   * @return If the timeout was set or removed. If key does not exist or could not
   *          set the timeout.
   */
  Response<Boolean> expireAt(@Nonnull K key, long timestamp);

  /**
   * <code>KEYS pattern</code>
   *
   * @return Set of keys that match. Requires that charset be specified when calling this method.
   */
  Response<Set<String>> keys(@Nonnull String pattern, @Nonnull Charset charset);

  /**
   * <code>MIGRATE host port key destination-db timeout [COPY] [REPLACE]</code>
   *
   * @return The command returns OK on success, or NOKEY if no keys were found in the source instance.
   */
  Response<Status> migrate(@Nonnull K key, @Nonnull String host, int port, int destinationDb, int timeout);

  /**
   * <code>MOVE key db</code>
   *
   * @return 1 if the key was moved or 0 if the key was not moved because it is
   *          already alive in the target DB.
   */
  Response<Boolean> move(@Nonnull K key, int db);

  /**
   * <code>OBJECT REFCOUNT key</code>
   */
  Response<Long> objectRefCount(@Nonnull K key);

  /**
   * <code>OBJECT ENCODING key</code>
   *
   * @return encoding.
   */
  Response<Encoding> objectEncoding(@Nonnull K key);

  /**
   * <code>OBJECT IDLETIME key</code>
   */
  Response<Long> objectIdleTime(@Nonnull K key);

  /**
   * <code>PERSIST key</code>
   *
   * @return Returns if the timeout was removed. If key does not exist or does not have an associated
   *          timeout.
   */
  Response<Boolean> persist(@Nonnull K key);

  /**
   * <code>PEXPIRE key milliseconds</code>
   *
   * @return Returns if the timeout was set. If key does not exist or the
   *          timeout could not be set.
   */
  Response<Boolean> pexpire(@Nonnull K key, int milliseconds);

  /**
   * <code>PEXPIREAT key timestamp</code>
   *
   * @return If the timeout was set. If key does not exist or the
   *          timeout could not be set (see: EXPIRE).
   */
  Response<Boolean> pexpireAt(@Nonnull K key, long millisecondsTimestamp);

  /**
   * <code>PTTL key</code>
   *
   * @return The command returns the remaining time to live of a key that has an expire set, in milliseconds.
   */
  Response<Long> pttl(@Nonnull K key);

  /**
   * <code>RANDOMKEY</code>
   *
   * @return The key or null if database is empty.
   */
  Response<K> randomKey();

  /**
   * <code>RENAME key newkey</code>
   */
  Response<Status> rename(@Nonnull K key, @Nonnull K newKey);

  /**
   * <code>RENAMENX key newkey</code>
   */
  Response<Boolean> renameNx(@Nonnull K key, @Nonnull K newKey);

  /**
   * <code>RESTORE key ttl serialized-value</code>
   */
  Response<Status> restore(@Nonnull K key, byte[] serializedValue, int ttl);

  /**
   * <code>SORT key</code>
   *
   * @return sorted list of values.
   */
  Response<List<V>> sort(@Nonnull K key);

  /**
   * <code>SORT key BY pattern STORE destination</code>
   *
   * @return number of items actually stored.
   */
  Response<Long> sort(@Nonnull K key, @Nonnull K destination);

  /**
   * <code>TTL key</code>
   *
   * @return the remaining time in seconds or
   *          -2 if the key does not exist or an error condition.
   */
  Response<Long> ttl(@Nonnull K key);

  /**
   * <code>TYPE key</code>
   *
   * @return type of key.
   */
  Response<Type> type(@Nonnull K key);

  /**
   * Can be used to improve the use of watch.
   */
  Response<Boolean> lock(@Nonnull K key);

  /**
   * Internal release.
   */
  Response<Boolean> unlock(@Nonnull K key);
}

package com.github.ixtevex.redisdata.command;

import com.github.ixtevex.redisdata.response.Response;
import com.github.ixtevex.redisdata.response.Status;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;

/**
 * Hash commands on a single key. Field names share the key type K, while stored values use V.
 * Because it extends KeyCommand, a hash binding also carries del, expire, type and the other key
 * commands. hMGet answers in the order the fields were given, with null in place of each missing
 * field. For example, fields a, b, c where only b exists yield null, value of b, null. hMSet with
 * an empty map has no field pairs to send, which Redis rejects as a wrong number of arguments.
 * hIncrBy and hIncrByFloat treat a missing field as 0, so incrementing a new field by 5 yields 5.
 * They fail when the stored value is not a number.
 */
public interface HashCommand<K, V> extends KeyCommand<K, V> {

  /**
   * <code>HDEL key field [field ...]</code>
   *
   * @return Removes the specified fields from the hash stored at key.  Specified fields that do not exist
   *          within this hash are ignored. If key does not exist, it is treated as an empty hash and this command
   *          returns 0.
   */
  Response<Long> hDel(@Nonnull K key, @Nonnull K... fields);

  /**
   * <code>HEXISTS key field</code>
   *
   * @return Returns if field is an existing field in the hash stored at key.
   */
  Response<Boolean> hExists(@Nonnull K key, @Nonnull K field);

  /**
   * <code>HGET key field</code>
   *
   * @return Returns the value associated with field in the
   *          hash stored at key.
   */
  Response<V> hGet(@Nonnull K key, @Nonnull K field);

  /**
   * <code>HGETALL key</code>
   *
   * @return Returns all fields and values of the hash stored at key.
   */
  Response<Map<K, V>> hGetAll(@Nonnull K key);

  /**
   * <code>HINCRBY key field increment</code>
   *
   * @return Increments the number stored at field in the hash stored at key by
   *          increment. If key does not exist, a new key holding a hash is created. If field does not exist the value
   *          is set to 0 before the operation is performed.
   */
  Response<Long> hIncrBy(@Nonnull K key, @Nonnull K field, long increment);

  /**
   * <code>HINCRBYFLOAT key field increment</code>
   *
   * @return Increment the specified field of an hash stored at key, and representing a floating point number,
   *          by the specified increment. If the increment value is negative, the result is to have the hash field value
   *          decremented instead of incremented. If the field does not exist, it is set to 0 before performing the
   *          operation.
   */
  Response<Double> hIncrByFloat(@Nonnull K key, @Nonnull K field, double increment);

  /**
   * <code>HKEYS key</code>
   *
   * @return all field names in the hash stored at key.
   */
  Response<Set<K>> hKeys(@Nonnull K key);

  /**
   * <code>HLEN key</code>
   *
   * @return Returns the number of fields contained in the hash stored at key.
   */
  Response<Long> hLen(@Nonnull K key);

  /**
   * <code>HMGET key field [field ...]</code>
   *
   * @return Returns the values associated with the specified fields in the hash stored at key.
   *           For every field that does not exist in the hash, a nil value is returned.
   *           Because non-existing keys are treated as empty hashes, running HMGET against a non-existing
   *           key will return a list of nil values.
   */
  Response<List<V>> hMGet(@Nonnull K key, @Nonnull K... field);

  /**
   * <code>HMSET key field value [field value ...]</code>
   *
   * @return Sets the specified fields to their respective values in the hash stored at
   *           key. This command overwrites any specified fields already existing in the hash.
   *           If key does not exist, a new key holding a hash is created.
   */
  Response<Status> hMSet(@Nonnull K key, @Nonnull Map<K, V> fieldValues);

  /**
   * <code>HSET key field value</code>
   *
   * @return If field is a new field in the hash and value
   *          was set. If field already exists in the hash and the value was updated.
   */
  Response<Boolean> hSet(@Nonnull K key, @Nonnull K field, @Nonnull V value);

  /**
   * <code>HSETNX key field value</code>
   *
   * @return if field is a new field in the hash and value was
   *          set. If field already exists, this operation has no effect.
   */
  Response<Boolean> hSetNx(@Nonnull K key, @Nonnull K field, @Nonnull V value);

  /**
   * <code>HVALS key</code>
   *
   * @return list of values in the hash stored at key.
   */
  Response<List<V>> hVals(@Nonnull K key);
}

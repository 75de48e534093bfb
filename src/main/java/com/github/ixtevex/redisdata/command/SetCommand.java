package com.github.ixtevex.redisdata.command;

import com.github.ixtevex.redisdata.response.Response;

import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;

/**
 * Set commands on keys of type K holding members of type V. sDiff keeps what the first key has and
 * the others lack, so key order matters. For example, a = {1,2,3} and b = {2} give {1,3} for
 * sDiff(a, b) and an empty set for sDiff(b, a). The store variants take destination first and
 * overwrite it. sAdd and sRem count only members actually added or removed, so adding x and y when
 * x is present returns 1. sPop removes the element it returns, and sRandMember does not. A
 * negative count to sRandMember may repeat members.
 */
public interface SetCommand<K, V> extends KeyCommand<K, V> {

  /**
   * <code>SADD key member [member ...]</code>
   *
   * @return the number of elements that were added to the set.
   */
  Response<Long> sAdd(@Nonnull K key, @Nonnull V... members);

  /**
   * <code>SCARD key</code>
   *
   * @return the cardinality (number of elements) of the set, or 0 if key does not exist.
   */
  Response<Long> sCard(@Nonnull K key);

  /**
   * <code>SDIFF key [key ...]</code>
   *
   * @return a {@link Set} of the first set with respect to all sets.
   */
  Response<Set<V>> sDiff(@Nonnull K... keys);

  /**
   * @return The Count of resulting set.
   * @see #sDiff(Object[])
   */
  Response<Long> sDiffStore(@Nonnull K destination, @Nonnull K... keys);

  /**
   * <code>SINTER key [key ...]</code>
   *
   * @return a list with members of the resulting set.
   */
  Response<Set<V>> sInter(@Nonnull K... keys);

  /**
   * @return The number of elements in the resulting set.
   * @see #sInter(Object[])
   */
  Response<Long> sInterStore(@Nonnull K destination, @Nonnull K... keys);

  /**
   * <code>SISMEMBER key member</code>
   *
   * @return if the element is a member of the set. if the element is not a member of the set, or if key does not
   *          exist.
   */
  Response<Boolean> sIsMember(@Nonnull K key, @Nonnull V member);

  /**
   * <code>SMEMBERS key</code>
   *
   * @return set of members.
   */
  Response<Set<V>> sMembers(@Nonnull K key);

  /**
   * <code>SMOVE source destination member</code>
   *
   * @return if the element is moved.
   */
  Response<Boolean> sMove(@Nonnull K source, @Nonnull K destination, @Nonnull V member);

  /**
   * <code>SPOP key</code>
   *
   * @return the removed element, or null when key does not exist.
   */
  Response<V> sPop(@Nonnull K key);

  /**
   * <code>SRANDMEMBER key [count]</code>
   *
   * @return the randomly selected element, or null when key does not exist.
   */
  Response<V> sRandMember(@Nonnull K key);

  /**
   * <code>SRANDMEMBER key [count]</code>
   *
   * @return list of elements, or an empty list when key does not exist.
   */
  Response<List<V>> sRandMember(@Nonnull K key, int count);

  /**
   * <code>SREM key member [member ...]</code>
   *
   * @return the number of members that were removed from the set, not including non existing members.
   */
  Response<Long> sRem(@Nonnull K key, @Nonnull V... members);

  /**
   * <code>SUNION key [key ...]</code>
   *
   * @return a list with members of the resulting set.
   */
  Response<Set<V>> sUnion(@Nonnull K... keys);

  /**
   * <code>SUNIONSTORE destination key [key ...]</code>
   *
   * @return the number of elements in the resulting set.
   */
  Response<Long> sUnionStore(@Nonnull K destination, @Nonnull K... keys);
}

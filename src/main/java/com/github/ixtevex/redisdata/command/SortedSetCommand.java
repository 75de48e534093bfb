package com.github.ixtevex.redisdata.command;

import com.github.ixtevex.redisdata.request.ZParams;
import com.github.ixtevex.redisdata.response.Response;
import com.github.ixtevex.redisdata.response.ZPair;

import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;

/**
 * Sorted set commands. zAdd takes (key, member, score), while ZADD is key score member. The map
 * form keys by member, so a member appears only once per call. Score bounds of min and max are
 * inclusive. For example, zCount(key, 1, 3) counts scores 1 and 3 too. The reverse range methods
 * take max before min, and swapping them gives an empty result rather than an error. Rank ranges
 * in zRange, zRevRange and zRemRangeByRank include both ends and accept negative offsets, where -1
 * is the last element. Ranks start at 0 for the lowest score, or for the highest in zRevRank. With
 * offset and count, offset 10 and count 5 return the eleventh through fifteenth matches. zIncrBy
 * on a missing member starts from 0. zInterStore and zUnionStore overwrite destination. Without
 * ZParams, Redis sums the scores of matching members, and ZParams can supply weights or another
 * aggregation.
 */
public interface SortedSetCommand<K, V> extends KeyCommand<K, V> {

  /**
   * <code>ZADD key score member [score member ...]</code>
   *
   * @return if the element was added or false if the element was updated.
   */
  Response<Boolean> zAdd(@Nonnull K key, @Nonnull V member, double score);

  /**
   * <code>ZADD key score member [score member ...]</code>
   *
   * @return the number of elements added to the sorted sets, not including elements already existing
   *          for which the score was updated.
   */
  Response<Long> zAdd(@Nonnull K key, @Nonnull Map<V, Double> scoreMembers);

  /**
   * <code>ZCARD key</code>
   *
   * @return the cardinality (number of elements) of the sorted set, or 0 if key does not exist.
   */
  Response<Long> zCard(@Nonnull K key);

  /**
   * <code>ZCOUNT key min max</code>
   */
  Response<Long> zCount(@Nonnull K key, double min, double max);

  /**
   * <code>ZINCRBY key increment member</code>
   */
  Response<Double> zIncrBy(@Nonnull K key, @Nonnull V member, double increment);

  /**
   * <code>ZINTERSTORE destination numkeys key [key ...]</code>
   *
   * @return number of elements in the resulting sorted set at destination.
   */
  Response<Long> zInterStore(@Nonnull K destination, @Nonnull K... keys);

  /**
   * <code>ZINTERSTORE destination numkeys key [key ...]</code>
   *
   * A custom method for zInterStore in case someone wants to provide weights or aggregation methods.
   *
   * @return number of elements in the resulting sorted set at destination.
   */
  Response<Long> zInterStore(@Nonnull K destination, @Nonnull ZParams params, @Nonnull K... keys);

  /**
   * <code>ZRANGE key start stop</code>
   *
   * @return list of elements in the specified range
   */
  Response<Set<V>> zRange(@Nonnull K key, long start, long stop);

  /**
   * <code>ZRANGEBYSCORE key min max</code>
   * <p/>
   * ZRANGEBYSCORE key min max [WITHSCORES] [LIMIT offset count]
   * <p/>
   *
   * @return list of elements.
   */
  Response<Set<V>> zRangeByScore(@Nonnull K key, double min, double max);

  /**
   * <code>ZRANGEBYSCORE key min max LIMIT offset count</code>
   *
   * @return list of elements.
   */
  Response<Set<V>> zRangeByScore(@Nonnull K key, double min, double max, int offset, int count);

  /**
   * <code>ZRANGEBYSCORE key min max [WITHSCORES]</code>
   *
   * @return list of {@link ZPair}s.
   */
  Response<Set<ZPair<V>>> zRangeByScoreWithScores(@Nonnull K key, double min, double max);

  /**
   * <code>ZRANGEBYSCORE key min max [WITHSCORES] LIMIT offset count</code>
   *
   * @return list of {@link ZPair}s.
   */
  Response<Set<ZPair<V>>> zRangeByScoreWithScores(@Nonnull K key, double min, double max, int offset, int count);

  /**
   * <code>ZRANK key member</code>
   *
   * @return if member exists in the sorted set, or null if the element is not a member of the set or key does not exist.
   */
  Response<Long> zRank(@Nonnull K key, @Nonnull V member);

  /**
   * <code>ZREM key member [member ...]</code>
   *
   * @return the number of members removed from the sorted set, not including non existing members.
   */
  Response<Long> zRem(@Nonnull K key, @Nonnull V... members);

  /**
   * <code>ZREMRANGEBYRANK key start stop</code>
   *
   * @return the number of elements removed.
   */
  Response<Long> zRemRangeByRank(@Nonnull K key, long start, long stop);

  /**
   * <code>ZREMRANGEBYSCORE key min max</code>
   *
   * @return the number of elements removed.
   */
  Response<Long> zRemRangeByScore(@Nonnull K key, double min, double max);

  /**
   * <code>ZREVRANGE key start stop</code>
   *
   * @return list of elements in the specified range.
   */
  Response<Set<V>> zRevRange(@Nonnull K key, long start, long stop);

  /**
   * <code>ZREVRANGEBYSCORE key max min</code>
   *
   * ZREVRANGEBYSCORE key max min [WITHSCORES] [LIMIT offset count]
   *
   * @return list of elements.
   */
  Response<Set<V>> zRevRangeByScore(@Nonnull K key, double max, double min);

  /**
   * <code>ZREVRANGEBYSCORE key max min [LIMIT offset count]</code>
   *
   * @return list of elements.
   */
  Response<Set<V>> zRevRangeByScore(@Nonnull K key, double max, double min, int offset, int count);

  /**
   * <code>ZREVRANGEBYSCORE key max min [WITHSCORES]</code>
   *
   * @return list of {@link ZPair}s.
   */
  Response<Set<ZPair<V>>> zRevRangeByScoreWithScores(@Nonnull K key, double max, double min);

  /**
   * <code>ZREVRANGEBYSCORE key max min [WITHSCORES] [LIMIT offset count]</code>
   *
   * @return list of {@link ZPair}s.
   */
  Response<Set<ZPair<V>>> zRevRangeByScoreWithScores(@Nonnull K key, double max, double min, int offset, int count);

  /**
   * <code>ZREVRANK key member</code>
   *
   * @return if member exists in the sorted set, or null if the element is not a member of
   *          the set or key does not exist.
   */
  Response<Long> zRevRank(@Nonnull K key, @Nonnull V member);

  /**
   * <code>ZSCORE key member</code>
   *
   * @return the score of member in the sorted set, or null if the element is not a member
   *          of the set or key does not exist.
   */
  Response<Double> zScore(@Nonnull K key, @Nonnull V member);

  /**
   * <code>ZUNIONSTORE destination numkeys key [key ...]</code>
   *
   * @return the number of elements in the resulting sorted set.
   */
  Response<Long> zUnionStore(@Nonnull K destination, @Nonnull K... sets);

  /**
   * <code>ZUNIONSTORE destination numkeys key [key ...]</code>
   *
   * A custom method for zUnionStore in case someone wants to provide weights or aggregation methods.
   *
   * @return number of elements in the resulting sorted set at destination.
   */
  Response<Long> zUnionStore(@Nonnull K destination, @Nonnull ZParams params, @Nonnull K... keys);
}

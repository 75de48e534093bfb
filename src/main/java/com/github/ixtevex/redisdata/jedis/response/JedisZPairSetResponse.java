package com.github.ixtevex.redisdata.jedis.response;

import com.github.ixtevex.redisdata.datamapper.DataMapper;
import com.github.ixtevex.redisdata.response.Response;
import com.github.ixtevex.redisdata.response.ZPair;
import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableSet;

import java.util.Set;

import javax.annotation.Nullable;

import redis.clients.jedis.Tuple;

/**
 * Encapsulates a Jedis response containing a set of {@link Tuple}s and exposes it as a set of {@link ZPair}.
 *
 * @param <T> generic type of the ZPair value
 */
public class JedisZPairSetResponse<T> extends AbstractJedisResponse<Set<Tuple>, Set<ZPair<T>>> {

  /** Maps between byte array => value object. */
  private final DataMapper<T> valueDataMapper;

  /** Class to instantiate the value objects to when deserializing. */
  private final Class<T> valueClass;

  /**
   * Constructs this response around an original response.
   *
   * @param response original response
   */
  public JedisZPairSetResponse(Response<Set<Tuple>> response, DataMapper<T> valueDataMapper, Class<T> valueClass) {
    super(response);
    this.valueDataMapper = valueDataMapper;
    this.valueClass = valueClass;
  }

  @Override
  protected Set<ZPair<T>> getData() {
    // Every tuple is converted at once; the result keeps the source set's iteration order, and
    // equal pairs collapse into one.
    return ImmutableSet.copyOf(
            Collections2.transform(response.get(), new Function<Tuple, ZPair<T>>() {
              @Nullable
              @Override
              public ZPair<T> apply(@Nullable Tuple input) {
                // The score is copied as it is, and only the binary element goes through the
                // mapper. The result must not be null, since ImmutableSet rejects nulls.
                return new ZPair<T>(input.getScore(), valueDataMapper.deserialize(input.getBinaryElement(), valueClass));
              }
            })
    );
  }
}

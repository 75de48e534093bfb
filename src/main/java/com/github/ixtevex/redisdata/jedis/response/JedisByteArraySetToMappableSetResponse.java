package com.github.ixtevex.redisdata.jedis.response;

import com.github.ixtevex.redisdata.datamapper.DataMapper;
import com.github.ixtevex.redisdata.response.Response;
import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableSet;

import java.util.Set;

import javax.annotation.Nullable;

/**
 * Encapsulates a Jedis response containing a set of byte arrays and exposes it as a set of objects.
 *
 * <p>
 *   If the set contains duplicate objects after deserialization, they will be included only once in the result set.
 * </p>
 *
 * @param <T> generic type of the objects in the result set.
 */
public class JedisByteArraySetToMappableSetResponse<T> extends AbstractJedisResponse<Set<byte[]>, Set<T>> {

  /** Maps between byte array => object. */
  private final DataMapper<T> dataMapper;

  /** Class to instantiate the objects to when deserializing. */
  private final Class<T> clazz;

  /**
   * Constructs this response around an original response.
   *
   * @param response original response
   */
  public JedisByteArraySetToMappableSetResponse(Response<Set<byte[]>> response, DataMapper<T> dataMapper, Class<T> clazz) {
    super(response);
    this.dataMapper = dataMapper;
    this.clazz = clazz;
  }

  @Override
  protected Set<T> getData() {
    // copyOf deserializes every element at once and keeps the first of any equal results, in
    // source iteration order. ImmutableSet rejects nulls, so the mapper must not return null for
    // any element.
    return ImmutableSet.copyOf(
            Collections2.transform(response.get(), new Function<byte[], T>() {
              @Nullable
              @Override
              public T apply(@Nullable byte[] input) {
                // Each element is passed to the mapper as it is, with no null check unlike the
                // list response.
                return dataMapper.deserialize(input, clazz);
              }
            })
    );
  }
}

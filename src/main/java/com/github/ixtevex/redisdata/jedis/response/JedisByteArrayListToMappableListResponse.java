package com.github.ixtevex.redisdata.jedis.response;

import com.github.ixtevex.redisdata.datamapper.DataMapper;
import com.github.ixtevex.redisdata.response.Response;
import com.google.common.base.Function;
import com.google.common.collect.Lists;

import java.util.List;

import javax.annotation.Nullable;

/**
 * Encapsulate a list of bytes to a list of objects.
 *
 * @param <T> generic type of the contained objects.
 */
public class JedisByteArrayListToMappableListResponse<T> extends AbstractJedisResponse<List<byte[]>, List<T>> {

  /** Maps between byte array => object. */
  private final DataMapper<T> dataMapper;

  /** Class to instantiate the objects to when deserializing. */
  private final Class<T> clazz;

  /**
   * Constructs this response around an original response.
   *
   * @param response original response
   */
  public JedisByteArrayListToMappableListResponse(Response<List<byte[]>> response, DataMapper<T> dataMapper, Class<T> clazz) {
    super(response);
    this.dataMapper = dataMapper;
    this.clazz = clazz;
  }

  @Override
  protected List<T> getData() {
    // Lists.transform returns a lazy view, so every element access deserializes again.
    // Deserialized objects are not cached, and the view never outlives changes to the source list.
    return Lists.transform(response.get(), new Function<byte[], T>() {
      @Nullable
      @Override
      public T apply(@Nullable byte[] input) {
        // Null entries stay null in the result and never reach the mapper.
        return input != null ? dataMapper.deserialize(input, clazz) : null;
      }
    });
  }
}

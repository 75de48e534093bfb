package com.github.ixtevex.redisdata.jedis.response;

import com.github.ixtevex.redisdata.datamapper.DataMapper;
import com.github.ixtevex.redisdata.response.Response;

/**
 * Return a single object deserialized from a byte array, or null if the array is null or empty.
 *
 * @param <T1> generic type of the returned element.
 */
public class JedisMappableResponse<T1> extends AbstractJedisResponse<byte[], T1> {

  /** Maps between a byte array => object. */
  private final DataMapper<T1> dataMapper;

  /** Class to instantiate the object to when deserializing. */
  private final Class<T1> clazz;

  public JedisMappableResponse(Response<byte[]> response, DataMapper<T1> dataMapper, Class<T1> clazz) {
    super(response);
    this.dataMapper = dataMapper;
    this.clazz = clazz;
  }

  @Override
  protected T1 getData() {
    final byte[] v = response.get();
    // A zero-length array counts as absent, so the mapper never receives empty input, only
    // non-empty bytes.
    return v == null || v.length == 0? null: dataMapper.deserialize(v, clazz);
  }
}

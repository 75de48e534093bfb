package com.github.ixtevex.redisdata.jedis.response;

import com.github.ixtevex.redisdata.datamapper.DataMapper;
import com.github.ixtevex.redisdata.response.LPair;
import com.github.ixtevex.redisdata.response.Response;

import java.util.List;

/**
 * Return a key/value pair from a two-element list, or null if the list does not have exactly two elements.
 *
 * @param <K> generic type of the key of the pair.
 * @param <V> generic type of the value of the pair.
 */
public class JedisLPairResponse<K, V> extends AbstractJedisResponse<List<byte[]>, LPair<K, V>> {

  /** Maps between a byte array => object. */
  private final DataMapper<K> keyDataMapper;
  private final DataMapper<V> valueDataMapper;

  /** Class to instantiate the object to when deserializing. */
  private final Class<K> keyClass;
  private final Class<V> valueClass;

  public JedisLPairResponse(Response<List<byte[]>> response, DataMapper<K> keyDataMapper, Class<K> keyClass, DataMapper<V> valueDataMapper, Class<V> valueClass) {
    super(response);
    this.keyDataMapper = keyDataMapper;
    this.valueDataMapper = valueDataMapper;
    this.keyClass = keyClass;
    this.valueClass = valueClass;
  }

  @Override
  protected LPair<K, V> getData() {
    final List<byte[]> v = response.get();
    // Index 0 is the key and index 1 the value. Null, empty or longer lists give null rather than
    // throwing, e.g. a three-element list returns null.
    return v == null || v.size() != 2 ? null: new LPair<K, V>(keyDataMapper.deserialize(v.get(0), keyClass), valueDataMapper.deserialize(v.get(1), valueClass));
  }
}

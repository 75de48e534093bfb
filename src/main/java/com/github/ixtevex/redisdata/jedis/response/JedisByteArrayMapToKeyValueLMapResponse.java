package com.github.ixtevex.redisdata.jedis.response;

import com.github.ixtevex.redisdata.datamapper.DataMapper;
import com.github.ixtevex.redisdata.response.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * Transforms a map of byte array keys and values into a map of deserialized keys and values.
 *
 * @param <K> key type of the map
 * @param <V> value type of the map.
 */
public class JedisByteArrayMapToKeyValueLMapResponse<K, V> extends AbstractJedisResponse<Map<byte[], byte[]>, Map<K, V>> {

  /** Performs deserialization of the key element. */
  private final DataMapper<K> keyDataMapper;

  /** Class of the keys. */
  private final Class<K> keyClass;

  /** Performs deserialization of the value element. */
  private final DataMapper<V> valueDataMapper;

  /** Class of the values. */
  private final Class<V> valueClass;

  /**
   * Constructs this response around an original response.
   *
   * @param response original response
   */
  public JedisByteArrayMapToKeyValueLMapResponse(Response<Map<byte[], byte[]>> response, DataMapper<K> keyDataMapper, Class<K> keyClass, DataMapper<V> valueDataMapper, Class<V> valueClass) {
    super(response);

    this.keyDataMapper = keyDataMapper;
    this.keyClass = keyClass;
    this.valueDataMapper = valueDataMapper;
    this.valueClass = valueClass;
  }

  @Override
  protected Map<K, V> getData() {
    final Map<byte[], byte[]> redisResponseMap = response.get();
    // The map is presized to the entry count. Byte-array keys compare by identity, so two entries
    // can deserialize to equal keys.
    final Map<K, V> keyValueMap = new HashMap<K, V>(redisResponseMap.size());

    // Entries are put in the source map's iteration order, so for equal deserialized keys the
    // later entry's value wins.
    for (Map.Entry<byte[], byte[]> entry : redisResponseMap.entrySet()) {
      // Both key and value are handed to their mappers as they are, including null.
      keyValueMap.put(keyDataMapper.deserialize(entry.getKey(), keyClass), valueDataMapper.deserialize(entry.getValue(), valueClass));
    }
    return keyValueMap;
  }
}

package com.github.ixtevex.redisdata.jedis.response;

import com.github.ixtevex.redisdata.response.Response;

/**
 * Implementation of the {@link Response} that just returns an already existing value.
 *
 * @param <T> the data type stored by this message
 */
public class JedisImmediateResponse<T> implements Response<T> {

  /** The underlying data. */
  private final T value;

  /**
   * Constructs this response around an original value
   *
   * @param value value to return
   */
  public JedisImmediateResponse(T value) {
    // Null is allowed and is returned unchanged.
    this.value = value;
  }

  @Override
  public T get() {
    // No client call is involved, so this never throws DataNotReadyException.
    return value;
  }
}

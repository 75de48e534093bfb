package com.github.ixtevex.redisdata.jedis.response;

import com.github.ixtevex.redisdata.response.Response;

/**
 * Return the response from the underlying jedis response directly without modifying it.
 *
 * @param <T1> generic type of the returned element.
 */
public class JedisSameTypeResponse<T1> extends AbstractJedisResponse<T1, T1> {

  public JedisSameTypeResponse(Response<T1> response) {
    super(response);
  }

  @Override
  protected T1 getData() {
    // The value passes through unchanged, including null. Client errors are still translated by
    // the base get().
    return response.get();
  }
}

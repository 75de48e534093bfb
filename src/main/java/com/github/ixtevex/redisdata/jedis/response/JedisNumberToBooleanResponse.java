package com.github.ixtevex.redisdata.jedis.response;

import com.github.ixtevex.redisdata.response.Response;

/**
 * Converts a Response with a Number to a Boolean. Where 0 = false and anything else = true.
 *
 * @param <T1> the generic type for the underlying Response.
 */
public class JedisNumberToBooleanResponse<T1 extends Number> extends AbstractJedisResponse<T1, Boolean> {
  public JedisNumberToBooleanResponse(Response<T1> response) {
    super(response);
  }

  @Override
  protected Boolean getData() {
    // Zero maps to false; a null number throws NullPointerException.
    return response.get().doubleValue() != 0;
  }
}

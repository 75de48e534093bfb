package com.github.ixtevex.redisdata.jedis.response;

import com.github.ixtevex.redisdata.exception.ClientException;
import com.github.ixtevex.redisdata.exception.DataNotReadyException;
import com.github.ixtevex.redisdata.response.Response;
import com.github.ixtevex.redisdata.response.Status;

import redis.clients.jedis.exceptions.JedisDataException;

/**
 * Abstract {@link Response} interface implementation wrapping {@link redis.clients.jedis.Response}.
 *
 * @param <T1> Response type from Jedis's response
 * @param <T2> Response type for this response
 */
abstract class AbstractJedisResponse<T1, T2> implements Response<T2> {

  /** Original response from Jedis client. */
  protected final Response<T1> response;

  /**
   * Constructs this response around an original response.
   * @param response original response
   */
  protected AbstractJedisResponse(Response<T1> response) {
    // The wrapped response is only read later, through get(); nothing is evaluated at
    // construction.
    this.response = response;
  }

  @Override
  public T2 get() {
    try {
      return getData();
    } catch (JedisDataException e) {
      // This exact message text marks a read made before the pipeline or transaction has run. It
      // is reported as not ready rather than as a client failure, so the literal must match
      // character for character.
      if ("Please close pipeline or multi block before calling this method.".equals(e.getMessage())) {
        throw new DataNotReadyException("Please wait until the transaction/pipeline is executed(method return).");
      } else {
        // Every other data error is Redis's error reply, wrapped with a Status parsed from its message.
        throw new ClientException(Status.parse(e.getMessage()), "Something went wrong with the underlying redis client.", e);
      }
    }
  }

  /**
   * Implemented by the child response classes to provide the data.
   *
   * @return response data
   */
  protected abstract T2 getData();
}

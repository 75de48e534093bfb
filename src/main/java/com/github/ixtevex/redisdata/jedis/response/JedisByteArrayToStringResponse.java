package com.github.ixtevex.redisdata.jedis.response;

import com.github.ixtevex.redisdata.response.Response;

import java.nio.charset.Charset;

/**
 * Returns a byte[] interpreted as a String.
 */
public class JedisByteArrayToStringResponse extends AbstractJedisResponse<byte[], String> {

  /**
   * Encoding of the contained bytes.
   */
  private final Charset encoding;

  /**
   * Constructs this response around an original response.
   *
   * @param response original response
   * @param encoding Encoding of the contained bytes.
   */
  public JedisByteArrayToStringResponse(Response<byte[]> response, Charset encoding) {
    super(response);
    this.encoding = encoding;
  }

  @Override
  protected String getData() {
    // A null reply, a missing value, stays null. Bytes that do not fit the encoding are replaced,
    // not rejected.
    final byte[] v = response.get();
    return v == null ? null : new String(v, encoding);
  }
}

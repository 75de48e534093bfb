package com.github.ixtevex.redisdata.jedis.response;

import com.github.ixtevex.redisdata.response.Response;
import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableSet;

import java.nio.charset.Charset;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * Transforms Jedis's response's data from a {@link Set <byte[]>} to a {@link Set <String>}.
 */
public class JedisByteArraySetToStringSetResponse extends AbstractJedisResponse<Set<byte[]>, Set<String>> {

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
  public JedisByteArraySetToStringSetResponse(Response<Set<byte[]>> response, Charset encoding) {
    super(response);
    this.encoding = encoding;
  }

  @Override
  protected Set<String> getData() {
    // Different byte arrays with the same decoded text collapse into one String. Copying at once
    // decodes every element on this call.
    return ImmutableSet.copyOf(
            Collections2.transform(response.get(), new Function<byte[], String>() {
              @Nullable
              @Override
              public String apply(@Nullable byte[] input) {
                // Elements must be non-null, or the String constructor throws
                // NullPointerException.
                return new String(input, encoding);
              }
            })
    );
  }
}

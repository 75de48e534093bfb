/*
 * Converts a String reply by calling the target class's public parse(String) method through
 * reflection, caching that Method per class in one static map shared by every instance. The
 * constructor fills the cache, so a class without such a method fails when the response is built,
 * not when get() is called. getData turns the reply into text and passes it to the cached method
 * with no receiver, so that method must be static.
 */
package com.github.ixtevex.redisdata.jedis.response;

import com.github.ixtevex.redisdata.exception.session.SessionTypeExcpetion;
import com.github.ixtevex.redisdata.response.Response;
import com.google.common.base.Charsets;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class JedisParseableResponse<T2> extends AbstractJedisResponse<String, T2> {

  private final static ConcurrentMap<Class, Method> parseMethodClassMap = new ConcurrentHashMap<Class, Method>();

  /** Class whose static 'parse' method converts the value. */
  private final Class<T2> parseableClass;


  /**
   * Constructs this response around an original response.
   *
   * @param response original response
   */
  public JedisParseableResponse(Response<String> response, Class<T2> parseableClass) {
    super(response);

    this.parseableClass = parseableClass;

    init();
  }

  private void init() {
    try {
      if(!parseMethodClassMap.containsKey(parseableClass)) {
        // If two threads both pass the containsKey check, putIfAbsent keeps whichever equal Method
        // was stored first.
        parseMethodClassMap.putIfAbsent(parseableClass, parseableClass.getMethod("parse", String.class));
      }
    } catch (NoSuchMethodException e) {
      throw new IllegalStateException("Could not find static method 'parse' for class " + parseableClass.getCanonicalName());
    }
  }

  @Override
  protected T2 getData() {
    try {
      final Object responseValue = response.get();
      // The value is checked at runtime for byte[], which is decoded as UTF-8. Any other value,
      // null included, goes through String.valueOf, so null is parsed as the text "null".
      if(responseValue instanceof byte[]) {
        return (T2) parseMethodClassMap.get(parseableClass).invoke(null, new String((byte[]) responseValue, Charsets.UTF_8));
      } else {
        return (T2) parseMethodClassMap.get(parseableClass).invoke(null, String.valueOf(responseValue));
      }
    } catch (IllegalAccessException e) {
      throw new IllegalStateException("Irrecoverable error. This should never happen.");
    } catch (InvocationTargetException e) {
      // Unwrapping the reflective wrapper makes the cause the exception that parse itself threw.
      throw new SessionTypeExcpetion("Error parsing response.", e.getTargetException());
    }
  }
}

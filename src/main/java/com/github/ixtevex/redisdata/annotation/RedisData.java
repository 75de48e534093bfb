package com.github.ixtevex.redisdata.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Declares how the Redis commands within the scope of a method or a whole class are expected to be executed.
 * <p/>
 * The attribute may be specified on a method or on a whole class.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface RedisData {

  /**
   * @return whether all Redis commands found within the scope of this invocation must occur within a transaction.
   */
  boolean transactional() default false;

  /**
   * @return whether all Redis commands found within the scope of this invocation must be pipelined.
   */
  boolean pipelined() default false;

}

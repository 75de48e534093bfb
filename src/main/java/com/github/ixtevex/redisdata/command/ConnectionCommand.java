package com.github.ixtevex.redisdata.command;

/**
 * CommandBindingFactory offers no binding method for this interface.
 */
public interface ConnectionCommand {

  /**
   * <code>ECHO New World</code>
   * redis 127.0.0.1:6379> echo new world
   * "new world"
   */
  String echo(String message);

}

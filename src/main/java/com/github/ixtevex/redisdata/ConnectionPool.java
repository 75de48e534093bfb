package com.github.ixtevex.redisdata;

/**
 * Base interface for defining a Pool object which manages an underlying resource pool of connections.
 */
public interface ConnectionPool<T> {

  /**
   * Gets a connection from the underlying resource pool.
   *
   * @return a connection retrieved from the pool.
   */
  T getConnection();

  /**
   * Returns the connection back to the underlying resource pool.
   *
   * @param connection the connection attained from {@link #getConnection()}.
   */
  void returnConnection(T connection);

  /**
   * Returns a broken connection back to the underlying resource pool.
   *
   * @param connection the connection attained from {@link #getConnection()}.
   */
  void returnBrokenConnection(T connection);
}

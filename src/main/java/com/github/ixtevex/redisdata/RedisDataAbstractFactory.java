package com.github.ixtevex.redisdata;

import com.github.ixtevex.redisdata.session.SessionFactory;
import com.github.ixtevex.redisdata.transaction.TransactionManager;

/**
 * Abstract factory from where clients acquire references to {@link SessionFactory} and
 * {@link TransactionManager}.
 */
public interface RedisDataAbstractFactory {
  /**
   * Sessions come from the first accessor and transaction control from the second.
   */
  SessionFactory getSessionFactory();
  TransactionManager getTransactionManager();
}

/*
 * Hands out objects that implement one Redis command interface by forwarding each call to the
 * session the session factory reports as current at the moment of that call. Each public factory
 * method passes a single interface to createCommandBinding, which wraps a new DelegatingHandler in
 * a JDK dynamic proxy. The handler keeps only the factory and the key and value classes, so one
 * binding can be stored and reused while the current session changes.
 */
package com.github.ixtevex.redisdata.binding;

import com.github.ixtevex.redisdata.command.HashCommand;
import com.github.ixtevex.redisdata.command.KeyCommand;
import com.github.ixtevex.redisdata.command.ListCommand;
import com.github.ixtevex.redisdata.command.SetCommand;
import com.github.ixtevex.redisdata.command.SortedSetCommand;
import com.github.ixtevex.redisdata.command.StringCommand;
import com.github.ixtevex.redisdata.session.Session;
import com.github.ixtevex.redisdata.session.SessionFactory;
import com.google.common.base.Preconditions;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nonnull;

/**
 * Creates proxies that bind the command interfaces, ranging from {@link KeyCommand} to {@link HashCommand},
 * to the current {@link Session}.
 */
public class CommandBindingFactory {
  /**
   * Public methods of the handler class, including those it inherits from Object. A proxy call
   * whose Method is found here runs on the handler instead of a session. The set is filled once
   * when the class loads and only read afterwards.
   */
  private static final Set<Method> untouchables = new HashSet<Method>();
  static {
    for (Method method : DelegatingHandler.class.getMethods()) {
      untouchables.add(method);
    }
  }

  /**
   * No session is captured when the proxy is built. The handler holds only what it needs to look
   * one up.
   */
  private static class DelegatingHandler<K, V> implements InvocationHandler {
    private final SessionFactory sessionFactory;
    private final Class<K> keyClass;
    private final Class<V> valueClass;

    private DelegatingHandler(@Nonnull final SessionFactory sessionFactory,
                              @Nonnull final Class<K> keyClass, @Nonnull final Class<V> valueClass) {
      // A missing argument fails when the binding is created rather than at its first command.
      Preconditions.checkNotNull(sessionFactory, "sessionFactory must not be null");
      Preconditions.checkNotNull(keyClass, "keyClass must not be null");
      Preconditions.checkNotNull(valueClass, "valueClass must not be null");
      this.sessionFactory = sessionFactory;
      this.keyClass = keyClass;
      this.valueClass = valueClass;
    }

    /**
     * Looked up on each delegated call rather than cached, so the result follows whichever session
     * the factory treats as current at that time.
     */
    private Session<K, V> getSession() {
      return sessionFactory.getCurrentSession(keyClass, valueClass);
    }

    /**
     * Methods declared by the handler itself are invoked on the handler; all other methods are delegated to the
     * current session.
     */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
      try {
        // The handler does not override equals, hashCode or toString, so getMethods yields
        // Object's own Method objects for them. A proxy passes those same objects for these three
        // calls, so they match and run on the handler. Any other method must be implemented by the
        // session object, or Method.invoke rejects it.
        if (!untouchables.contains(method)) {
          return method.invoke(getSession(), args);
        }
        else {
          return method.invoke(this, args);
        }
      }
      // Unwrap the InvocationTargetException
      catch (InvocationTargetException e) {
        // Rethrows what the session or handler actually threw, so callers see the original
        // exception instead of the reflective wrapper.
        throw e.getTargetException();
      }
    }
  }


  private static <K, V> Object createCommandBinding(@Nonnull final Class<?>[] interfaces,
                                                    @Nonnull final SessionFactory sessionFactory,
                                                    @Nonnull final Class<K> keyClass,
                                                    @Nonnull final Class<V> valueClass) {
    // The interfaces must be visible from this class's loader. The proxy implements exactly the
    // interfaces given, which is what the public methods' casts rely on.
    return Proxy.newProxyInstance(CommandBindingFactory.class.getClassLoader(),
        interfaces,
        new DelegatingHandler<K, V>(sessionFactory, keyClass, valueClass));
  }

  /**
   * Each public factory passes one interface, so the unchecked cast matches the proxy. K and V are
   * erased, so only keyClass and valueClass carry them into the session lookup.
   */
  public static <K, V> KeyCommand<K, V> createKeyCommandBinding(@Nonnull final SessionFactory sessionFactory,
                                                                @Nonnull final Class<K> keyClass,
                                                                @Nonnull final Class<V> valueClass) {
    //noinspection unchecked
    return (KeyCommand<K, V>) createCommandBinding(new Class[]{KeyCommand.class}, sessionFactory, keyClass, valueClass);
  }

  public static <K, V> StringCommand<K, V> createStringCommandBinding(@Nonnull final SessionFactory sessionFactory,
                                                                      @Nonnull final Class<K> keyClass,
                                                                      @Nonnull final Class<V> valueClass) {
    //noinspection unchecked
    return (StringCommand<K, V>) createCommandBinding(new Class[]{StringCommand.class}, sessionFactory, keyClass, valueClass);
  }

  public static <K, V> ListCommand<K, V> createListCommandBinding(@Nonnull final SessionFactory sessionFactory,
                                                                  @Nonnull final Class<K> keyClass,
                                                                  @Nonnull final Class<V> valueClass) {
    //noinspection unchecked
    return (ListCommand<K, V>) createCommandBinding(new Class[]{ListCommand.class}, sessionFactory, keyClass, valueClass);
  }

  public static <K, V> SortedSetCommand<K, V> createSortedSetCommandBinding(@Nonnull final SessionFactory sessionFactory,
                                                                            @Nonnull final Class<K> keyClass,
                                                                            @Nonnull final Class<V> valueClass) {
    //noinspection unchecked
    return (SortedSetCommand<K, V>) createCommandBinding(new Class[]{SortedSetCommand.class}, sessionFactory, keyClass, valueClass);
  }

  public static <K, V> SetCommand<K, V> createSetCommandBinding(@Nonnull final SessionFactory sessionFactory,
                                                                @Nonnull final Class<K> keyClass,
                                                                @Nonnull final Class<V> valueClass) {
    //noinspection unchecked
    return (SetCommand<K, V>) createCommandBinding(new Class[]{SetCommand.class}, sessionFactory, keyClass, valueClass);
  }

  public static <K, V> HashCommand<K, V> createHashCommandBinding(@Nonnull final SessionFactory sessionFactory,
                                                                  @Nonnull final Class<K> keyClass,
                                                                  @Nonnull final Class<V> valueClass) {
    //noinspection unchecked
    return (HashCommand<K, V>) createCommandBinding(new Class[]{HashCommand.class}, sessionFactory, keyClass, valueClass);
  }
}

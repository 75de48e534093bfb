package com.github.ixtevex.redisdata.session;

import com.google.common.base.Preconditions;

/**
 * Rejects a null argument where the command interfaces declare it @Nonnull, before the wrapped session sees it.
 */
public class ArgumentCheckSessionDecorator<K, V> extends AbstractSessionDecorator<K, V> {

    public ArgumentCheckSessionDecorator(Session<K, V> session) {
        super(session);
    }

    @Override
    protected void checkArgument(String name, Object argument) {
        Preconditions.checkNotNull(argument, "%s must not be null", name);
    }
}

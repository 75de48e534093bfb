/*
 * Signals that a data mapper cannot handle a class. It keeps both the class and the mapper, and
 * builds its message from their canonical names.
 */
package com.github.ixtevex.redisdata.exception;

import com.github.ixtevex.redisdata.datamapper.DataMapper;

public class DataMapperNotSupportedException extends DataMapperException {
    private final Class clazz;
    private final DataMapper dataMapper;

    public DataMapperNotSupportedException(Class clazz, DataMapper dataMapper) {
        // Both arguments must be non-null, since the message reads clazz.getCanonicalName() and
        // dataMapper.getClass().
        super("Type " + clazz.getCanonicalName() + " is not supported by data mapper " + dataMapper.getClass().getCanonicalName());
        this.clazz = clazz;
        this.dataMapper = dataMapper;
    }

    public DataMapperNotSupportedException(Class clazz, DataMapper dataMapper, Exception e) {
        super("Type " + clazz.getCanonicalName() + " is not supported by data mapper " + dataMapper.getClass().getCanonicalName(), e);
        this.clazz = clazz;
        this.dataMapper = dataMapper;
    }
}

/*
 * Declares a pair of byte-array transforms: compression and its inverse.
 */
package com.github.ixtevex.redisdata.compress;

public interface Compressor<T> {
    public byte[] compressData(byte[] decompressedData) throws Exception;
    public byte[] decompressData(byte[] compressedData) throws Exception;
}

/*
 * Round-trips 100000 bytes of the repeating pattern 0 to 6 through every LZ4Compressor type. Each
 * type must shrink the data below one tenth, 10000 bytes, and restore it exactly.
 */
package com.github.ixtevex.redisdata.compress;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LZ4CompressorTest {

    @Test
    public void compressedDataDecompressesToTheInput() throws Exception {
        final byte[] input = new byte[100000];
        for (int i = 0; i < input.length; i++) {
            input[i] = (byte) (i % 7);
        }
        for (LZ4Compressor.Type type : LZ4Compressor.Type.values()) {
            final LZ4Compressor compressor = new LZ4Compressor(type);
            final byte[] compressed = compressor.compressData(input);
            assertTrue(compressed.length < input.length / 10);
            assertArrayEquals(input, compressor.decompressData(compressed));
        }
    }
}

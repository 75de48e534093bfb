/*
 * Compresses byte arrays with the LZ4 block codec and restores them. Each compressed result starts
 * with the original length as a 4-byte big-endian int, because the decompressor needs the output
 * size. The constructor picks the compressor once, and one decompressor serves every call.
 */
package com.github.ixtevex.redisdata.compress;

import net.jpountz.lz4.LZ4Factory;
import net.jpountz.lz4.LZ4SafeDecompressor;

import java.nio.ByteBuffer;

public class LZ4Compressor implements Compressor {

    public static enum Type {
        FAST, HIGH
    }

    private final net.jpountz.lz4.LZ4Compressor lz4Compressor;
    private final LZ4SafeDecompressor lz4SafeDecompressor = LZ4Factory.fastestInstance().safeDecompressor();

    public LZ4Compressor(LZ4Compressor.Type type) {
        // FAST selects the fast compressor; any other value, including null, selects the
        // high-ratio one.
        lz4Compressor = type == LZ4Compressor.Type.FAST ? LZ4Factory.unsafeInstance().fastCompressor() : LZ4Factory.unsafeInstance().highCompressor();
    }

    @Override
    public byte[] compressData(byte[] decompressedData) throws Exception {
        // The block format does not hold the input's length, so it goes in front of the block.
        final byte[] compressedData = lz4Compressor.compress(decompressedData);
        // Layout: 4 bytes of original length, then the LZ4 block. A 100-byte input begins with the
        // int 100.
        return ByteBuffer.allocate(Integer.BYTES + compressedData.length).putInt(decompressedData.length).put(compressedData).array();
    }

    @Override
    public byte[] decompressData(byte[] compressedData) throws Exception {
        // Reads the length prefix and decompresses only the bytes after it. An input shorter than
        // 4 bytes fails.
        return lz4SafeDecompressor.decompress(compressedData, Integer.BYTES, compressedData.length - Integer.BYTES, ByteBuffer.wrap(compressedData).getInt());
    }
}

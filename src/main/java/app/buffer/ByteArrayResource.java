/*
 * Wraps a byte array as a Glide Resource whose value is the array itself, whose size is its length
 * and whose class is byte[].
 */
package app.buffer;

import com.bumptech.glide.load.engine.Resource;

public final class ByteArrayResource implements Resource<byte[]> {
    private final byte[] bytes;

    public ByteArrayResource(byte[] data) {
        androidx.core.content.b_2.k(data, "Argument must not be null");
        bytes = data;
    }

    @Override
    public byte[] get() {
        return bytes;
    }

    @Override
    public int getSize() {
        return bytes.length;
    }

    @Override
    public Class<byte[]> getResourceClass() {
        return byte[].class;
    }

    /**
     * Nothing is pooled here, so recycling has nothing to release.
     */
    @Override
    public void recycle() {

    }
}

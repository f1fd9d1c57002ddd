/*
 * Lets Glide reread a ByteBuffer. The nested Factory builds one rewinder per buffer, and each
 * rewindAndGet moves that buffer's position back to zero and returns the same buffer, so a decoder
 * that already read part of it starts again from the first byte.
 */
package app.buffer;

import com.bumptech.glide.load.data.DataRewinder;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class ByteBufferFetcher implements DataRewinder {
    private final ByteBuffer buffer;

    public ByteBufferFetcher(ByteBuffer toDecode) {
        buffer = toDecode;
    }

    // 将读取位置复位后返回同一缓冲区
    @Override
    public Object rewindAndGet() {
        ByteBuffer data = buffer;
        ((Buffer) data).position(0);
        return data;
    }

    @Override
    public void cleanup() {
    }

    public static final class Factory implements DataRewinder.Factory {

        @Override
        public Class<ByteBuffer> getDataClass() {
            return ByteBuffer.class;
        }

        @Override
        public DataRewinder build(Object data) {
            // The cast relies on Glide passing only data of the class getDataClass reports; any
            // other type throws ClassCastException.
            ByteBuffer buffer = (ByteBuffer) data;
            return new ByteBufferFetcher(buffer);
        }
    }
}

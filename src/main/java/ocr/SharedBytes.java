/*
 * Wraps a byte array of a requested size made by allocate; getData hands back that same array, not
 * a copy, so writes through it are shared.
 */
package ocr;

/**
 * 字节数据的临时保存类。
 */
public final class SharedBytes {
    private static final Object LOCK = new Object();
    private byte[] data;

    /**
     * 分配一块存储空间。
     *
     * @param size 分配空间大小
     * @return SharedBytes
     */
    public static SharedBytes allocate(int size) {
        synchronized (LOCK) {
            SharedBytes instance = new SharedBytes();
            instance.data = new byte[size];
            return instance;
        }
    }

    /**
     * 获取数据
     *
     * @return data
     */
    public final byte[] getData() {
        return data;
    }
}

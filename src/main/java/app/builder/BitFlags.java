/*
 * Accumulates type bits by OR, starting from zero, and carries a size limit of 1048576 that
 * setUnlimitedSize raises to 16777216.
 */
package app.builder;

public final class BitFlags {
    private int maxSize;
    private int flags = 0;

    public BitFlags() {
        maxSize = 1048576;
    }

    /**
     * 添加标识
     *
     * @param intFlags 动效标志
     */
    public final void addFlag(int intFlags) {
        // Because this is an OR, repeated or overlapping flags do no harm, and nothing here ever
        // clears a bit.
        flags |= intFlags;
    }

    /**
     * 获取添加好的标识
     *
     * @return 添加好的标识
     */
    public final int getFlags() {
        return flags;
    }

    /**
     * 获取设置的值
     *
     * @return maxSize
     */
    public final int getMaxSize() {
        return maxSize;
    }

    /**
     * 取消约束
     */
    public final void setUnlimitedSize() {
        maxSize = 16777216;
    }
}

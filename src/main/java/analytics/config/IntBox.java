package analytics.config;

/**
 * Int类型对象
 */
public final class IntBox {
    /**
     * 值
     */
    public int value;

    /**
     * 构造函数
     *
     * @param value 值
     */
    public IntBox(int value) {
        // The field is mutable, so every holder of a shared instance sees later changes.
        this.value = value;
    }
}

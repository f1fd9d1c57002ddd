/*
 * Gives each DeviceIdType a branch number indexed by its ordinal (SN 1, IMEI 2, UDID 3); other
 * constants keep 0, and a constant missing at runtime is skipped.
 */
package analytics.config;

/**
 * 设备标识类型到分支序号的映射
 */
public final class DeviceIdTypeMap {
    public static final int[] SWITCH_MAP = new int[DeviceIdType.values().length];

    static {
        try {
            SWITCH_MAP[DeviceIdType.SN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[DeviceIdType.IMEI.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[DeviceIdType.UDID.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}

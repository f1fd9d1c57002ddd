/*
 * Resolves the distribution channel from SystemProps.getMagicVersion and caches some results in a
 * volatile field.
 */
package app.report2;

import android.text.TextUtils;

public final class ChannelHolder {

    private static volatile String channel;

    public static String getChannel() {
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }

        // a value of the form prefix_channel yields the part after the first '_'
        String channelType = SystemProps.getMagicVersion();
        if (channelType != null) {
            if (channelType.contains("_")) {
                String[] parts = channelType.split("_");
                if (parts.length > 1) {
                    return parts[1];
                }
            }
        }
        // Only values that were not split are cached, null included, so split values are
        // recomputed on each call; for example "a_" splits into one part and is cached whole.
        channel = channelType;
        return channel;
    }
}

package com.dorbebex.updater.upsdk;

/**
 * The ids of layout resources.
 */
public final class LayoutIds {
    /**
     * The dialog layout for show to user when exists new app version.
     */
    public static final int update_sdk_layout_update_remind = R.layout.update_sdk_layout_update_remind;
}

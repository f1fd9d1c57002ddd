/*
 * Gives the view ids from R.id constants of the same names. Each constant equals its generated id,
 * so renaming a view in a layout means renaming the matching field here.
 */
package com.dorbebex.updater.upsdk;

/**
 * The ids of views in the layouts.
 */
public final class ViewIds {
    public static final int update_sdk_image_tag = R.id.update_sdk_image_tag;
    public static final int tv_message = R.id.tv_message;
    public static final int tv_content_title = R.id.tv_content_title;
    public static final int tv_dialog_title = R.id.tv_dialog_title;
    public static final int tv_app_version = R.id.tv_app_version;
    public static final int tv_app_info = R.id.tv_app_info;
    public static final int tv_download_tip = R.id.tv_download_tip;
    public static final int iv_update_app_icon = R.id.iv_update_app_icon;
}

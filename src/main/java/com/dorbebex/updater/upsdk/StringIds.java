/*
 * Gives the string resource ids from R constants of the same names under StringIds, so code in
 * this package refers to StringIds fields. Each value is the generated R.string id, and renaming a
 * resource means renaming the matching field. The transfer page, agreement and provider URI ids
 * are read by startTransferPage, showAgreement, hasNotificationPermission and requestUpdate, which
 * pass the resolved string to Uri.parse. If the provider string does not name a reachable
 * provider, no client is acquired: requestUpdate then reports code 14 and
 * hasNotificationPermission reports false.
 */
package com.dorbebex.updater.upsdk;

/**
 * The ids of string resources.
 */
public final class StringIds {
    public static final int app_list_item_update_version_name = R.string.app_list_item_update_version_name;

    public static final int cert_begin_tag = R.string.cert_begin_tag;

    public static final int cert_end_tag = R.string.cert_end_tag;

    public static final int sys_updater_deeplink = R.string.sys_updater_deeplink;

    public static final int sys_updater_remind_uri_string = R.string.sys_updater_remind_uri_string;

    public static final int update_describe = R.string.update_describe;

    /**
     * Three font-family ids, one for each weight named in the suffix.
     */
    public static final int update_sdk_text_font_family_light = R.string.update_sdk_text_font_family_light;
    public static final int update_sdk_text_font_family_medium = R.string.update_sdk_text_font_family_medium;
    public static final int update_sdk_text_font_family_regular = R.string.update_sdk_text_font_family_regular;
    public static final int mobile_network_remind_title = R.string.mobile_network_remind_title;
    public static final int app_download_cancel = R.string.app_download_cancel;
    public static final int app_download_continue = R.string.app_download_continue;
    public static final int app_package_dialog_tip = R.string.app_package_dialog_tip;
    public static final int update_app_size = R.string.update_app_size;
    public static final int update_app_version = R.string.update_app_version;
    public static final int update_btn_cancel = R.string.update_btn_cancel;
    public static final int update_btn_notify_update = R.string.update_btn_notify_update;
    public static final int update_btn_go_to_update = R.string.update_btn_go_to_update;
    public static final int update_get_info_fail = R.string.update_get_info_fail;
    public static final int update_message_updating = R.string.update_message_updating;
    public static final int update_message_update_fail = R.string.update_message_update_fail;
    public static final int update_new_version_found = R.string.update_new_version_found;
    public static final int update_no_new_version = R.string.update_no_new_version;
    public static final int update_dialog_download_tip = R.string.update_dialog_download_tip;
    public static final int update_dialog_tip = R.string.update_dialog_tip;
    /**
     * Uri of the updater's transfer page.
     */
    public static final int sys_updater_transfer_page_uri_string = R.string.sys_updater_transfer_page_uri_string;
    /**
     * Uri of the updater's agreement sign page.
     */
    public static final int sys_updater_agreement_sign_uri_string = R.string.sys_updater_agreement_sign_uri_string;
    /**
     * Uri of the updater's content provider.
     */
    public static final int sys_updater_provider_uri_string = R.string.sys_updater_provider_uri_string;
    public static final int app_list_net_not_connect_des = R.string.app_list_net_not_connect_des;
    /**
     * Not the id the provider calls use; those read sys_updater_provider_uri_string.
     */
    public static final int app_market_provider_uri_string = R.string.app_market_provider_uri_string;
}

/*
 * Maps string resource names to int ids. Every field is a public static final int, and all but one
 * are compile-time constants.
 */
package app.resources2;

/**
 * Defines the ids of the string resources.
 */

public final class StringIds {

    public static final int status_bar_notification_info_overflow = 2131887811;

    /**
     * The twelve ids from here through abc_prepend_shortcut_label are consecutive. Declaration
     * order does not follow id order, as the next group starts lower.
     */
    public static final int abc_capital_off = 2131886103;

    public static final int abc_capital_on = 2131886104;

    public static final int abc_menu_alt_shortcut_label = 2131886105;

    public static final int abc_menu_ctrl_shortcut_label = 2131886106;

    public static final int abc_menu_delete_shortcut_label = 2131886107;

    public static final int abc_menu_enter_shortcut_label = 2131886108;

    public static final int abc_menu_function_shortcut_label = 2131886109;

    public static final int abc_menu_meta_shortcut_label = 2131886110;

    public static final int abc_menu_shift_shortcut_label = 2131886111;

    public static final int abc_menu_space_shortcut_label = 2131886112;

    public static final int abc_menu_sym_shortcut_label = 2131886113;

    public static final int abc_prepend_shortcut_label = 2131886114;

    /**
     * The action bar, activity chooser, search view, share provider and toolbar ids fill
     * 2131886097 to 2131886102 and 2131886115 to 2131886123, around the twelve-id block above.
     */
    public static final int abc_action_bar_home_description = 2131886097;

    public static final int abc_action_bar_up_description = 2131886098;

    public static final int abc_action_menu_overflow_description = 2131886099;

    public static final int abc_action_mode_done = 2131886100;

    public static final int abc_activity_chooser_view_see_all = 2131886101;

    public static final int abc_activitychooserview_choose_application = 2131886102;

    public static final int abc_search_hint = 2131886115;

    public static final int abc_searchview_description_clear = 2131886116;

    public static final int abc_searchview_description_query = 2131886117;

    public static final int abc_searchview_description_search = 2131886118;

    public static final int abc_searchview_description_submit = 2131886119;

    public static final int abc_searchview_description_voice = 2131886120;

    public static final int abc_shareactionprovider_share_with = 2131886121;

    public static final int abc_shareactionprovider_share_with_application = 2131886122;

    public static final int abc_toolbar_collapse_description = 2131886123;

    public static final int search_menu_title = 2131887689;

    /**
     * CS_system_error_tip is a blank final set in the static block below. Unlike its neighbours it
     * is not a constant variable, so code that uses it reads it at run time instead of having it
     * inlined.
     */
    public static final int CS_system_error_tip;

    static {
        CS_system_error_tip = 2131886093;
    }

    /**
     * The CS_ ids are declared out of id order, and CS_email_already_verified sits further down
     * among the lower-case cs_ ids.
     */
    public static final int CS_area_not_support_service = 2131886081;

    public static final int CS_back = 2131886082;

    public static final int CS_bind_devices_excess = 2131886083;

    public static final int CS_ERR_for_cannot_conn_service = 2131886080;

    public static final int CS_logout_apps = 2131886087;

    public static final int CS_network_connect_error = 2131886088;

    public static final int CS_next = 2131886089;

    public static final int CS_no_network_content = 2131886090;

    public static final int CS_overload_message = 2131886091;

    public static final int CS_retry = 2131886092;

    public static final int CS_title_tips = 2131886094;

    public static final int CS_install = 2131886086;

    public static final int app_name = 2131886304;

    public static final int networkkit_dnkeeper_domain = 2131887428;

    public static final int networkkit_httpdns_domain = 2131887429;

    public static final int account_logout = 2131886168;

    public static final int account_cancel = 2131886164;

    public static final int account_manager = 2131886169;

    /**
     * The lower-case cs_ ids fill 2131886628 to 2131886637 without gaps, though they are declared
     * out of order.
     */
    public static final int cs_update_honor_title = 2131886636;

    public static final int cs_update_message_new = 2131886637;

    public static final int cs_cancel = 2131886628;

    public static final int chkpwd_host_name = 2131886521;

    public static final int honor_opengateway = 2131887007;

    public static final int cs_confirm = 2131886631;

    public static final int cs_checking = 2131886630;

    public static final int cs_check_honorapk_failure = 2131886629;

    public static final int cs_downloading_honor_new = 2131886635;

    public static final int cs_download_honorapk_failure = 2131886632;

    public static final int cs_download_retry = 2131886634;

    public static final int cs_download_no_space = 2131886633;

    public static final int CS_email_already_verified = 2131886085;

    /**
     * Like every field here, this and the entries after it hold only resource ids; the strings
     * they name are not held in this class.
     */
    public static final int verify_signature_public_key = 2131888090;

    public static final int apk_raw_finger = 2131886296;

    public static final int spec_ip_0 = 2131887792;

    public static final int spec_ip_1 = 2131887793;

    public static final int spec_ip_2 = 2131887794;
}

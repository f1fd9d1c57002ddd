/*
 * Holds integer constants named after Android string resources, for code in this module that needs
 * those IDs. Most are initialized in their declarations; four are assigned in a static block
 * instead. That split matters when the class is rebuilt, because the two groups reach calling code
 * in different ways.
 */
package com.hihonor.hm.httpdns.honor;

/**
 * 资源相关
 * 主要存放资源 ID 的常量类
 *
 */
public final class ResourceIds {
    /**
     * Final fields with constant initializers are compile-time constants, so javac copies their
     * values into every class that reads them, and changing one requires recompiling those
     * callers.
     */
    public static final int abc_action_bar_home_description = 2131886097;
    public static final int abc_action_bar_up_description = 2131886098;
    public static final int abc_action_menu_overflow_description = 2131886099;
    public static final int abc_action_mode_done = 2131886100;
    public static final int abc_activity_chooser_view_see_all = 2131886101;
    public static final int abc_activitychooserview_choose_application = 2131886102;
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
    public static final int abc_search_hint = 2131886115;
    public static final int abc_searchview_description_clear = 2131886116;
    public static final int abc_searchview_description_query = 2131886117;
    public static final int abc_searchview_description_search = 2131886118;
    public static final int abc_searchview_description_submit = 2131886119;
    public static final int abc_searchview_description_voice = 2131886120;
    public static final int abc_shareactionprovider_share_with = 2131886121;
    public static final int abc_shareactionprovider_share_with_application = 2131886122;
    public static final int abc_toolbar_collapse_description = 2131886123;
    public static final int collect_url = 2131886544;
    public static final int search_menu_title = 2131887689;
    public static final int status_bar_notification_info_overflow = 2131887811;
    /**
     * These four are blank finals, so they are not compile-time constants: callers read them at
     * run time, and the first read triggers this class's initialization.
     */
    public static final int httpdns_loader_honor_request_resolve_host_beta;
    public static final int httpdns_loader_honor_request_resolve_host_release;
    public static final int httpdns_loader_honor_request_server_host_beta;
    public static final int httpdns_loader_honor_request_server_host_release;

    static {
        // Runs once during class initialization, which completes before any other class can read
        // these four fields.
        httpdns_loader_honor_request_resolve_host_beta = 2131887029;
        httpdns_loader_honor_request_resolve_host_release = 2131887030;
        httpdns_loader_honor_request_server_host_beta = 2131887031;
        httpdns_loader_honor_request_server_host_release = 2131887032;
    }
}

/*
 * Holds Android string resource ids as int constants, one per string name, grouped by name prefix
 * rather than sorted by value. Each value has to equal the id the resource build gives that name;
 * a stale value makes a lookup by id fetch a different string or throw
 * Resources.NotFoundException. There is no logic here, only the mapping from name to number.
 */
package com.android.calendar.mapsdk;

/**
 * The general id of calendar string resource.
 *
 */
public final class StringResourceIds {
    /**
     * A static final int initialised with a literal is a compile-time constant, so javac copies
     * the number into every class that reads it. After changing a value, recompile all users, or
     * they keep the old number.
     */
    public static final int accessibility_button = 2131886134;

    public static final int agree = 2131886284;

    public static final int app_name = 2131886304;

    /**
     * The abc_ entries run consecutively from 2131886097 to 2131886123, one per name in the order
     * they are declared here.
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

    /**
     * Position here does not predict value: appbar_scrolling_view_behavior is 2131886306, while
     * accessibility_map just below it is 2131886140.
     */
    public static final int appbar_scrolling_view_behavior = 2131886306;

    public static final int accessibility_map = 2131886140;

    public static final int bottom_sheet_behavior = 2131886348;

    public static final int bottomsheet_action_expand_halfway = 2131886349;

    public static final int character_counter_content_description = 2131886496;

    public static final int character_counter_overflowed_content_description = 2131886497;

    public static final int character_counter_pattern = 2131886498;

    public static final int chip_text = 2131886519;

    public static final int clear_text_end_icon_content_description = 2131886533;

    public static final int error_icon_content_description = 2131886772;

    public static final int exposed_dropdown_menu_content_description = 2131886828;

    public static final int icon_content_description = 2131887063;

    public static final int item_view_role_description = 2131887099;

    /**
     * The password_ and path_password_ entries take consecutive values, 2131887498 through
     * 2131887502.
     */
    public static final int password_toggle_content_description = 2131887498;

    public static final int path_password_eye = 2131887499;

    public static final int path_password_eye_mask_strike_through = 2131887500;

    public static final int path_password_eye_mask_visible = 2131887501;

    public static final int path_password_strike_through = 2131887502;

    /**
     * The material_ entries run consecutively from 2131887259 to 2131887273 in declaration order.
     */
    public static final int material_clock_display_divider = 2131887259;

    public static final int material_clock_toggle_content_description = 2131887260;

    public static final int material_hour_selection = 2131887261;

    public static final int material_hour_suffix = 2131887262;

    public static final int material_minute_selection = 2131887263;

    public static final int material_minute_suffix = 2131887264;

    public static final int material_slider_range_end = 2131887265;

    public static final int material_slider_range_start = 2131887266;

    public static final int material_timepicker_am = 2131887267;

    public static final int material_timepicker_clock_mode_description = 2131887268;

    public static final int material_timepicker_hour = 2131887269;

    public static final int material_timepicker_minute = 2131887270;

    public static final int material_timepicker_pm = 2131887271;

    public static final int material_timepicker_select_time = 2131887272;

    public static final int material_timepicker_text_input_mode_description = 2131887273;

    /**
     * The mtrl_ entries run consecutively from 2131887347 to 2131887381; for example,
     * mtrl_picker_cancel is 2131887354 and the next entry, mtrl_picker_confirm, is 2131887355.
     */
    public static final int mtrl_badge_numberless_content_description = 2131887347;

    public static final int mtrl_chip_close_icon_content_description = 2131887348;

    public static final int mtrl_exceed_max_badge_number_content_description = 2131887349;

    public static final int mtrl_exceed_max_badge_number_suffix = 2131887350;

    public static final int mtrl_picker_a11y_next_month = 2131887351;

    public static final int mtrl_picker_a11y_prev_month = 2131887352;

    public static final int mtrl_picker_announce_current_selection = 2131887353;

    public static final int mtrl_picker_cancel = 2131887354;

    public static final int mtrl_picker_confirm = 2131887355;

    public static final int mtrl_picker_date_header_selected = 2131887356;

    public static final int mtrl_picker_date_header_title = 2131887357;

    public static final int mtrl_picker_date_header_unselected = 2131887358;

    public static final int mtrl_picker_day_of_week_column_header = 2131887359;

    public static final int mtrl_picker_invalid_format = 2131887360;

    public static final int mtrl_picker_invalid_format_example = 2131887361;

    public static final int mtrl_picker_invalid_format_use = 2131887362;

    public static final int mtrl_picker_invalid_range = 2131887363;

    public static final int mtrl_picker_navigate_to_year_description = 2131887364;

    public static final int mtrl_picker_out_of_range = 2131887365;

    public static final int mtrl_picker_range_header_only_end_selected = 2131887366;

    public static final int mtrl_picker_range_header_only_start_selected = 2131887367;

    public static final int mtrl_picker_range_header_selected = 2131887368;

    public static final int mtrl_picker_range_header_title = 2131887369;

    public static final int mtrl_picker_range_header_unselected = 2131887370;

    public static final int mtrl_picker_save = 2131887371;

    public static final int mtrl_picker_text_input_date_hint = 2131887372;

    public static final int mtrl_picker_text_input_date_range_end_hint = 2131887373;

    public static final int mtrl_picker_text_input_date_range_start_hint = 2131887374;

    public static final int mtrl_picker_text_input_day_abbr = 2131887375;

    public static final int mtrl_picker_text_input_month_abbr = 2131887376;

    public static final int mtrl_picker_text_input_year_abbr = 2131887377;

    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131887378;

    public static final int mtrl_picker_toggle_to_day_selection = 2131887379;

    public static final int mtrl_picker_toggle_to_text_input_mode = 2131887380;

    public static final int mtrl_picker_toggle_to_year_selection = 2131887381;

    /**
     * From this point the entries follow no numeric order; base_url is 2131886331, while the next
     * entry, hint_where, is 2131886950.
     */
    public static final int base_url = 2131886331;

    public static final int hint_where = 2131886950;

    public static final int no_suggest_location = 2131887461;

    public static final int discard_label = 2131886706;

    public static final int lcoation_service_setting_bar_title = 2131887184;

    public static final int calendar_search_location_hint = 2131886403;

    public static final int calendar_recent_location = 2131886399;

    public static final int calendar_location_serve_title = 2131886389;

    public static final int calendar_nearby_location = 2131886395;

    public static final int calendar_more_location = 2131886394;

    /**
     * These two url names are declared in the reverse of their value order: the search entry is
     * 2131886908 and the mark entry is 2131886907.
     */
    public static final int gaode_map_search_url = 2131886908;

    public static final int gaode_map_mark_url = 2131886907;

    public static final int float_dialog_cancel = 2131886877;

    public static final int calendar_map_selection = 2131886390;

    public static final int event_location_search_agree_pop_title = 2131886805;

    public static final int event_location_search_agree_pop_content = 2131886804;

    public static final int map_neterror_text = 2131887255;

    public static final int map_netset_text = 2131887256;

    public static final int accessibility_remove_location = 2131886153;

    public static final int calendar_current_position = 2131886380;

    public static final int search_menu_title = 2131887689;

    public static final int searchview_description_clear = 2131887692;

    public static final int com_hihonor_maplib = 2131886545;

    /**
     * The four magic_text_font_family_ ids are consecutive, from 2131887250 for demibold to
     * 2131887253 for regular.
     */
    public static final int magic_text_font_family_demibold = 2131887250;

    public static final int magic_text_font_family_light = 2131887251;

    public static final int magic_text_font_family_medium = 2131887252;

    public static final int magic_text_font_family_regular = 2131887253;

    public static final int enter_full_screen = 2131886764;

    public static final int fab_transformation_scrim_behavior = 2131886834;

    public static final int fab_transformation_sheet_behavior = 2131886835;

    public static final int hide_bottom_view_on_scroll_behavior = 2131886935;

    public static final int status_bar_notification_info_overflow = 2131887811;

    public static final int connect_network_to_use = 2131886574;

    public static final int network_remind_bar_access = 2131887426;

    public static final int network_required_for_search_location = 2131887427;

    public static final int work_center_privacy_simple_title = 2131888151;

    public static final int pact_text_contact_us = 2131887494;

    /**
     * Values in this pair descend as declared: the disable message is 2131888150 and
     * dialog_content4 is 2131888149.
     */
    public static final int work_center_pact_disable_message = 2131888150;

    public static final int work_center_pact_dialog_content4 = 2131888149;

    public static final int location_permission_notice_about_use_with_task = 2131887232;

    /**
     * The location_privacy_change_content_ ids do not follow their numeric suffix: _1 is
     * 2131887234, _10 is 2131887235, _2 is 2131887236 and _4 is 2131887237, followed by
     * location_privacy_disable_service at 2131887238.
     */
    public static final int location_privacy_change_content_2 = 2131887236;

    public static final int location_permission_location_info = 2131887230;

    public static final int location_privacy_change_content_4 = 2131887237;

    public static final int location_privacy_disable_service = 2131887238;

    public static final int permission_dialog_go_to_settings = 2131887519;

    public static final int weather_permission_notice = 2131888113;

    public static final int calendar_dialog_clear = 2131886383;

    /**
     * The location_permission_ ids are scattered through the class but span 2131887229 to
     * 2131887233, starting with activity_text_title and ending with weather_data.
     */
    public static final int location_permission_activity_text_title = 2131887229;

    public static final int location_permission_notice = 2131887231;

    public static final int weather_permission_notice_use = 2131888114;

    public static final int location_permission_weather_data = 2131887233;

    public static final int calendar_dialog_location_clear = 2131886384;

    public static final int weather_on_local = 2131888112;

    public static final int calendar_date_weather_info = 2131886382;

    public static final int weather_local_tomorrow = 2131888111;

    public static final int weather_local_other = 2131888110;

    public static final int calendar_current_map_position = 2131886379;

    public static final int lcoation_service_setting_bar_content2 = 2131887183;

    public static final int network_dialog_btn_deny = 2131887425;

    public static final int suspend_agreement_btn = 2131887912;

    public static final int privacy_change_title = 2131887604;

    public static final int privacy_connect_word = 2131887605;

    public static final int consumer_url = 2131886587;

    /**
     * The weather_ ids are consecutive from 2131888108 to 2131888115, but they are declared in
     * several separate places, so find each one by name rather than by position.
     */
    public static final int weather_city_today = 2131888108;

    public static final int weather_city_tomorrow = 2131888109;

    /**
     * The five calendar_weather_ ids span 2131886424 for calendar_weather_info to 2131886428 for
     * this title.
     */
    public static final int calendar_weather_notice_title = 2131886428;

    public static final int calendar_weather_notice_dialog = 2131886425;

    public static final int calendar_weather_notice_text_location = 2131886427;

    public static final int calendar_weather_notice_text_Internet = 2131886426;

    public static final int weather_temperature_info = 2131888115;

    public static final int calendar_weather_info = 2131886424;

    public static final int collect_url = 2131886544;

    public static final int oobe_enhanced_calendar_content = 2131887486;

    /**
     * For task_privacy_change_notice_content_n the value is 2131887937 plus n; for example, _6 is
     * 2131887943. The eight entries are declared in the order 6, 7, 8, 5, 1, 2, 4, 3.
     */
    public static final int task_privacy_change_notice_content_6 = 2131887943;

    public static final int task_privacy_change_notice_content_7 = 2131887944;

    public static final int task_privacy_change_notice_content_8 = 2131887945;

    public static final int task_privacy_change_notice_content_5 = 2131887942;

    public static final int go_to_button = 2131886913;

    public static final int go_to_third_party_app_dialog_content = 2131886915;

    public static final int task_privacy_change_notice_content_1 = 2131887938;

    public static final int location_privacy_change_content_1 = 2131887234;

    public static final int task_privacy_change_notice_content_2 = 2131887939;

    public static final int location_privacy_change_content_10 = 2131887235;

    public static final int task_privacy_change_notice_content_4 = 2131887941;

    public static final int holiday_online_ver_url = 2131886986;

    public static final int holiday_info_url = 2131886985;

    public static final int task_privacy_change_notice_content_3 = 2131887940;

    public static final int location_pact_disable_message = 2131887228;

    public static final int location_pact_content = 2131887227;
    /**
     * The three location_pact_ ids run 2131887226 to 2131887228 in the reverse of their
     * declaration order, so this title holds the lowest value.
     */
    public static final int location_pact_activity_text_title = 2131887226;
}

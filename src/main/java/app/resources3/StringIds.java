/*
 * Maps string resource names to fixed int IDs, one public static final constant each. Most get
 * their value inline, while the rest are blank finals filled in by the static block at the end.
 */
package app.resources3;

/**
 * @Description : 字符串资源ID
 */
public final class StringIds {

    /**
     * Literal initializers make these compile-time constants, so Java copies their values into any
     * class that reads them, and changing one needs those classes recompiled. The abc_ IDs run
     * from 2131886097 to 2131886123 in steps of one, in the same order as their names.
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
     * The IDs after the abc_ group skip ahead but keep rising with the alphabetical order of the
     * names, down to the last constant.
     */
    public static final int appbar_scrolling_view_behavior = 2131886306;

    /**
     * bottomsheet_action_expand_halfway below takes the next value, 2131886349, from the static
     * block.
     */
    public static final int bottom_sheet_behavior = 2131886348;

    /**
     * Blank final: with no initializer it must be assigned exactly once, which the static block
     * does. It is therefore not a compile-time constant and cannot serve as a switch case label.
     */
    public static final int bottomsheet_action_expand_halfway;

    /**
     * The three character_counter_ IDs get 2131886496 to 2131886498 in the static block, before
     * chip_text at 2131886519.
     */
    public static final int character_counter_content_description;

    public static final int character_counter_overflowed_content_description;

    public static final int character_counter_pattern;

    public static final int chip_text = 2131886519;

    public static final int clear_text_end_icon_content_description;

    public static final int error_icon_content_description;

    public static final int exposed_dropdown_menu_content_description;

    /**
     * The two fab_ IDs are consecutive, 2131886834 and 2131886835.
     */
    public static final int fab_transformation_scrim_behavior = 2131886834;

    public static final int fab_transformation_sheet_behavior = 2131886835;

    public static final int hide_bottom_view_on_scroll_behavior = 2131886935;

    public static final int icon_content_description = 2131887063;

    public static final int item_view_role_description;

    /**
     * The material_ IDs cover 2131887259 to 2131887273 without gaps; the two slider constants
     * below take 2131887265 and 2131887266 from the static block.
     */
    public static final int material_clock_display_divider = 2131887259;

    public static final int material_clock_toggle_content_description = 2131887260;

    public static final int material_hour_selection = 2131887261;

    public static final int material_hour_suffix = 2131887262;

    public static final int material_minute_selection = 2131887263;

    public static final int material_minute_suffix = 2131887264;

    public static final int material_slider_range_end;

    public static final int material_slider_range_start;

    public static final int material_timepicker_am = 2131887267;

    public static final int material_timepicker_clock_mode_description = 2131887268;

    public static final int material_timepicker_hour = 2131887269;

    public static final int material_timepicker_minute = 2131887270;

    public static final int material_timepicker_pm = 2131887271;

    public static final int material_timepicker_select_time = 2131887272;

    public static final int material_timepicker_text_input_mode_description = 2131887273;

    /**
     * The mtrl_ IDs cover 2131887347 through 2131887381 without gaps, split between inline values
     * and static block assignments; the badge ones take 2131887347 to 2131887350.
     */
    public static final int mtrl_badge_numberless_content_description;

    public static final int mtrl_chip_close_icon_content_description;

    public static final int mtrl_exceed_max_badge_number_content_description;

    public static final int mtrl_exceed_max_badge_number_suffix;

    public static final int mtrl_picker_a11y_next_month = 2131887351;

    public static final int mtrl_picker_a11y_prev_month = 2131887352;

    public static final int mtrl_picker_announce_current_selection;

    public static final int mtrl_picker_cancel = 2131887354;

    public static final int mtrl_picker_confirm = 2131887355;

    public static final int mtrl_picker_date_header_selected;

    public static final int mtrl_picker_date_header_title;

    public static final int mtrl_picker_date_header_unselected;

    public static final int mtrl_picker_day_of_week_column_header;

    public static final int mtrl_picker_invalid_format;

    public static final int mtrl_picker_invalid_format_example;

    public static final int mtrl_picker_invalid_format_use;

    public static final int mtrl_picker_invalid_range;

    public static final int mtrl_picker_navigate_to_year_description;

    public static final int mtrl_picker_out_of_range;

    public static final int mtrl_picker_range_header_only_end_selected;

    public static final int mtrl_picker_range_header_only_start_selected;

    public static final int mtrl_picker_range_header_selected;

    public static final int mtrl_picker_range_header_title;

    public static final int mtrl_picker_range_header_unselected;

    public static final int mtrl_picker_save = 2131887371;

    public static final int mtrl_picker_text_input_date_hint = 2131887372;

    public static final int mtrl_picker_text_input_date_range_end_hint = 2131887373;

    public static final int mtrl_picker_text_input_date_range_start_hint = 2131887374;

    /**
     * The three abbreviation IDs take 2131887375 to 2131887377, right after the date hints at
     * 2131887372 to 2131887374.
     */
    public static final int mtrl_picker_text_input_day_abbr;

    public static final int mtrl_picker_text_input_month_abbr;

    public static final int mtrl_picker_text_input_year_abbr;

    public static final int mtrl_picker_toggle_to_calendar_input_mode;

    public static final int mtrl_picker_toggle_to_day_selection;

    public static final int mtrl_picker_toggle_to_text_input_mode;

    public static final int mtrl_picker_toggle_to_year_selection;

    public static final int password_toggle_content_description;

    /**
     * password_toggle_content_description takes 2131887498 in the static block, directly before
     * these path_ IDs at 2131887499 to 2131887502.
     */
    public static final int path_password_eye = 2131887499;

    public static final int path_password_eye_mask_strike_through = 2131887500;

    public static final int path_password_eye_mask_visible = 2131887501;

    public static final int path_password_strike_through = 2131887502;

    public static final int search_menu_title = 2131887689;

    public static final int status_bar_notification_info_overflow = 2131887811;

    static {
        bottomsheet_action_expand_halfway = 2131886349;
        character_counter_content_description = 2131886496;
        character_counter_overflowed_content_description = 2131886497;
        character_counter_pattern = 2131886498;
        clear_text_end_icon_content_description = 2131886533;
        error_icon_content_description = 2131886772;
        exposed_dropdown_menu_content_description = 2131886828;
        item_view_role_description = 2131887099;
        material_slider_range_end = 2131887265;
        material_slider_range_start = 2131887266;
        mtrl_badge_numberless_content_description = 2131887347;
        mtrl_chip_close_icon_content_description = 2131887348;
        mtrl_exceed_max_badge_number_content_description = 2131887349;
        mtrl_exceed_max_badge_number_suffix = 2131887350;
        mtrl_picker_announce_current_selection = 2131887353;
        mtrl_picker_date_header_selected = 2131887356;
        mtrl_picker_date_header_title = 2131887357;
        mtrl_picker_date_header_unselected = 2131887358;
        mtrl_picker_day_of_week_column_header = 2131887359;
        mtrl_picker_invalid_format = 2131887360;
        mtrl_picker_invalid_format_example = 2131887361;
        mtrl_picker_invalid_format_use = 2131887362;
        mtrl_picker_invalid_range = 2131887363;
        mtrl_picker_navigate_to_year_description = 2131887364;
        mtrl_picker_out_of_range = 2131887365;
        mtrl_picker_range_header_only_end_selected = 2131887366;
        mtrl_picker_range_header_only_start_selected = 2131887367;
        mtrl_picker_range_header_selected = 2131887368;
        mtrl_picker_range_header_title = 2131887369;
        mtrl_picker_range_header_unselected = 2131887370;
        mtrl_picker_text_input_day_abbr = 2131887375;
        mtrl_picker_text_input_month_abbr = 2131887376;
        mtrl_picker_text_input_year_abbr = 2131887377;
        mtrl_picker_toggle_to_calendar_input_mode = 2131887378;
        mtrl_picker_toggle_to_day_selection = 2131887379;
        mtrl_picker_toggle_to_text_input_mode = 2131887380;
        mtrl_picker_toggle_to_year_selection = 2131887381;
        password_toggle_content_description = 2131887498;
    }

}

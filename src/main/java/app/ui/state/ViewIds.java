/*
 * Holds int constants, one per name. Java copies such compile-time constants into each class that
 * reads them, so a changed value takes effect there only after that class is recompiled. The
 * declarations run in ASCII order of their names, and each value is larger than the one before it,
 * with gaps between some neighbours.
 */
package app.ui.state;

public final class ViewIds {
    /**
     * First and smallest value. The accessibility_custom_action run that follows is contiguous,
     * from 2131361811 to 2131361842.
     */
    public static final int accessibility_action_clickable_span = 2131361810;
    /**
     * The numeric suffixes sort as text, not as numbers: _1 is 2131361812, _10 follows at
     * 2131361813, and _2 only comes at 2131361823, after _19.
     */
    public static final int accessibility_custom_action_0 = 2131361811;
    public static final int accessibility_custom_action_1 = 2131361812;
    public static final int accessibility_custom_action_10 = 2131361813;
    public static final int accessibility_custom_action_11 = 2131361814;
    public static final int accessibility_custom_action_12 = 2131361815;
    public static final int accessibility_custom_action_13 = 2131361816;
    public static final int accessibility_custom_action_14 = 2131361817;
    public static final int accessibility_custom_action_15 = 2131361818;
    public static final int accessibility_custom_action_16 = 2131361819;
    public static final int accessibility_custom_action_17 = 2131361820;
    public static final int accessibility_custom_action_18 = 2131361821;
    public static final int accessibility_custom_action_19 = 2131361822;
    public static final int accessibility_custom_action_2 = 2131361823;
    public static final int accessibility_custom_action_20 = 2131361824;
    public static final int accessibility_custom_action_21 = 2131361825;
    public static final int accessibility_custom_action_22 = 2131361826;
    public static final int accessibility_custom_action_23 = 2131361827;
    public static final int accessibility_custom_action_24 = 2131361828;
    public static final int accessibility_custom_action_25 = 2131361829;
    public static final int accessibility_custom_action_26 = 2131361830;
    public static final int accessibility_custom_action_27 = 2131361831;
    public static final int accessibility_custom_action_28 = 2131361832;
    public static final int accessibility_custom_action_29 = 2131361833;
    public static final int accessibility_custom_action_3 = 2131361834;
    public static final int accessibility_custom_action_30 = 2131361835;
    public static final int accessibility_custom_action_31 = 2131361836;
    public static final int accessibility_custom_action_4 = 2131361837;
    public static final int accessibility_custom_action_5 = 2131361838;
    public static final int accessibility_custom_action_6 = 2131361839;
    public static final int accessibility_custom_action_7 = 2131361840;
    public static final int accessibility_custom_action_8 = 2131361841;
    public static final int accessibility_custom_action_9 = 2131361842;
    /**
     * Values jump here from 2131361842 to 2131361862, leaving 19 numbers unused between the two
     * runs.
     */
    public static final int action_bar = 2131361862;
    public static final int action_bar_activity_content = 2131361863;
    public static final int action_bar_container = 2131361864;
    public static final int action_bar_root = 2131361865;
    public static final int action_bar_spinner = 2131361866;
    public static final int action_bar_subtitle = 2131361867;
    public static final int action_bar_title = 2131361868;
    /**
     * 2131361869 is skipped between action_bar_title and action_container, as 2131361872 is before
     * action_divider.
     */
    public static final int action_container = 2131361870;
    public static final int action_context_bar = 2131361871;
    public static final int action_divider = 2131361873;
    public static final int action_image = 2131361874;
    public static final int action_menu_divider = 2131361875;
    public static final int action_menu_presenter = 2131361876;
    public static final int action_mode_bar = 2131361877;
    public static final int action_mode_bar_stub = 2131361878;
    public static final int action_mode_close_button = 2131361879;
    /**
     * action_text (2131361885) sorts before actions because '_' precedes 's' in ASCII.
     */
    public static final int action_text = 2131361885;
    public static final int actions = 2131361886;
    public static final int activity_chooser_view_content = 2131361887;
    /**
     * From add onward most neighbours are far apart; for example, add is 2131361962 and alertTitle
     * is 2131362027, a gap of 65.
     */
    public static final int add = 2131361962;
    public static final int alertTitle = 2131362027;
    public static final int async = 2131362069;
    public static final int blocking = 2131362121;
    public static final int buttonPanel = 2131362162;
    public static final int checkbox = 2131362252;
    public static final int checked = 2131362260;
    public static final int chronometer = 2131362269;
    public static final int content = 2131362344;
    public static final int contentPanel = 2131362350;
    public static final int custom = 2131362401;
    public static final int customPanel = 2131362402;
    public static final int decor_content_parent = 2131362460;
    public static final int default_activity_button = 2131362461;
    public static final int dialog_button = 2131362507;
    public static final int edit_query = 2131362571;
    public static final int exit_element_info = 2131362708;
    public static final int expand_activities_button = 2131362709;
    public static final int expanded_menu = 2131362722;
    public static final int forever = 2131362801;
    public static final int group_divider = 2131362830;
    public static final int home = 2131362944;
    public static final int icon = 2131363095;
    public static final int icon_group = 2131363102;
    public static final int image = 2131363115;
    public static final int info = 2131363165;
    public static final int italic = 2131363203;
    public static final int line1 = 2131363283;
    public static final int line3 = 2131363287;
    /**
     * listMode precedes list_item because uppercase 'M' sorts before '_'. The same byte-wise order
     * puts scrollIndicatorDown before scrollView and titleDividerNoCustom before title_template.
     */
    public static final int listMode = 2131363358;
    public static final int list_item = 2131363368;
    public static final int message = 2131363570;
    public static final int multiply = 2131363665;
    public static final int none = 2131363755;
    public static final int normal = 2131363756;
    /**
     * notification_background through notification_main_column_container hold three consecutive
     * values, 2131363761 to 2131363763.
     */
    public static final int notification_background = 2131363761;
    public static final int notification_main_column = 2131363762;
    public static final int notification_main_column_container = 2131363763;
    public static final int off = 2131363770;
    public static final int on = 2131363771;
    public static final int parentPanel = 2131363805;
    public static final int progress_circular = 2131363918;
    public static final int progress_horizontal = 2131363919;
    public static final int radio = 2131363939;
    public static final int remote_animation_param = 2131363998;
    public static final int right_icon = 2131364033;
    public static final int right_side = 2131364035;
    public static final int screen = 2131364072;
    public static final int scrollIndicatorDown = 2131364076;
    public static final int scrollIndicatorUp = 2131364077;
    public static final int scrollView = 2131364078;
    public static final int search_badge = 2131364090;
    public static final int search_bar = 2131364091;
    public static final int search_button = 2131364093;
    public static final int search_close_btn = 2131364094;
    public static final int search_edit_frame = 2131364095;
    public static final int search_go_btn = 2131364096;
    public static final int search_mag_icon = 2131364097;
    public static final int search_plate = 2131364099;
    public static final int search_src_text = 2131364103;
    public static final int search_voice_btn = 2131364107;
    public static final int select_dialog_listview = 2131364116;
    public static final int share_element_info = 2131364141;
    public static final int shortcut = 2131364146;
    public static final int spacer = 2131364205;
    public static final int split_action_bar = 2131364214;
    public static final int src_atop = 2131364221;
    public static final int src_in = 2131364222;
    public static final int src_over = 2131364223;
    public static final int submenuarrow = 2131364286;
    public static final int submit_area = 2131364287;
    public static final int tabMode = 2131364318;
    /**
     * tag_accessibility_actions to tag_accessibility_pane_title are consecutive, 2131364319 to
     * 2131364322. tag_screen_reader_focusable then jumps to 2131364345.
     */
    public static final int tag_accessibility_actions = 2131364319;
    public static final int tag_accessibility_clickable_spans = 2131364320;
    public static final int tag_accessibility_heading = 2131364321;
    public static final int tag_accessibility_pane_title = 2131364322;
    public static final int tag_screen_reader_focusable = 2131364345;
    public static final int tag_transition_group = 2131364348;
    public static final int tag_unhandled_key_event_manager = 2131364349;
    public static final int tag_unhandled_key_listeners = 2131364350;
    public static final int text = 2131364396;
    /**
     * text2 is two above text. Digits sort before letters, so text2 precedes textSpacerNoButtons.
     */
    public static final int text2 = 2131364398;
    public static final int textSpacerNoButtons = 2131364402;
    public static final int textSpacerNoTitle = 2131364403;
    public static final int time = 2131364448;
    public static final int title = 2131364480;
    public static final int titleDividerNoCustom = 2131364481;
    public static final int title_template = 2131364501;
    public static final int topPanel = 2131364570;
    public static final int transition_overlay_drawable = 2131364580;
    public static final int transition_overlay_view = 2131364581;
    public static final int unchecked = 2131364670;
    public static final int uniform = 2131364672;
    public static final int up = 2131364674;
    /**
     * Last and largest value, so every constant here lies between 2131361810 and 2131364797.
     */
    public static final int wrap_content = 2131364797;
}

/*
 * Holds a flat table of named int constants, one per drawable name, with no methods and no state
 * beyond these fields. Callers read a field by name and get a fixed number; nothing here computes,
 * checks or looks anything up. Every field is a static final int set from a literal, so each is a
 * compile-time constant that the Java compiler copies into any class reading it, and it can serve
 * as a switch case label. Names run in alphabetical order and the values rise with them, so the
 * list also reads as a sorted index.
 */
package app.resources3;

/**
 * Declared final so no subclass can add or shadow entries; every member is static, so callers go
 * through the class name and never need an instance.
 */
public final class DrawableResources {
	/**
	 * Starts the abc_ block, which runs through abc_vector_test. Because readers hold inlined
	 * copies of these values, changing any number here only reaches classes that are recompiled
	 * against the new value.
	 */
	public static final int abc_ab_share_pack_mtrl_alpha = 2131231329;
	public static final int abc_action_bar_item_background_material = 2131231330;
	public static final int abc_btn_borderless_material = 2131231331;
	public static final int abc_btn_check_material = 2131231332;
	public static final int abc_btn_check_material_anim = 2131231333;
	/**
	 * Suffixes such as _000 and _015 are only part of the name; the code gives them no numeric
	 * meaning, and this pair simply takes the consecutive values 2131231334 and 2131231335.
	 */
	public static final int abc_btn_check_to_on_mtrl_000 = 2131231334;
	public static final int abc_btn_check_to_on_mtrl_015 = 2131231335;
	public static final int abc_btn_colored_material = 2131231336;
	public static final int abc_btn_default_mtrl_shape = 2131231337;
	public static final int abc_btn_radio_material = 2131231338;
	public static final int abc_btn_radio_material_anim = 2131231339;
	public static final int abc_btn_radio_to_on_mtrl_000 = 2131231340;
	public static final int abc_btn_radio_to_on_mtrl_015 = 2131231341;
	/**
	 * The suffixes _00001 and _00012 sort as text, and their values, 2131231342 and 2131231343,
	 * follow that same order.
	 */
	public static final int abc_btn_switch_to_on_mtrl_00001 = 2131231342;
	public static final int abc_btn_switch_to_on_mtrl_00012 = 2131231343;
	public static final int abc_cab_background_internal_bg = 2131231344;
	public static final int abc_cab_background_top_material = 2131231345;
	public static final int abc_cab_background_top_mtrl_alpha = 2131231346;
	public static final int abc_control_background_material = 2131231347;
	public static final int abc_dialog_material_background = 2131231348;
	public static final int abc_edit_text_material = 2131231349;
	public static final int abc_ic_ab_back_material = 2131231350;
	public static final int abc_ic_arrow_drop_right_black_24dp = 2131231351;
	public static final int abc_ic_clear_material = 2131231352;
	public static final int abc_ic_commit_search_api_mtrl_alpha = 2131231353;
	public static final int abc_ic_go_search_api_material = 2131231354;
	public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131231355;
	public static final int abc_ic_menu_cut_mtrl_alpha = 2131231356;
	public static final int abc_ic_menu_overflow_material = 2131231357;
	public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131231358;
	public static final int abc_ic_menu_selectall_mtrl_alpha = 2131231359;
	public static final int abc_ic_menu_share_mtrl_alpha = 2131231360;
	public static final int abc_ic_search_api_material = 2131231361;
	public static final int abc_ic_voice_search_api_material = 2131231362;
	public static final int abc_item_background_holo_dark = 2131231363;
	public static final int abc_item_background_holo_light = 2131231364;
	public static final int abc_list_divider_material = 2131231365;
	public static final int abc_list_divider_mtrl_alpha = 2131231366;
	public static final int abc_list_focused_holo = 2131231367;
	public static final int abc_list_longpressed_holo = 2131231368;
	public static final int abc_list_pressed_holo_dark = 2131231369;
	public static final int abc_list_pressed_holo_light = 2131231370;
	public static final int abc_list_selector_background_transition_holo_dark = 2131231371;
	public static final int abc_list_selector_background_transition_holo_light = 2131231372;
	public static final int abc_list_selector_disabled_holo_dark = 2131231373;
	public static final int abc_list_selector_disabled_holo_light = 2131231374;
	public static final int abc_list_selector_holo_dark = 2131231375;
	public static final int abc_list_selector_holo_light = 2131231376;
	public static final int abc_menu_hardkey_panel_mtrl_mult = 2131231377;
	public static final int abc_popup_background_mtrl_mult = 2131231378;
	public static final int abc_ratingbar_indicator_material = 2131231379;
	public static final int abc_ratingbar_material = 2131231380;
	public static final int abc_ratingbar_small_material = 2131231381;
	public static final int abc_scrubber_control_off_mtrl_alpha = 2131231382;
	public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131231383;
	public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131231384;
	public static final int abc_scrubber_primary_mtrl_alpha = 2131231385;
	public static final int abc_scrubber_track_mtrl_alpha = 2131231386;
	public static final int abc_seekbar_thumb_material = 2131231387;
	public static final int abc_seekbar_tick_mark_material = 2131231388;
	public static final int abc_seekbar_track_material = 2131231389;
	public static final int abc_spinner_mtrl_am_alpha = 2131231390;
	public static final int abc_spinner_textfield_background_material = 2131231391;
	/**
	 * Values skip here: the entry above is 2131231391 and this one is 2131231394. Code must not
	 * assume that an id equals the previous entry plus one, or derive one constant from another by
	 * arithmetic.
	 */
	public static final int abc_switch_thumb_material = 2131231394;
	public static final int abc_switch_track_mtrl_alpha = 2131231395;
	public static final int abc_tab_indicator_material = 2131231396;
	public static final int abc_tab_indicator_mtrl_alpha = 2131231397;
	public static final int abc_text_cursor_material = 2131231398;
	/**
	 * Another skip, from 2131231398 to 2131231402, even though the names abc_text_cursor_material
	 * and abc_textfield_activated_mtrl_alpha sit next to each other alphabetically.
	 */
	public static final int abc_textfield_activated_mtrl_alpha = 2131231402;
	public static final int abc_textfield_default_mtrl_alpha = 2131231403;
	public static final int abc_textfield_search_activated_mtrl_alpha = 2131231404;
	public static final int abc_textfield_search_default_mtrl_alpha = 2131231405;
	public static final int abc_textfield_search_material = 2131231406;
	public static final int abc_vector_test = 2131231407;
	/**
	 * The avd_ pair opens a new prefix block. The jump from 2131231407 to 2131231429 shows that
	 * neighbouring blocks are not packed tightly against each other.
	 */
	public static final int avd_hide_password = 2131231429;
	public static final int avd_show_password = 2131231430;
	/**
	 * The four btn_checkbox_ entries take 2131231458 to 2131231461 in a row, and the btn_radio_
	 * run resumes at 2131231470.
	 */
	public static final int btn_checkbox_checked_mtrl = 2131231458;
	public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231459;
	public static final int btn_checkbox_unchecked_mtrl = 2131231460;
	public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231461;
	public static final int btn_radio_off_mtrl = 2131231470;
	public static final int btn_radio_off_to_on_mtrl_animation = 2131231471;
	public static final int btn_radio_on_mtrl = 2131231472;
	public static final int btn_radio_on_to_off_mtrl_animation = 2131231473;
	/**
	 * The six design_ entries are consecutive, 2131231623 through 2131231628, in the same order as
	 * their names.
	 */
	public static final int design_bottom_navigation_item_background = 2131231623;
	public static final int design_fab_background = 2131231624;
	public static final int design_ic_visibility = 2131231625;
	public static final int design_ic_visibility_off = 2131231626;
	public static final int design_password_eye = 2131231627;
	public static final int design_snackbar_background = 2131231628;
	/**
	 * Within the ic_ names the steps are uneven: 2131232579 here, 2131232647 next, then 2131232676
	 * for ic_mtrl_checked_circle. Order is kept, but spacing is not uniform.
	 */
	public static final int ic_clock_black_24dp = 2131232579;
	public static final int ic_keyboard_black_24dp = 2131232647;
	public static final int ic_mtrl_checked_circle = 2131232676;
	public static final int ic_mtrl_chip_checked_black = 2131232677;
	public static final int ic_mtrl_chip_checked_circle = 2131232678;
	public static final int ic_mtrl_chip_close_circle = 2131232679;
	/**
	 * material_cursor_drawable sorts before material_ic_ because 'c' precedes 'i', and its value
	 * 2131234361 sits just below that run, which continues without a break to 2131234370.
	 */
	public static final int material_cursor_drawable = 2131234361;
	public static final int material_ic_calendar_black_24dp = 2131234362;
	public static final int material_ic_clear_black_24dp = 2131234363;
	public static final int material_ic_edit_black_24dp = 2131234364;
	public static final int material_ic_keyboard_arrow_left_black_24dp = 2131234365;
	public static final int material_ic_keyboard_arrow_next_black_24dp = 2131234366;
	public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131234367;
	public static final int material_ic_keyboard_arrow_right_black_24dp = 2131234368;
	public static final int material_ic_menu_arrow_down_black_24dp = 2131234369;
	public static final int material_ic_menu_arrow_up_black_24dp = 2131234370;
	/**
	 * The nine mtrl_ entries run without a break from 2131234392 to 2131234400.
	 * mtrl_dropdown_arrow comes before mtrl_ic_arrow_drop_down because "dropdown" sorts ahead of
	 * "ic".
	 */
	public static final int mtrl_dialog_background = 2131234392;
	public static final int mtrl_dropdown_arrow = 2131234393;
	public static final int mtrl_ic_arrow_drop_down = 2131234394;
	public static final int mtrl_ic_arrow_drop_up = 2131234395;
	public static final int mtrl_ic_cancel = 2131234396;
	public static final int mtrl_ic_error = 2131234397;
	public static final int mtrl_popupmenu_background = 2131234398;
	public static final int mtrl_popupmenu_background_dark = 2131234399;
	public static final int mtrl_tabs_default_indicator = 2131234400;
	public static final int navigation_empty_icon = 2131234431;
	/**
	 * In the notification_bg_ names, a shorter name sorts ahead of any longer name it starts, so
	 * notification_bg precedes notification_bg_low, which precedes notification_bg_low_normal.
	 */
	public static final int notification_action_background = 2131234438;
	public static final int notification_bg = 2131234439;
	public static final int notification_bg_low = 2131234440;
	public static final int notification_bg_low_normal = 2131234441;
	public static final int notification_bg_low_pressed = 2131234442;
	public static final int notification_bg_normal = 2131234443;
	public static final int notification_bg_normal_pressed = 2131234444;
	public static final int notification_icon_background = 2131234445;
	/**
	 * A skip from 2131234445 to 2131234447. notify_panel_notification_icon_bg follows
	 * notification_tile_bg because "notif" is shared and 'i' sorts before 'y'.
	 */
	public static final int notification_template_icon_bg = 2131234447;
	public static final int notification_template_icon_low_bg = 2131234448;
	public static final int notification_tile_bg = 2131234449;
	public static final int notify_panel_notification_icon_bg = 2131234450;
	/**
	 * Stands alone between the notify_ and tooltip_ blocks. Any new entry placed by name must also
	 * take a value between its neighbours' values, or the sorted order breaks.
	 */
	public static final int test_custom_background = 2131234609;
	public static final int tooltip_frame_dark = 2131234621;
	/**
	 * Last name and largest value in the table. An appended name that sorts after this one keeps
	 * the order only if its value is above 2131234622 and unused by every field above.
	 */
	public static final int tooltip_frame_light = 2131234622;
}

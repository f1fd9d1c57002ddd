/*
 * Declares a flat table of public static final int fields, each binding one name to one resource
 * ID, with no methods and no mutable state. The values rise strictly in declaration order, from
 * 2131231329 to 2131234622, so no two names share an ID, and a new entry has to be slotted by
 * value as well as by name. Almost every field is given its value in place, which makes it a
 * compile-time constant. Two fields are blank finals set in the static initializer at the end, so
 * their values are fixed only when the class is initialised and are read from this class at run
 * time.
 */
package app.common;

/**
 * {@code R.java}资源ID映射类，作用：
 * <ol>
 *     <li>将drawable资源名映射为一个个Java常量；</li>
 *     <li>与资源ID搭配，实现资源查找；</li>
 * </ol>
 */
public final class ResourceIds {

    /**
     * Smallest ID in the table. From here through abc_vector_test the values climb by exactly one
     * per field, from 2131231329 to 2131231407, giving 79 consecutive IDs with no holes.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131231329;         //share pack
    /**
     * A field given a literal like this is a constant variable. The Java compiler copies the
     * number into each class that reads it, so a changed value here only reaches callers after
     * they are compiled again; until then they keep the old ID.
     */
    public static final int abc_action_bar_item_background_material = 2131231330;     //action bar item background
    public static final int abc_btn_borderless_material = 2131231331;         //borderless button
    /**
     * This entry and the _anim entry after it differ by one (2131231332, 2131231333). Code that
     * derives one ID by adding to another only holds inside such a run, and the gaps further down
     * show that the numbering is not contiguous across the table.
     */
    public static final int abc_btn_check_material = 2131231332;         //button with check
    public static final int abc_btn_check_material_anim = 2131231333;    //check animation
    public static final int abc_btn_check_to_on_mtrl_000 = 2131231334;   //check_on_000
    public static final int abc_btn_check_to_on_mtrl_015 = 2131231335;   //check_on_015
    /**
     * Every field is a plain int, so the compiler cannot tell one ID from any other int. Swapping
     * two names, or passing an unrelated int where an ID is expected, still compiles.
     */
    public static final int abc_btn_colored_material = 2131231336;           //button with color
    public static final int abc_btn_default_mtrl_shape = 2131231337;          //default button shape
    public static final int abc_btn_radio_material = 2131231338;          //button with radio
    public static final int abc_btn_radio_material_anim = 2131231339;    //radio animation
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131231340;   //radio_on_000
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131231341;   //radio_on_015
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131231342;//switch_on_00001
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131231343;//switch_on_00012
    public static final int abc_cab_background_internal_bg = 2131231344; //background
    public static final int abc_cab_background_top_material = 2131231345;
    public static final int abc_cab_background_top_mtrl_alpha = 2131231346;
    public static final int abc_control_background_material = 2131231347;
    public static final int abc_dialog_material_background = 2131231348;          //dialog background
    public static final int abc_edit_text_material = 2131231349;                // edit text
    /**
     * Because the values strictly increase down the file, each name maps to exactly one value and
     * each value to exactly one name. A new field must take a value not already present, or two
     * names would stop being told apart.
     */
    public static final int abc_ic_ab_back_material = 2131231350;            //back key
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131231351;    //black drop-right arrow 24dp
    public static final int abc_ic_clear_material = 2131231352;             //clear
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131231353;   //commit search
    public static final int abc_ic_go_search_api_material = 2131231354;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131231355;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131231356;    //cut
    public static final int abc_ic_menu_overflow_material = 2131231357;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131231358;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131231359; //select all
    public static final int abc_ic_menu_share_mtrl_alpha = 2131231360;         //share
    public static final int abc_ic_search_api_material = 2131231361;          //search api
    public static final int abc_ic_voice_search_api_material = 2131231362;  //voice search
    public static final int abc_item_background_holo_dark = 2131231363;
    public static final int abc_item_background_holo_light = 2131231364;
    public static final int abc_list_divider_material = 2131231365;
    public static final int abc_list_divider_mtrl_alpha = 2131231366;
    public static final int abc_list_focused_holo = 2131231367;     //listpanel focused bg
    public static final int abc_list_longpressed_holo = 2131231368;
    public static final int abc_list_pressed_holo_dark = 2131231369;
    public static final int abc_list_pressed_holo_light = 2131231370;
    public static final int abc_list_selector_background_transition_holo_dark = 2131231371;   //listpanel selector transition bg
    public static final int abc_list_selector_background_transition_holo_light = 2131231372;
    public static final int abc_list_selector_disabled_holo_dark = 2131231373;  //listpanel selector disable bg
    public static final int abc_list_selector_disabled_holo_light = 2131231374;
    public static final int abc_list_selector_holo_dark = 2131231375;   //listpanel selector bg
    public static final int abc_list_selector_holo_light = 2131231376;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131231377;  //hardkey menu panel
    public static final int abc_popup_background_mtrl_mult = 2131231378;    //popup
    public static final int abc_ratingbar_indicator_material = 2131231379;     //rating bar
    public static final int abc_ratingbar_material = 2131231380;
    public static final int abc_ratingbar_small_material = 2131231381;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131231382;   //seekbar ctrl off
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131231383;  //seekbar ctrl to pressed 000
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131231384;  //seekbar ctrl to pressed 005
    public static final int abc_scrubber_primary_mtrl_alpha = 2131231385;       //seekbar primary
    public static final int abc_scrubber_track_mtrl_alpha = 2131231386;
    public static final int abc_seekbar_thumb_material = 2131231387;            //seekbar thumb
    public static final int abc_seekbar_tick_mark_material = 2131231388;        //seekbar tick mark
    public static final int abc_seekbar_track_material = 2131231389;            //seekbar track
    public static final int abc_spinner_mtrl_am_alpha = 2131231390;             //spinner
    public static final int abc_spinner_textfield_background_material = 2131231391; //spinner textfield background
    public static final int abc_star_black_48dp = 2131231392;                       //star black 48dp
    public static final int abc_star_half_black_48dp = 2131231393;                  //half star black 48dp
    public static final int abc_switch_thumb_material = 2131231394;                 //switch thumb
    public static final int abc_switch_track_mtrl_alpha = 2131231395;               //switch track
    public static final int abc_tab_indicator_material = 2131231396;
    public static final int abc_tab_indicator_mtrl_alpha = 2131231397;
    public static final int abc_text_cursor_material = 2131231398;          //text cursor
    public static final int abc_text_select_handle_left_mtrl = 2131231399;      //text select handle left
    public static final int abc_text_select_handle_middle_mtrl = 2131231400;
    public static final int abc_text_select_handle_right_mtrl = 2131231401;     //text select handle right
    public static final int abc_textfield_activated_mtrl_alpha = 2131231402;    //textfield activated
    public static final int abc_textfield_default_mtrl_alpha = 2131231403;      //textfield default
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131231404; //textfield search activated
    public static final int abc_textfield_search_default_mtrl_alpha = 2131231405;   //textfield search default
    public static final int abc_textfield_search_material = 2131231406;             //textfield search
    /**
     * Last field of the opening run, at 2131231407. The next value is 2131231429, so no field in
     * this class holds any of the 21 IDs from 2131231408 to 2131231428.
     */
    public static final int abc_vector_test = 2131231407;
    public static final int avd_hide_password = 2131231429; //hide password
    public static final int avd_show_password = 2131231430; //show password

    /**
     * The table jumps here from 2131231430 to 2131231458. This four-field checkbox run ends at
     * 2131231461, and the radio run after it resumes at 2131231470, so no field holds 2131231462
     * to 2131231469.
     */
    public static final int btn_checkbox_checked_mtrl = 2131231458; //selected checkbox
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231459; //checked to unselected animation
    public static final int btn_checkbox_unchecked_mtrl = 2131231460;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231461;
    /**
     * The radio fields form their own run of four, 2131231470 to 2131231473, sorted by name just
     * as the checkbox run before them is.
     */
    public static final int btn_radio_off_mtrl = 2131231470;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131231471;
    public static final int btn_radio_on_mtrl = 2131231472;         //selected radio button
    public static final int btn_radio_on_to_off_mtrl_animation = 2131231473;    //animation on unselect
    /**
     * 149 unused values come before this field. The six fields from here run without holes up to
     * 2131231628.
     */
    public static final int design_bottom_navigation_item_background = 2131231623;
    public static final int design_fab_background = 2131231624;             //floating action button
    public static final int design_ic_visibility = 2131231625;                  //visibility
    public static final int design_ic_visibility_off = 2131231626;
    public static final int design_password_eye = 2131231627;   //eye icon for password state
    public static final int design_snackbar_background = 2131231628;
    /**
     * The seven fields from here run 2131231692 to 2131231698 with no holes. The two that follow
     * stand alone, at 2131231841 and 2131232032.
     */
    public static final int hnbannerpattern_background_color_red = 2131231692; // red background
    public static final int hnbannerpattern_background_gray = 2131231693; //gray background
    public static final int hnbannerpattern_background_red = 2131231694;
    public static final int hnbannerpattern_background_text_clicked = 2131231695;
    public static final int hnbannerpattern_ic_public_cancel = 2131231696;
    public static final int hnbannerpattern_ic_public_next12 = 2131231697;
    public static final int hnbannerpattern_ic_public_tips = 2131231698;
    public static final int hnscrollbarview_thumb_normal = 2131231841;
    public static final int honor_white_header = 2131232032;
    /**
     * This starts the longest unbroken stretch: 2131232067 to 2131232096, which is 30 fields.
     * After one skipped value it continues from 2131232098 up to 2131232148, and that span
     * includes the blank final at 2131232110, which the static block fills in.
     */
    public static final int hwbutton_default_large_magic = 2131232067; //large button
    public static final int hwbutton_default_large_magic_dark = 2131232068; //large dark button
    public static final int hwbutton_default_large_magic_disable_drawable = 2131232069;
    public static final int hwbutton_default_large_magic_disable_drawable_dark = 2131232070;
    public static final int hwbutton_default_large_magic_disable_drawable_translucent = 2131232071;
    public static final int hwbutton_default_large_magic_drawable = 2131232072;
    public static final int hwbutton_default_large_magic_drawable_dark = 2131232073;
    public static final int hwbutton_default_large_magic_drawable_translucent = 2131232074;
    public static final int hwbutton_default_large_magic_pressed_layer = 2131232075;    //bg on pressed
    public static final int hwbutton_default_large_magic_pressed_layer_dark = 2131232076;
    public static final int hwbutton_default_large_magic_pressed_layer_translucent = 2131232077;
    public static final int hwbutton_default_large_magic_translucent = 2131232078; //bg translucent
    public static final int hwbutton_default_magic = 2131232079;
    public static final int hwbutton_default_magic_blur_dark = 2131232080;
    public static final int hwbutton_default_magic_blur_light = 2131232081;
    /**
     * Suffixed siblings sit next to their base name only because names are sorted, and their
     * values share no fixed offset. hwbutton_default_large_magic (2131232067) is one below its
     * _dark field (2131232068), but hwbutton_default_magic (2131232079) is three below this one
     * (2131232082).
     */
    public static final int hwbutton_default_magic_dark = 2131232082;
    public static final int hwbutton_default_magic_disable_drawable = 2131232083;
    public static final int hwbutton_default_magic_disable_drawable_dark = 2131232084;
    public static final int hwbutton_default_magic_disable_drawable_translucent = 2131232085;
    public static final int hwbutton_default_magic_drawable = 2131232086;
    public static final int hwbutton_default_magic_drawable_blur = 2131232087;
    public static final int hwbutton_default_magic_drawable_blur_dark = 2131232088;
    public static final int hwbutton_default_magic_drawable_dark = 2131232089;
    public static final int hwbutton_default_magic_drawable_pressed_blur = 2131232090;
    public static final int hwbutton_default_magic_drawable_pressed_blur_dark = 2131232091;
    public static final int hwbutton_default_magic_drawable_translucent = 2131232092;
    public static final int hwbutton_default_magic_pressed_layer = 2131232093;
    public static final int hwbutton_default_magic_pressed_layer_dark = 2131232094;
    public static final int hwbutton_default_magic_pressed_layer_translucent = 2131232095;
    public static final int hwbutton_default_magic_translucent = 2131232096;
    /**
     * Value 2131232097 is skipped just before this field, so this run begins at 2131232098 rather
     * than right after hwbutton_default_magic_translucent.
     */
    public static final int hwbutton_default_small_magic = 2131232098;
    public static final int hwbutton_default_small_magic_dark = 2131232099;
    public static final int hwbutton_default_small_magic_disable_drawable = 2131232100;
    public static final int hwbutton_default_small_magic_disable_drawable_dark = 2131232101;
    public static final int hwbutton_default_small_magic_disable_drawable_translucent = 2131232102;
    public static final int hwbutton_default_small_magic_drawable = 2131232103;
    public static final int hwbutton_default_small_magic_drawable_dark = 2131232104;
    public static final int hwbutton_default_small_magic_drawable_translucent = 2131232105;
    public static final int hwbutton_default_small_magic_pressed_layer = 2131232106;
    public static final int hwbutton_default_small_magic_pressed_layer_dark = 2131232107;
    public static final int hwbutton_default_small_magic_pressed_layer_translucent = 2131232108;
    public static final int hwbutton_default_small_magic_translucent = 2131232109;
    /**
     * Declared without a value; the static block at the end assigns it 2131232110. As a blank
     * final it is not a constant expression. Classes that read it fetch the value at run time,
     * after this class is initialised. It cannot serve as a switch case label or an annotation
     * element value, unlike its literal-valued neighbours.
     */
    public static final int hwbutton_emphasize_large_magic;
    /**
     * The literal-valued fields resume here at 2131232111, one past the static value 2131232110.
     * The run therefore stays contiguous in value even though one of its members is set elsewhere.
     */
    public static final int hwbutton_emphasize_large_magic_dark = 2131232111;
    public static final int hwbutton_emphasize_large_magic_disable_drawable = 2131232112;
    public static final int hwbutton_emphasize_large_magic_disable_drawable_dark = 2131232113;
    public static final int hwbutton_emphasize_large_magic_disable_drawable_translucent = 2131232114;
    public static final int hwbutton_emphasize_large_magic_drawable = 2131232115;
    public static final int hwbutton_emphasize_large_magic_drawable_dark = 2131232116;
    public static final int hwbutton_emphasize_large_magic_drawable_translucent = 2131232117;
    public static final int hwbutton_emphasize_large_magic_pressed_layer = 2131232118;
    public static final int hwbutton_emphasize_large_magic_pressed_layer_dark = 2131232119;
    public static final int hwbutton_emphasize_large_magic_pressed_layer_translucent = 2131232120;
    public static final int hwbutton_emphasize_large_magic_translucent = 2131232121;
    public static final int hwbutton_emphasize_magic = 2131232122;
    public static final int hwbutton_emphasize_magic_dark = 2131232123;
    public static final int hwbutton_emphasize_magic_disable_drawable = 2131232124;
    public static final int hwbutton_emphasize_magic_disable_drawable_dark = 2131232125;
    public static final int hwbutton_emphasize_magic_disable_drawable_translucent = 2131232126;
    public static final int hwbutton_emphasize_magic_drawable = 2131232127;
    public static final int hwbutton_emphasize_magic_drawable_dark = 2131232128;
    public static final int hwbutton_emphasize_magic_drawable_translucent = 2131232129;
    public static final int hwbutton_emphasize_magic_pressed_layer = 2131232130;
    public static final int hwbutton_emphasize_magic_pressed_layer_dark = 2131232131;
    public static final int hwbutton_emphasize_magic_pressed_layer_translucent = 2131232132;
    public static final int hwbutton_emphasize_magic_translucent = 2131232133;
    /**
     * The emphasize and default families have no common stride. Emphasize minus default is 43 for
     * the large and plain bases (2131232110 − 2131232067, 2131232122 − 2131232079), but 36 for
     * small (2131232134 − 2131232098).
     */
    public static final int hwbutton_emphasize_small_magic = 2131232134;
    public static final int hwbutton_emphasize_small_magic_dark = 2131232135;
    public static final int hwbutton_emphasize_small_magic_disable_drawable = 2131232136;
    public static final int hwbutton_emphasize_small_magic_disable_drawable_dark = 2131232137;
    public static final int hwbutton_emphasize_small_magic_disable_drawable_translucent = 2131232138;
    public static final int hwbutton_emphasize_small_magic_drawable = 2131232139;
    public static final int hwbutton_emphasize_small_magic_drawable_dark = 2131232140;
    public static final int hwbutton_emphasize_small_magic_drawable_translucent = 2131232141;
    public static final int hwbutton_emphasize_small_magic_pressed_layer = 2131232142;
    public static final int hwbutton_emphasize_small_magic_pressed_layer_dark = 2131232143;
    public static final int hwbutton_emphasize_small_magic_pressed_layer_translucent = 2131232144;
    public static final int hwbutton_emphasize_small_magic_translucent = 2131232145;
    public static final int hwbutton_selector_borderless_magic = 2131232146;
    public static final int hwbutton_selector_borderless_magic_dark = 2131232147;
    /**
     * 2131232148 ends the unbroken hwbutton run. The next three fields skip single values, since
     * no field holds 2131232149 or 2131232152, so text_btn_pressed is 2131232150, not 2131232149.
     */
    public static final int hwbutton_text_btn_default = 2131232148;
    public static final int hwbutton_text_btn_pressed = 2131232150;
    public static final int hwbutton_text_btn_pressed_dark = 2131232151;
    public static final int hwbutton_transparentmagic = 2131232153;
    /**
     * Two fields at 2131232314 and 2131232315. Sorting by name keeps them right after the hwbutton
     * fields, even though 165 values lie between.
     */
    public static final int hwprogressbar_horizontal_magic = 2131232314;
    public static final int hwprogressbar_horizontal_magic_dark = 2131232315;
    /**
     * From here the ic_ fields are spread thin: 2131232545, 2131232579, then 2131232647 to
     * 2131232649. Neighbours in the file are often tens of IDs apart.
     */
    public static final int ic_calendar_new_event_location = 2131232545;
    public static final int ic_clock_black_24dp = 2131232579;
    public static final int ic_keyboard_black_24dp = 2131232647;
    public static final int ic_launcher_icon = 2131232648;
    public static final int ic_launcher_with_stroke = 2131232649;
    /**
     * Four consecutive values, 2131232676 to 2131232679. The next field is the blank final
     * ic_notepad_importance at 2131232682, so no field holds 2131232680 or 2131232681.
     */
    public static final int ic_mtrl_checked_circle = 2131232676;
    public static final int ic_mtrl_chip_checked_black = 2131232677;
    public static final int ic_mtrl_chip_checked_circle = 2131232678;
    public static final int ic_mtrl_chip_close_circle = 2131232679;
    /**
     * Blank final like hwbutton_emphasize_large_magic. Its only assignment is 2131232682 in the
     * static block. It reads as 0 during class initialisation until that block runs, and it cannot
     * be used where a constant expression is required.
     */
    public static final int ic_notepad_importance;
    /**
     * Assigned 2131232683 directly, one above the static-block value of ic_notepad_importance.
     * Only the base name is a blank final, so this sibling can still be used as a case label while
     * the base cannot.
     */
    public static final int ic_notepad_importance_white = 2131232683;
    /**
     * Three values, 2131232700 to 2131232702. ic_public_cancel then stands alone at 2131232728; it
     * and icsvg_public_cancel (2131233359) are separate fields with separate IDs.
     */
    public static final int ic_public_arrow_info_right = 2131232700;
    public static final int ic_public_arrow_info_right_blob = 2131232701;
    public static final int ic_public_arrow_info_right_custom_theme = 2131232702;
    public static final int ic_public_cancel = 2131232728;
    /**
     * Four contiguous values, 2131232875 to 2131232878, close this group before the large jump to
     * 2131233225.
     */
    public static final int icon_item_press_background_selector = 2131232875;
    public static final int icon_item_press_background_selector_card = 2131232876;
    public static final int icon_item_press_background_shape = 2131232877;
    public static final int icon_item_press_background_shape_card = 2131232878;
    /**
     * Opens the icsvg fields: 135 in all, spread from 2131233225 to 2131234172 in short contiguous
     * runs. The first run covers 14 fields, up to 2131233238.
     */
    public static final int icsvg_public_about = 2131233225;
    public static final int icsvg_public_about_bold = 2131233226;
    public static final int icsvg_public_about_doublelayer_filled = 2131233227;
    public static final int icsvg_public_about_filled = 2131233228;
    public static final int icsvg_public_about_regular = 2131233229;
    public static final int icsvg_public_add = 2131233230;
    public static final int icsvg_public_add_bold = 2131233231;
    public static final int icsvg_public_add_filled = 2131233232;
    public static final int icsvg_public_add_norm = 2131233233;
    public static final int icsvg_public_add_norm_bold = 2131233234;
    public static final int icsvg_public_add_norm_doublelayer_filled = 2131233235;
    public static final int icsvg_public_add_norm_filled = 2131233236;
    public static final int icsvg_public_add_norm_regular = 2131233237;
    public static final int icsvg_public_add_regular = 2131233238;
    /**
     * Sixteen fields, 2131233260 to 2131233275. Names compare character by character, so
     * arrowdown12 sorts before arrowdown_bold because the digit 1 precedes the underscore, and the
     * values follow that same order.
     */
    public static final int icsvg_public_arrowdown = 2131233260;
    public static final int icsvg_public_arrowdown12 = 2131233261;
    public static final int icsvg_public_arrowdown12_bold = 2131233262;
    public static final int icsvg_public_arrowdown12_regular = 2131233263;
    public static final int icsvg_public_arrowdown_bold = 2131233264;
    public static final int icsvg_public_arrowdown_filled = 2131233265;
    public static final int icsvg_public_arrowdown_filled12 = 2131233266;
    public static final int icsvg_public_arrowdown_regular = 2131233267;
    /**
     * The arrowup run repeats the arrowdown layout exactly eight IDs higher. For example,
     * arrowdown at 2131233260 pairs with arrowup at 2131233268, and arrowdown_regular at
     * 2131233267 pairs with arrowup_regular at 2131233275.
     */
    public static final int icsvg_public_arrowup = 2131233268;
    public static final int icsvg_public_arrowup12 = 2131233269;
    public static final int icsvg_public_arrowup12_bold = 2131233270;
    public static final int icsvg_public_arrowup12_regular = 2131233271;
    public static final int icsvg_public_arrowup_bold = 2131233272;
    public static final int icsvg_public_arrowup_filled = 2131233273;
    public static final int icsvg_public_arrowup_filled12 = 2131233274;
    public static final int icsvg_public_arrowup_regular = 2131233275;
    /**
     * Four values, 2131233292 to 2131233295. The two fields after them stand alone, at 2131233323
     * and 2131233330.
     */
    public static final int icsvg_public_back = 2131233292;
    public static final int icsvg_public_back_bold = 2131233293;
    public static final int icsvg_public_back_filled = 2131233294;
    public static final int icsvg_public_back_regular = 2131233295;
    public static final int icsvg_public_bottom_home_filled = 2131233323;
    public static final int icsvg_public_bottom_todo_filled = 2131233330;
    /**
     * Four values, 2131233359 to 2131233362. The checkbox field that follows is a single entry at
     * 2131233376.
     */
    public static final int icsvg_public_cancel = 2131233359;
    public static final int icsvg_public_cancel_bold = 2131233360;
    public static final int icsvg_public_cancel_filled = 2131233361;
    public static final int icsvg_public_cancel_regular = 2131233362;
    public static final int icsvg_public_checkbox_doublelayer_filled = 2131233376;
    /**
     * Five contiguous values, 2131233386 to 2131233390.
     */
    public static final int icsvg_public_close = 2131233386;
    public static final int icsvg_public_close_bold = 2131233387;
    public static final int icsvg_public_close_doublelayer_filled = 2131233388;
    public static final int icsvg_public_close_filled = 2131233389;
    public static final int icsvg_public_close_regular = 2131233390;
    /**
     * This family and icsvg_public_confirm below are spelled alike but hold separate IDs
     * (2131233415 versus 2131233428). Picking a field by a near-match name yields a different
     * value.
     */
    public static final int icsvg_public_comfirm = 2131233415;
    public static final int icsvg_public_comfirm_bold = 2131233416;
    public static final int icsvg_public_comfirm_filled = 2131233417;
    public static final int icsvg_public_comfirm_regular = 2131233418;
    public static final int icsvg_public_confirm = 2131233428;
    public static final int icsvg_public_confirm_filled = 2131233429;
    public static final int icsvg_public_defraudcall_doublelayer_filled = 2131233446;
    /**
     * Nine contiguous values, 2131233472 to 2131233480, span two base names. A run in value can
     * therefore cross a change of name.
     */
    public static final int icsvg_public_double_arrows = 2131233472;
    public static final int icsvg_public_double_arrows_bold = 2131233473;
    public static final int icsvg_public_double_arrows_filled = 2131233474;
    public static final int icsvg_public_double_arrows_regular = 2131233475;
    public static final int icsvg_public_download = 2131233476;
    public static final int icsvg_public_download_bold = 2131233477;
    public static final int icsvg_public_download_filled = 2131233478;
    public static final int icsvg_public_download_highlight_filled = 2131233479;
    public static final int icsvg_public_download_regular = 2131233480;
    /**
     * Values 2131233505 to 2131233508. The fullscreen fields that follow begin 79 values later, at
     * 2131233587, and run eight long to 2131233594.
     */
    public static final int icsvg_public_edit_fullscreen = 2131233505;
    public static final int icsvg_public_edit_fullscreen_bold = 2131233506;
    public static final int icsvg_public_edit_fullscreen_filled = 2131233507;
    public static final int icsvg_public_edit_fullscreen_regular = 2131233508;
    public static final int icsvg_public_fullscreen = 2131233587;
    public static final int icsvg_public_fullscreen_bold = 2131233588;
    public static final int icsvg_public_fullscreen_filled = 2131233589;
    public static final int icsvg_public_fullscreen_regular = 2131233590;
    public static final int icsvg_public_fullscreen_right = 2131233591;
    public static final int icsvg_public_fullscreen_right_bold = 2131233592;
    public static final int icsvg_public_fullscreen_right_filled = 2131233593;
    public static final int icsvg_public_fullscreen_right_regular = 2131233594;
    /**
     * Values 2131233617 to 2131233621, then another five-field run, 2131233634 to 2131233638,
     * which starts with the hneditor entry.
     */
    public static final int icsvg_public_help = 2131233617;
    public static final int icsvg_public_help_bold = 2131233618;
    public static final int icsvg_public_help_doublelayer_filled = 2131233619;
    public static final int icsvg_public_help_filled = 2131233620;
    public static final int icsvg_public_help_regular = 2131233621;
    public static final int icsvg_public_hneditor_remove_demibold = 2131233634;
    public static final int icsvg_public_home = 2131233635;
    public static final int icsvg_public_home_bold = 2131233636;
    public static final int icsvg_public_home_filled = 2131233637;
    public static final int icsvg_public_home_regular = 2131233638;
    /**
     * Twelve values, 2131233707 to 2131233718, across three base names with four fields each.
     */
    public static final int icsvg_public_more12 = 2131233707;
    public static final int icsvg_public_more12_bold = 2131233708;
    public static final int icsvg_public_more12_filled = 2131233709;
    public static final int icsvg_public_more12_regular = 2131233710;
    public static final int icsvg_public_more24 = 2131233711;
    public static final int icsvg_public_more24_bold = 2131233712;
    public static final int icsvg_public_more24_filled = 2131233713;
    public static final int icsvg_public_more24_regular = 2131233714;
    public static final int icsvg_public_more_width = 2131233715;
    public static final int icsvg_public_more_width_bold = 2131233716;
    public static final int icsvg_public_more_width_filled = 2131233717;
    public static final int icsvg_public_more_width_regular = 2131233718;
    /**
     * This run covers 2131233772 to 2131233779. The previous run mirrors it at 2131233855 to
     * 2131233862, an offset of 83 for every matching suffix.
     */
    public static final int icsvg_public_next = 2131233772;
    public static final int icsvg_public_next12 = 2131233773;
    public static final int icsvg_public_next12_bold = 2131233774;
    public static final int icsvg_public_next12_regular = 2131233775;
    public static final int icsvg_public_next_bold = 2131233776;
    public static final int icsvg_public_next_filled = 2131233777;
    public static final int icsvg_public_next_filled12 = 2131233778;
    public static final int icsvg_public_next_regular = 2131233779;
    public static final int icsvg_public_previous = 2131233855;
    public static final int icsvg_public_previous12 = 2131233856;
    public static final int icsvg_public_previous12_bold = 2131233857;
    public static final int icsvg_public_previous12_regular = 2131233858;
    public static final int icsvg_public_previous_bold = 2131233859;
    public static final int icsvg_public_previous_filled = 2131233860;
    public static final int icsvg_public_previous_filled12 = 2131233861;
    public static final int icsvg_public_previous_regular = 2131233862;
    /**
     * Five values, 2131233887 to 2131233891.
     */
    public static final int icsvg_public_remove = 2131233887;
    public static final int icsvg_public_remove_bold = 2131233888;
    public static final int icsvg_public_remove_doublelayer_filled = 2131233889;
    public static final int icsvg_public_remove_filled = 2131233890;
    public static final int icsvg_public_remove_regular = 2131233891;
    public static final int icsvg_public_tips = 2131234077;
    public static final int icsvg_public_tips_bold = 2131234078;
    public static final int icsvg_public_tips_doublelayer_filled = 2131234079;
    public static final int icsvg_public_tips_filled = 2131234080;
    public static final int icsvg_public_tips_regular = 2131234081;
    public static final int icsvg_public_todo = 2131234082;
    public static final int icsvg_public_todo_bold = 2131234083;
    public static final int icsvg_public_todo_doublelayer_filled = 2131234084;
    public static final int icsvg_public_todo_filled = 2131234085;
    public static final int icsvg_public_todo_regular = 2131234086;
    /**
     * The top fields (2131234156 to 2131234159) and the untop fields (2131234169 to 2131234172)
     * sit 13 apart for each matching suffix.
     */
    public static final int icsvg_public_top = 2131234156;
    public static final int icsvg_public_top_bold = 2131234157;
    public static final int icsvg_public_top_filled = 2131234158;
    public static final int icsvg_public_top_regular = 2131234159;
    public static final int icsvg_public_untop = 2131234169;
    public static final int icsvg_public_untop_bold = 2131234170;
    public static final int icsvg_public_untop_filled = 2131234171;
    /**
     * Last icsvg field, at 2131234172. The table resumes 152 values later, at 2131234324.
     */
    public static final int icsvg_public_untop_regular = 2131234172;
    /**
     * 22 contiguous values, 2131234324 to 2131234345, across the magic_ and magicui_ names. Three
     * values, 2131234346 to 2131234348, are then skipped before magicui_hovered_small.
     */
    public static final int magic_horizontal_bolded_divider = 2131234324;
    public static final int magic_horizontal_bolded_divider_dark = 2131234325;
    public static final int magic_horizontal_bolded_divider_no_padding = 2131234326;
    public static final int magic_horizontal_bolded_divider_no_padding_dark = 2131234327;
    public static final int magic_horizontal_divider = 2131234328;
    public static final int magic_horizontal_divider_dark = 2131234329;
    public static final int magic_horizontal_divider_nopadding = 2131234330;
    public static final int magic_horizontal_divider_nopadding_dark = 2131234331;
    public static final int magic_launchercard_public_btn = 2131234332;
    public static final int magic_launchercard_public_btn_dark = 2131234333;
    public static final int magic_launchercard_public_btn_disable_drawable = 2131234334;
    public static final int magic_launchercard_public_btn_disable_drawable_dark = 2131234335;
    public static final int magic_launchercard_public_btn_drawable = 2131234336;
    public static final int magic_launchercard_public_btn_drawable_dark = 2131234337;
    public static final int magicui_hovered = 2131234338;
    public static final int magicui_hovered_borderless = 2131234339;
    public static final int magicui_hovered_borderless_dark = 2131234340;
    public static final int magicui_hovered_borderless_translucent = 2131234341;
    public static final int magicui_hovered_dark = 2131234342;
    public static final int magicui_hovered_large = 2131234343;
    public static final int magicui_hovered_large_dark = 2131234344;
    public static final int magicui_hovered_large_translucent = 2131234345;
    public static final int magicui_hovered_small = 2131234349;
    public static final int magicui_hovered_small_dark = 2131234350;
    public static final int magicui_hovered_small_translucent = 2131234351;
    public static final int magicui_hovered_translucent = 2131234352;
    /**
     * Ten values, 2131234361 to 2131234370.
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
     * Nine values, 2131234392 to 2131234400.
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
    /**
     * A single field at 2131234431, between the run before it and the run starting at 2131234438.
     */
    public static final int navigation_empty_icon = 2131234431;
    /**
     * Eight values, 2131234438 to 2131234445. 2131234446 is skipped, and the next four run from
     * 2131234447 to 2131234450.
     */
    public static final int notification_action_background = 2131234438;
    public static final int notification_bg = 2131234439;
    public static final int notification_bg_low = 2131234440;
    public static final int notification_bg_low_normal = 2131234441;
    public static final int notification_bg_low_pressed = 2131234442;
    public static final int notification_bg_normal = 2131234443;
    public static final int notification_bg_normal_pressed = 2131234444;
    public static final int notification_icon_background = 2131234445;
    public static final int notification_template_icon_bg = 2131234447;
    public static final int notification_template_icon_low_bg = 2131234448;
    public static final int notification_tile_bg = 2131234449;
    public static final int notify_panel_notification_icon_bg = 2131234450;
    /**
     * Three values, 2131234459 to 2131234461.
     */
    public static final int picker_icon_background_press_shape = 2131234459;
    public static final int picker_icon_background_selector = 2131234460;
    public static final int picker_icon_background_shape = 2131234461;
    /**
     * Stands alone at 2131234609.
     */
    public static final int test_custom_background = 2131234609;
    public static final int tooltip_frame_dark = 2131234621;
    /**
     * Largest value in the table, 2131234622. It is still about 16.2 million below
     * Integer.MAX_VALUE (2147483647), so every ID here is a positive int.
     */
    public static final int tooltip_frame_light = 2131234622;

    static {
        // Gives the blank final its one value. Java requires it to be assigned exactly once during
        // static initialisation, so removing or duplicating this line fails to compile. 2131232110
        // slots between 2131232109 and 2131232111, keeping the ascending order unbroken.
        hwbutton_emphasize_large_magic = 2131232110;
        // 2131232682 lies three above ic_mtrl_chip_close_circle (2131232679) and one below
        // ic_notepad_importance_white (2131232683). Static code placed above this block that read
        // the field during initialisation would see 0.
        ic_notepad_importance = 2131232682;
    }
}

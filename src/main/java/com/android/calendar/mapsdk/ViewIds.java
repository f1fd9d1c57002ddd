/*
 * Gives fixed names to int values so other code can use a name in place of a bare number; every
 * value here has 0x7f0a in its upper sixteen bits, and only the lower sixteen bits differ from one
 * field to the next. The class has no methods and no instance state. Each field is public, static
 * and final and is set from an int literal, which makes it a compile-time constant. Java copies
 * such constants into every class that reads them, so a changed value only reaches a caller once
 * that caller is recompiled. The same rule lets these fields serve as case labels in a switch.
 * Along the list, values rise in the character-code order of the names, not in groups by meaning.
 */
package com.android.calendar.mapsdk;

/**
 * Being final, the class cannot be extended. All its members are static, so callers read them as
 * ViewIds.NAME without creating an instance.
 */
public final class ViewIds {
    /**
     * The top byte of every value is 0x7f, which keeps the int sign bit clear, so every constant
     * is a positive int and keeps the same number when widened to long. BOTTOM_END at 0x7f0a0001
     * is the lowest value in the class. Names that start with a capital letter come first because
     * capital letters have lower character codes than lowercase ones.
     */
    public static final int BOTTOM_END = 0x7f0a0001;
    public static final int BOTTOM_START = 0x7f0a0002;
    /**
     * NO_DEBUG jumps from 0x7f0a0002 straight to 0x7f0a0007, and the low values 3 to 6 appear
     * nowhere in this class. Two names that sit next to each other in this list need not hold
     * neighbouring numbers.
     */
    public static final int NO_DEBUG = 0x7f0a0007;
    public static final int SHOW_ALL = 0x7f0a0009;
    public static final int SHOW_PATH = 0x7f0a000a;
    public static final int SHOW_PROGRESS = 0x7f0a000b;
    public static final int TOP_END = 0x7f0a000e;
    public static final int TOP_START = 0x7f0a000f;
    /**
     * The lowercase names begin at 0x7f0a0011, so 0x7f0a0010 is skipped between TOP_START and
     * accelerate. Any test that assumes the values have no gaps fails already at this point.
     */
    public static final int accelerate = 0x7f0a0011;
    public static final int accessibility_action_clickable_span = 0x7f0a0012;
    /**
     * Numbered suffixes sort as text, not as numbers: _0 is 0x7f0a0013, _1 is 0x7f0a0014, and _10
     * to _19 then take 0x7f0a0015 to 0x7f0a001e before _2 gets 0x7f0a001f. Code that needs action
     * n has to read the named field, because 0x7f0a0013 + n is wrong. For n = 2 that sum gives
     * 0x7f0a0015, which is _10.
     */
    public static final int accessibility_custom_action_0 = 0x7f0a0013;
    public static final int accessibility_custom_action_1 = 0x7f0a0014;
    public static final int accessibility_custom_action_10 = 0x7f0a0015;
    public static final int accessibility_custom_action_11 = 0x7f0a0016;
    public static final int accessibility_custom_action_12 = 0x7f0a0017;
    public static final int accessibility_custom_action_13 = 0x7f0a0018;
    public static final int accessibility_custom_action_14 = 0x7f0a0019;
    public static final int accessibility_custom_action_15 = 0x7f0a001a;
    public static final int accessibility_custom_action_16 = 0x7f0a001b;
    public static final int accessibility_custom_action_17 = 0x7f0a001c;
    public static final int accessibility_custom_action_18 = 0x7f0a001d;
    public static final int accessibility_custom_action_19 = 0x7f0a001e;
    public static final int accessibility_custom_action_2 = 0x7f0a001f;
    public static final int accessibility_custom_action_20 = 0x7f0a0020;
    public static final int accessibility_custom_action_21 = 0x7f0a0021;
    public static final int accessibility_custom_action_22 = 0x7f0a0022;
    public static final int accessibility_custom_action_23 = 0x7f0a0023;
    public static final int accessibility_custom_action_24 = 0x7f0a0024;
    public static final int accessibility_custom_action_25 = 0x7f0a0025;
    public static final int accessibility_custom_action_26 = 0x7f0a0026;
    public static final int accessibility_custom_action_27 = 0x7f0a0027;
    public static final int accessibility_custom_action_28 = 0x7f0a0028;
    public static final int accessibility_custom_action_29 = 0x7f0a0029;
    /**
     * _3 holds 0x7f0a002a, directly after _29 at 0x7f0a0029. _30 and _31 then take 0x7f0a002b and
     * 0x7f0a002c, and _4 only follows at 0x7f0a002d.
     */
    public static final int accessibility_custom_action_3 = 0x7f0a002a;
    public static final int accessibility_custom_action_30 = 0x7f0a002b;
    public static final int accessibility_custom_action_31 = 0x7f0a002c;
    public static final int accessibility_custom_action_4 = 0x7f0a002d;
    public static final int accessibility_custom_action_5 = 0x7f0a002e;
    public static final int accessibility_custom_action_6 = 0x7f0a002f;
    public static final int accessibility_custom_action_7 = 0x7f0a0030;
    public static final int accessibility_custom_action_8 = 0x7f0a0031;
    public static final int accessibility_custom_action_9 = 0x7f0a0032;
    /**
     * The low half jumps from 0x0032 (_9) to 0x0046 here. The difference between two values
     * therefore says nothing about how many fields lie between them in this class.
     */
    public static final int action_bar = 0x7f0a0046;
    public static final int action_bar_activity_content = 0x7f0a0047;
    public static final int action_bar_container = 0x7f0a0048;
    public static final int action_bar_root = 0x7f0a0049;
    public static final int action_bar_spinner = 0x7f0a004a;
    public static final int action_bar_subtitle = 0x7f0a004b;
    public static final int action_bar_title = 0x7f0a004c;
    public static final int action_container = 0x7f0a004e;
    public static final int action_context_bar = 0x7f0a004f;
    public static final int action_divider = 0x7f0a0051;
    public static final int action_image = 0x7f0a0052;
    public static final int action_menu_divider = 0x7f0a0053;
    public static final int action_menu_presenter = 0x7f0a0054;
    public static final int action_mode_bar = 0x7f0a0055;
    public static final int action_mode_bar_stub = 0x7f0a0056;
    public static final int action_mode_close_button = 0x7f0a0057;
    public static final int action_text = 0x7f0a005d;
    public static final int actions = 0x7f0a005e;
    public static final int activity_chooser_view_content = 0x7f0a005f;
    /**
     * add holds 0x7f0a00aa, far past action-prefixed neighbours such as
     * activity_chooser_view_content at 0x7f0a005f. The low half can grow by dozens between two
     * lines that are adjacent in this list.
     */
    public static final int add = 0x7f0a00aa;
    public static final int address_content_lin = 0x7f0a00bc;
    public static final int address_content_rel = 0x7f0a00bd;
    public static final int address_icon = 0x7f0a00c0;
    public static final int address_list_divider = 0x7f0a00c1;
    public static final int address_summary = 0x7f0a00c3;
    public static final int address_title = 0x7f0a00c4;
    /**
     * A mixed-case name is placed by its first differing character. alertTitle (0x7f0a00eb)
     * therefore comes before aligned (0x7f0a00f1) because 'e' precedes 'i', and the capital T has
     * no effect on the order.
     */
    public static final int alertTitle = 0x7f0a00eb;
    public static final int aligned = 0x7f0a00f1;
    public static final int allEffect = 0x7f0a00f3;
    public static final int always = 0x7f0a00fe;
    public static final int animateToEnd = 0x7f0a0101;
    public static final int animateToStart = 0x7f0a0102;
    public static final int asConfigured = 0x7f0a0114;
    public static final int async = 0x7f0a0115;
    public static final int auto = 0x7f0a0127;
    public static final int autoComplete = 0x7f0a0128;
    public static final int autoCompleteToEnd = 0x7f0a0129;
    public static final int autoCompleteToStart = 0x7f0a012a;
    public static final int barrier = 0x7f0a0136;
    public static final int base_layer = 0x7f0a0139;
    public static final int baseline = 0x7f0a013a;
    public static final int basic_type = 0x7f0a013e;
    public static final int blocking = 0x7f0a0149;
    public static final int blur = 0x7f0a014a;
    public static final int bottom = 0x7f0a0153;
    public static final int bounce = 0x7f0a0162;
    public static final int bubble_type = 0x7f0a016f;
    public static final int buttonPanel = 0x7f0a0172;
    public static final int button_type = 0x7f0a0179;
    public static final int calendar_weather_notice_text_4 = 0x7f0a0198;
    public static final int calendar_weather_notice_title = 0x7f0a0199;
    public static final int cancel_button = 0x7f0a01a3;
    public static final int card_type = 0x7f0a01b3;
    public static final int card_view_where_container = 0x7f0a01b4;
    public static final int center = 0x7f0a01b8;
    public static final int chain = 0x7f0a01bc;
    public static final int changeSizeFirst = 0x7f0a01be;
    public static final int checkbox = 0x7f0a01cc;
    public static final int checked = 0x7f0a01d4;
    public static final int chip = 0x7f0a01d6;
    /**
     * A digit has a lower character code than an underscore. So chip1 to chip3 (0x7f0a01d7 to
     * 0x7f0a01d9) fall between chip (0x7f0a01d6) and chip_group (0x7f0a01db), with 0x7f0a01da left
     * unused between them.
     */
    public static final int chip1 = 0x7f0a01d7;
    public static final int chip2 = 0x7f0a01d8;
    public static final int chip3 = 0x7f0a01d9;
    public static final int chip_group = 0x7f0a01db;
    public static final int chronometer = 0x7f0a01dd;
    public static final int circle_center = 0x7f0a01df;
    public static final int clear_text = 0x7f0a01e9;
    public static final int clockwise = 0x7f0a01ee;
    public static final int confirm_button = 0x7f0a020e;
    public static final int container = 0x7f0a021f;
    /**
     * conten5_1 to conten5_3 take 0x7f0a0225 to 0x7f0a0227, all below content at 0x7f0a0228,
     * because '5' has a lower character code than 't'.
     */
    public static final int conten5_1 = 0x7f0a0225;
    public static final int conten5_2 = 0x7f0a0226;
    public static final int conten5_3 = 0x7f0a0227;
    public static final int content = 0x7f0a0228;
    /**
     * content1, content3 and content6 hold 0x7f0a0229, 0x7f0a022b and 0x7f0a022d, so the suffix
     * digit cannot be turned into an offset from content. contentPanel (0x7f0a022e) sorts ahead of
     * content_type (0x7f0a0239) because capital 'P' comes before '_'.
     */
    public static final int content1 = 0x7f0a0229;
    public static final int content3 = 0x7f0a022b;
    public static final int content6 = 0x7f0a022d;
    public static final int contentPanel = 0x7f0a022e;
    public static final int content_type = 0x7f0a0239;
    public static final int contiguous = 0x7f0a023b;
    public static final int coordinator = 0x7f0a023c;
    public static final int cos = 0x7f0a023f;
    public static final int counterclockwise = 0x7f0a024e;
    public static final int current_location_bg = 0x7f0a025b;
    public static final int current_location_container = 0x7f0a025c;
    public static final int custom = 0x7f0a0261;
    public static final int customPanel = 0x7f0a0262;
    public static final int cut = 0x7f0a026d;
    public static final int date_picker_actions = 0x7f0a027e;
    public static final int decelerate = 0x7f0a029a;
    public static final int decelerateAndComplete = 0x7f0a029b;
    public static final int decor_content_parent = 0x7f0a029c;
    public static final int default_activity_button = 0x7f0a029d;
    public static final int default_type = 0x7f0a02a4;
    public static final int deltaRelative = 0x7f0a02ac;
    public static final int design_bottom_sheet = 0x7f0a02bc;
    public static final int design_menu_item_action_area = 0x7f0a02bd;
    public static final int design_menu_item_action_area_stub = 0x7f0a02be;
    public static final int design_menu_item_text = 0x7f0a02bf;
    public static final int design_navigation_view = 0x7f0a02c0;
    public static final int dialog_button = 0x7f0a02cb;
    public static final int disable_button = 0x7f0a02d4;
    public static final int disable_button_layout = 0x7f0a02d5;
    public static final int disjoint = 0x7f0a02d6;
    public static final int dragDown = 0x7f0a02f6;
    public static final int dragEnd = 0x7f0a02f7;
    public static final int dragLeft = 0x7f0a02f8;
    public static final int dragRight = 0x7f0a02f9;
    public static final int dragStart = 0x7f0a02fa;
    public static final int dragUp = 0x7f0a02fb;
    public static final int dropdown_menu = 0x7f0a02ff;
    public static final int easeIn = 0x7f0a0300;
    public static final int easeInOut = 0x7f0a0301;
    public static final int easeOut = 0x7f0a0302;
    public static final int edit_query = 0x7f0a030b;
    public static final int elastic = 0x7f0a0324;
    public static final int end = 0x7f0a032e;
    public static final int endToStart = 0x7f0a0330;
    public static final int enter_full_screen = 0x7f0a0342;
    public static final int event_location = 0x7f0a036a;
    public static final int expand_activities_button = 0x7f0a0395;
    public static final int expanded_menu = 0x7f0a03a2;
    public static final int extra_thick = 0x7f0a03ae;
    public static final int fade = 0x7f0a03af;
    public static final int fast = 0x7f0a03b6;
    public static final int fill = 0x7f0a03d1;
    public static final int filled = 0x7f0a03d4;
    public static final int filledRing = 0x7f0a03d5;
    public static final int fixed = 0x7f0a03da;
    public static final int flip = 0x7f0a03dc;
    public static final int floating = 0x7f0a03dd;
    public static final int forever = 0x7f0a03f1;
    public static final int fragment_container_view_tag = 0x7f0a03f3;
    public static final int gaodeMapView = 0x7f0a03f9;
    public static final int gaode_Map_View = 0x7f0a03fa;
    public static final int gaode_map_view_container = 0x7f0a03fb;
    public static final int ghost_view = 0x7f0a03fc;
    public static final int ghost_view_holder = 0x7f0a03fd;
    public static final int gone = 0x7f0a0404;
    public static final int group_divider = 0x7f0a040e;
    public static final int guideline = 0x7f0a0414;
    public static final int header_title = 0x7f0a0420;
    public static final int history_addresseslist = 0x7f0a0428;
    public static final int history_addresseslist_scrollbar = 0x7f0a0429;
    /**
     * This run of fields with a shared prefix fills 0x7f0a043d to 0x7f0a0448 in steps of one.
     * choice1 to choice3 sit at 0x7f0a0440 to 0x7f0a0442, after arrow and cancel, in character
     * order.
     */
    public static final int hnbannerpattern_linearLayout = 0x7f0a043d;
    public static final int hnbannerpattern_tip_arrow = 0x7f0a043e;
    public static final int hnbannerpattern_tip_cancel = 0x7f0a043f;
    public static final int hnbannerpattern_tip_choice1 = 0x7f0a0440;
    public static final int hnbannerpattern_tip_choice2 = 0x7f0a0441;
    public static final int hnbannerpattern_tip_choice3 = 0x7f0a0442;
    public static final int hnbannerpattern_tip_confirm = 0x7f0a0443;
    public static final int hnbannerpattern_tip_content = 0x7f0a0444;
    public static final int hnbannerpattern_tip_details = 0x7f0a0445;
    public static final int hnbannerpattern_tip_icon = 0x7f0a0446;
    public static final int hnbannerpattern_tip_img = 0x7f0a0447;
    public static final int hnbannerpattern_tip_title = 0x7f0a0448;
    public static final int home = 0x7f0a0480;
    public static final int honorRequest = 0x7f0a0486;
    /**
     * Listed below the two fields above, this one still holds 0x7f0a0477, which is lower than home
     * at 0x7f0a0480. Its value matches character order, where 'n' comes before 'o', but its line
     * does not. Code that treats this listing as sorted by value would go wrong at this point.
     */
    public static final int hntoolbar = 0x7f0a0477;
    public static final int hwsearchview_back_button = 0x7f0a04d9;
    public static final int hwsearchview_barcode_button = 0x7f0a04da;
    public static final int hwsearchview_end_icon = 0x7f0a04db;
    public static final int hwsearchview_flipper = 0x7f0a04dc;
    public static final int hwsearchview_intelligent_button = 0x7f0a04dd;
    public static final int hwsearchview_search_bar = 0x7f0a04de;
    public static final int hwsearchview_search_plate_container = 0x7f0a04df;
    public static final int hwsearchview_search_src_icon = 0x7f0a04e0;
    public static final int hwsearchview_search_text_button = 0x7f0a04e1;
    public static final int hwsearchview_spinner = 0x7f0a04e2;
    public static final int hwsearchview_start_title = 0x7f0a04e3;
    public static final int hwsearchview_voice_button = 0x7f0a04e4;
    public static final int icon = 0x7f0a0517;
    public static final int icon_group = 0x7f0a051e;
    public static final int ignore = 0x7f0a0527;
    public static final int ignoreRequest = 0x7f0a0528;
    public static final int image = 0x7f0a052b;
    public static final int info = 0x7f0a055d;
    public static final int invisible = 0x7f0a056e;
    public static final int inward = 0x7f0a0571;
    /**
     * isHoverEnabled (0x7f0a057b) and isHovered (0x7f0a057c) come before is_weather_content
     * (0x7f0a0582) because capital 'H' has a lower character code than '_'.
     */
    public static final int isHoverEnabled = 0x7f0a057b;
    public static final int isHovered = 0x7f0a057c;
    public static final int is_weather_content = 0x7f0a0582;
    public static final int italic = 0x7f0a0583;
    public static final int item_full_screen = 0x7f0a0596;
    public static final int item_touch_helper_previous_elevation = 0x7f0a05a4;
    public static final int iv_full_screen = 0x7f0a05a8;
    public static final int jumpToEnd = 0x7f0a05b5;
    public static final int jumpToStart = 0x7f0a05b6;
    public static final int labelGroup = 0x7f0a05b9;
    public static final int labeled = 0x7f0a05bb;
    public static final int large = 0x7f0a05bd;
    public static final int largeLabel = 0x7f0a05be;
    public static final int layout = 0x7f0a05c2;
    public static final int left = 0x7f0a05cd;
    public static final int leftToRight = 0x7f0a05ce;
    public static final int line1 = 0x7f0a05d3;
    public static final int line3 = 0x7f0a05d7;
    public static final int linear = 0x7f0a061b;
    /**
     * The same capital-before-underscore rule puts listMode at 0x7f0a061e, just below
     * list_address_container at 0x7f0a061f.
     */
    public static final int listMode = 0x7f0a061e;
    public static final int list_address_container = 0x7f0a061f;
    public static final int list_item = 0x7f0a0628;
    public static final int list_type = 0x7f0a062a;
    public static final int location_address_cancel = 0x7f0a0648;
    public static final int location_address_for_china = 0x7f0a0649;
    public static final int location_address_for_china_summary = 0x7f0a064a;
    public static final int location_address_for_china_title = 0x7f0a064b;
    public static final int location_address_info = 0x7f0a064c;
    public static final int location_button = 0x7f0a064d;
    public static final int location_container = 0x7f0a064f;
    public static final int location_layout = 0x7f0a0654;
    public static final int location_list_speartor = 0x7f0a0655;
    public static final int location_list_title_container = 0x7f0a0656;
    /**
     * Here too the numbered suffixes follow text order. _10 takes 0x7f0a0659 right after _1 at
     * 0x7f0a0658, and _2 only follows at 0x7f0a065a. A loop over 1 to 10 that adds to the value of
     * _1 would reach _10 at step 2 and _9 at step 10.
     */
    public static final int location_privacy_change_content_1 = 0x7f0a0658;
    public static final int location_privacy_change_content_10 = 0x7f0a0659;
    public static final int location_privacy_change_content_2 = 0x7f0a065a;
    public static final int location_privacy_change_content_3 = 0x7f0a065b;
    public static final int location_privacy_change_content_4 = 0x7f0a065c;
    public static final int location_privacy_change_content_5 = 0x7f0a065d;
    public static final int location_privacy_change_content_6 = 0x7f0a065e;
    public static final int location_privacy_change_content_7 = 0x7f0a065f;
    public static final int location_privacy_change_content_8 = 0x7f0a0660;
    public static final int location_privacy_change_content_9 = 0x7f0a0661;
    public static final int location_row_map_container = 0x7f0a0662;
    public static final int location_service_bar = 0x7f0a0664;
    public static final int location_setup_activity = 0x7f0a0665;
    public static final int loctaion_list_title = 0x7f0a066e;
    public static final int low_machinel_ocation_address = 0x7f0a0676;
    public static final int magic_origin_end_padding = 0x7f0a06ac;
    public static final int magic_origin_start_padding = 0x7f0a06ad;
    public static final int magic_safe_inset_end_offset = 0x7f0a06ae;
    public static final int magic_safe_inset_start_offset = 0x7f0a06af;
    public static final int map = 0x7f0a06b9;
    public static final int map_container = 0x7f0a06bb;
    public static final int map_content = 0x7f0a06bc;
    public static final int map_current_location_imageview = 0x7f0a06bd;
    public static final int map_current_location_textview = 0x7f0a06be;
    public static final int map_frame_layout = 0x7f0a06bf;
    public static final int map_nearby_location_list = 0x7f0a06c1;
    public static final int map_scrollbar = 0x7f0a06c2;
    public static final int map_select_location = 0x7f0a06c4;
    public static final int map_select_location_textview = 0x7f0a06c5;
    public static final int map_suggest_address_list = 0x7f0a06c6;
    public static final int map_suggest_address_list_scrollbar = 0x7f0a06c7;
    public static final int map_tools_container = 0x7f0a06c8;
    public static final int map_view = 0x7f0a06c9;
    public static final int masked = 0x7f0a06cb;
    /**
     * The fields from material_clock_display to material_value_index fill 0x7f0a06cc to 0x7f0a06de
     * with no gap. That continuity holds only for this run, not for the class as a whole.
     */
    public static final int material_clock_display = 0x7f0a06cc;
    public static final int material_clock_face = 0x7f0a06cd;
    public static final int material_clock_hand = 0x7f0a06ce;
    public static final int material_clock_period_am_button = 0x7f0a06cf;
    public static final int material_clock_period_pm_button = 0x7f0a06d0;
    public static final int material_clock_period_toggle = 0x7f0a06d1;
    public static final int material_hour_text_input = 0x7f0a06d2;
    public static final int material_hour_tv = 0x7f0a06d3;
    public static final int material_label = 0x7f0a06d4;
    public static final int material_minute_text_input = 0x7f0a06d5;
    public static final int material_minute_tv = 0x7f0a06d6;
    public static final int material_textinput_timepicker = 0x7f0a06d7;
    public static final int material_timepicker_cancel_button = 0x7f0a06d8;
    public static final int material_timepicker_container = 0x7f0a06d9;
    public static final int material_timepicker_edit_text = 0x7f0a06da;
    public static final int material_timepicker_mode_button = 0x7f0a06db;
    public static final int material_timepicker_ok_button = 0x7f0a06dc;
    public static final int material_timepicker_view = 0x7f0a06dd;
    public static final int material_value_index = 0x7f0a06de;
    public static final int message = 0x7f0a06f2;
    public static final int middle = 0x7f0a06f6;
    public static final int min_type = 0x7f0a06f7;
    public static final int mini = 0x7f0a06f8;
    public static final int month_grid = 0x7f0a070e;
    public static final int month_navigation_bar = 0x7f0a0714;
    public static final int month_navigation_fragment_toggle = 0x7f0a0715;
    public static final int month_navigation_next = 0x7f0a0716;
    public static final int month_navigation_previous = 0x7f0a0717;
    public static final int month_title = 0x7f0a0733;
    public static final int motion_base = 0x7f0a0739;
    /**
     * The mtrl_ fields run from 0x7f0a073a to 0x7f0a0750 without a gap, and multiply follows at
     * 0x7f0a0751.
     */
    public static final int mtrl_anchor_parent = 0x7f0a073a;
    public static final int mtrl_calendar_day_selector_frame = 0x7f0a073b;
    public static final int mtrl_calendar_days_of_week = 0x7f0a073c;
    public static final int mtrl_calendar_frame = 0x7f0a073d;
    public static final int mtrl_calendar_main_pane = 0x7f0a073e;
    public static final int mtrl_calendar_months = 0x7f0a073f;
    public static final int mtrl_calendar_selection_frame = 0x7f0a0740;
    public static final int mtrl_calendar_text_input_frame = 0x7f0a0741;
    public static final int mtrl_calendar_year_selector_frame = 0x7f0a0742;
    public static final int mtrl_card_checked_layer_id = 0x7f0a0743;
    public static final int mtrl_child_content_container = 0x7f0a0744;
    public static final int mtrl_internal_children_alpha_tag = 0x7f0a0745;
    public static final int mtrl_motion_snapshot_view = 0x7f0a0746;
    public static final int mtrl_picker_fullscreen = 0x7f0a0747;
    public static final int mtrl_picker_header = 0x7f0a0748;
    public static final int mtrl_picker_header_selection_text = 0x7f0a0749;
    public static final int mtrl_picker_header_title_and_selection = 0x7f0a074a;
    public static final int mtrl_picker_header_toggle = 0x7f0a074b;
    public static final int mtrl_picker_text_input_date = 0x7f0a074c;
    public static final int mtrl_picker_text_input_range_end = 0x7f0a074d;
    public static final int mtrl_picker_text_input_range_start = 0x7f0a074e;
    public static final int mtrl_picker_title_text = 0x7f0a074f;
    public static final int mtrl_view_tag_bottom_padding = 0x7f0a0750;
    public static final int multiply = 0x7f0a0751;
    public static final int navigation_header_container = 0x7f0a078d;
    public static final int nearby_location_container = 0x7f0a078e;
    public static final int nearby_title_container = 0x7f0a078f;
    public static final int neterror_image = 0x7f0a0793;
    /**
     * This field holds 0x7f0a0792, one below neterror_image on the line above. '_' sorts before
     * 'e', so the value follows character order even though the line placement does not.
     */
    public static final int net_working_prompt_tips = 0x7f0a0792;
    public static final int network_agree_title = 0x7f0a0794;
    public static final int network_setting = 0x7f0a0795;
    public static final int network_unavailable_prompt = 0x7f0a0796;
    public static final int network_unavailable_prompt_container = 0x7f0a0797;
    public static final int never = 0x7f0a0798;
    public static final int noLight = 0x7f0a079f;
    public static final int noRing = 0x7f0a07a0;
    public static final int no_suggest_location_container = 0x7f0a07a7;
    /**
     * none holds 0x7f0a07ab, not zero. An int left at Java's default of 0 matches no field in this
     * class, because every value carries 0x7f0a in its upper half.
     */
    public static final int none = 0x7f0a07ab;
    public static final int normal = 0x7f0a07ac;
    public static final int notification_background = 0x7f0a07b1;
    public static final int notification_main_column = 0x7f0a07b2;
    public static final int notification_main_column_container = 0x7f0a07b3;
    /**
     * off (0x7f0a07ba) and on (0x7f0a07bb) are two unrelated ints, not a boolean pair. Testing a
     * value against one of them says nothing about the other.
     */
    public static final int off = 0x7f0a07ba;
    public static final int on = 0x7f0a07bb;
    public static final int other = 0x7f0a07cb;
    public static final int outline = 0x7f0a07cf;
    public static final int outward = 0x7f0a07d0;
    public static final int packed = 0x7f0a07d5;
    public static final int parallax = 0x7f0a07da;
    public static final int parent = 0x7f0a07db;
    public static final int parentPanel = 0x7f0a07dd;
    public static final int parentRelative = 0x7f0a07de;
    public static final int parent_matrix = 0x7f0a07e0;
    public static final int password_toggle = 0x7f0a07e4;
    public static final int path = 0x7f0a07e5;
    public static final int pathRelative = 0x7f0a07e6;
    public static final int percent = 0x7f0a07e8;
    public static final int pin = 0x7f0a0801;
    public static final int position = 0x7f0a0809;
    public static final int postLayout = 0x7f0a080a;
    public static final int progress_circular = 0x7f0a084e;
    public static final int progress_horizontal = 0x7f0a084f;
    public static final int radio = 0x7f0a0863;
    public static final int real_current_location_row = 0x7f0a0873;
    public static final int rectangles = 0x7f0a087a;
    public static final int regular = 0x7f0a087f;
    public static final int repeats_imageView = 0x7f0a08b1;
    public static final int reverseSawtooth = 0x7f0a08bb;
    public static final int right = 0x7f0a08be;
    public static final int rightToLeft = 0x7f0a08bf;
    public static final int right_icon = 0x7f0a08c1;
    public static final int right_side = 0x7f0a08c3;
    public static final int rounded = 0x7f0a08d4;
    public static final int row_index_key = 0x7f0a08d5;
    public static final int save_non_transition_alpha = 0x7f0a08d9;
    public static final int save_overlay_view = 0x7f0a08da;
    public static final int sawtooth = 0x7f0a08dc;
    public static final int scale = 0x7f0a08dd;
    public static final int screen = 0x7f0a08e8;
    public static final int scrollIndicatorDown = 0x7f0a08ec;
    public static final int scrollIndicatorUp = 0x7f0a08ed;
    public static final int scrollView = 0x7f0a08ee;
    public static final int scrollable = 0x7f0a08f5;
    public static final int search_badge = 0x7f0a08fa;
    public static final int search_bar = 0x7f0a08fb;
    public static final int search_button = 0x7f0a08fd;
    public static final int search_close_btn = 0x7f0a08fe;
    public static final int search_edit_frame = 0x7f0a08ff;
    public static final int search_go_btn = 0x7f0a0900;
    public static final int search_mag_icon = 0x7f0a0901;
    public static final int search_plate = 0x7f0a0903;
    public static final int search_src_text = 0x7f0a0907;
    public static final int search_voice_btn = 0x7f0a090b;
    public static final int searchview = 0x7f0a090c;
    public static final int searchview_input_location_text = 0x7f0a090d;
    public static final int select_dialog_listview = 0x7f0a0914;
    public static final int selected = 0x7f0a091d;
    public static final int selection_type = 0x7f0a091e;
    public static final int serviceInfo = 0x7f0a0923;
    public static final int shortcut = 0x7f0a0932;
    public static final int sin = 0x7f0a0939;
    public static final int slide = 0x7f0a0948;
    public static final int slow = 0x7f0a094c;
    public static final int small = 0x7f0a094d;
    public static final int smallLabel = 0x7f0a094e;
    public static final int snackbar_action = 0x7f0a0961;
    public static final int snackbar_text = 0x7f0a0962;
    public static final int solid = 0x7f0a0968;
    public static final int spacer = 0x7f0a096d;
    public static final int special_effects_controller_view_tag = 0x7f0a096e;
    public static final int spline = 0x7f0a0975;
    public static final int split_action_bar = 0x7f0a0976;
    public static final int spread = 0x7f0a0979;
    public static final int spread_inside = 0x7f0a097a;
    public static final int square = 0x7f0a097b;
    public static final int src_atop = 0x7f0a097d;
    public static final int src_in = 0x7f0a097e;
    public static final int src_over = 0x7f0a097f;
    public static final int standard = 0x7f0a0982;
    public static final int start = 0x7f0a0983;
    public static final int startHorizontal = 0x7f0a0984;
    public static final int startToEnd = 0x7f0a0985;
    public static final int startVertical = 0x7f0a0986;
    public static final int staticLayout = 0x7f0a0994;
    public static final int staticPostLayout = 0x7f0a0995;
    public static final int stop = 0x7f0a0998;
    public static final int stretch = 0x7f0a0999;
    public static final int submenuarrow = 0x7f0a09be;
    public static final int submit_area = 0x7f0a09bf;
    public static final int suggest_address_list = 0x7f0a09c5;
    public static final int suggest_address_list_scrollbar = 0x7f0a09c7;
    public static final int tabMode = 0x7f0a09de;
    public static final int tag_accessibility_actions = 0x7f0a09df;
    public static final int tag_accessibility_clickable_spans = 0x7f0a09e0;
    public static final int tag_accessibility_heading = 0x7f0a09e1;
    public static final int tag_accessibility_pane_title = 0x7f0a09e2;
    /**
     * tag_ fields share a prefix but not a contiguous range. tag_accessibility_pane_title stops at
     * 0x7f0a09e2, and this field resumes at 0x7f0a09f5.
     */
    public static final int tag_on_apply_window_listener = 0x7f0a09f5;
    public static final int tag_on_receive_content_listener = 0x7f0a09f6;
    public static final int tag_on_receive_content_mime_types = 0x7f0a09f7;
    public static final int tag_screen_reader_focusable = 0x7f0a09f9;
    public static final int tag_state_description = 0x7f0a09fb;
    public static final int tag_transition_group = 0x7f0a09fc;
    public static final int tag_unhandled_key_event_manager = 0x7f0a09fd;
    public static final int tag_unhandled_key_listeners = 0x7f0a09fe;
    public static final int tag_window_insets_animation_callback = 0x7f0a0a00;
    public static final int test_checkbox_android_button_tint = 0x7f0a0a28;
    public static final int test_checkbox_app_button_tint = 0x7f0a0a29;
    public static final int test_radiobutton_android_button_tint = 0x7f0a0a2a;
    public static final int test_radiobutton_app_button_tint = 0x7f0a0a2b;
    /**
     * text holds 0x7f0a0a2c and text2 holds 0x7f0a0a2e. 0x7f0a0a2d does not appear between them,
     * so a suffix cannot be read as an offset.
     */
    public static final int text = 0x7f0a0a2c;
    public static final int text2 = 0x7f0a0a2e;
    public static final int textSpacerNoButtons = 0x7f0a0a32;
    public static final int textSpacerNoTitle = 0x7f0a0a33;
    public static final int text_input_end_icon = 0x7f0a0a3c;
    public static final int text_input_error_icon = 0x7f0a0a3d;
    public static final int text_input_start_icon = 0x7f0a0a3e;
    public static final int textinput_counter = 0x7f0a0a48;
    public static final int textinput_error = 0x7f0a0a49;
    public static final int textinput_helper_text = 0x7f0a0a4a;
    public static final int textinput_placeholder = 0x7f0a0a4b;
    public static final int textinput_prefix_text = 0x7f0a0a4c;
    public static final int textinput_suffix_text = 0x7f0a0a4d;
    public static final int thick = 0x7f0a0a4e;
    public static final int thin = 0x7f0a0a4f;
    public static final int tickRing = 0x7f0a0a5d;
    public static final int time = 0x7f0a0a60;
    /**
     * titleDividerNoCustom (0x7f0a0a81) directly follows title (0x7f0a0a80), and title_template
     * only comes at 0x7f0a0a95, again because a capital letter sorts before '_'.
     */
    public static final int title = 0x7f0a0a80;
    public static final int titleDividerNoCustom = 0x7f0a0a81;
    public static final int title_template = 0x7f0a0a95;
    public static final int toolbar_container = 0x7f0a0ad3;
    public static final int toolbar_view = 0x7f0a0ad8;
    public static final int top = 0x7f0a0ad9;
    public static final int topPanel = 0x7f0a0ada;
    public static final int touch_outside = 0x7f0a0adf;
    public static final int transition_current_scene = 0x7f0a0ae2;
    public static final int transition_layout_save = 0x7f0a0ae3;
    public static final int transition_position = 0x7f0a0ae6;
    public static final int transition_scene_layoutid_cache = 0x7f0a0ae7;
    public static final int transition_transform = 0x7f0a0ae8;
    public static final int triangle = 0x7f0a0aeb;
    public static final int tv_full_screen = 0x7f0a0b06;
    public static final int ultra_thick = 0x7f0a0b3c;
    public static final int unchecked = 0x7f0a0b3e;
    public static final int uniform = 0x7f0a0b40;
    public static final int unlabeled = 0x7f0a0b41;
    public static final int up = 0x7f0a0b42;
    public static final int verticalOffset = 0x7f0a0b58;
    public static final int view_offset_helper = 0x7f0a0b64;
    public static final int view_tree_lifecycle_owner = 0x7f0a0b6f;
    public static final int view_tree_saved_state_registry_owner = 0x7f0a0b70;
    public static final int view_tree_view_model_store_owner = 0x7f0a0b71;
    public static final int visible = 0x7f0a0b81;
    public static final int visible_removing_fragment_view_tag = 0x7f0a0b82;
    public static final int weather_container = 0x7f0a0b86;
    public static final int webView = 0x7f0a0b88;
    public static final int withinBounds = 0x7f0a0bac;
    public static final int wrap = 0x7f0a0bbb;
    public static final int wrapFirst = 0x7f0a0bbc;
    public static final int wrap_content = 0x7f0a0bbd;
    /**
     * At 0x7f0a0bd1 this is the largest value in the class. Every field therefore lies between
     * 0x7f0a0001 and 0x7f0a0bd1. A range check on those two bounds accepts every constant here,
     * and it also accepts the numbers left unused in the gaps.
     */
    public static final int zero_corner_chip = 0x7f0a0bd1;
}

/*
 * Holds fixed int identifiers named after animation, interpolator and transition resources. All
 * fields except float_alpha_in and float_alpha_out are initialised with literals, so they are
 * compile-time constants. Java copies compile-time constants into the code that reads them, so a
 * change here reaches callers only when they are recompiled. The two float_alpha fields are set in
 * the static initializer instead, so reads of them go through this class at run time.
 */
package com.android.calendar.mapsdk;

/**
 * anim
 */
public final class MapAnimResIds {

    /**
     * The values from abc_fade_in through abc_tooltip_exit rise by one per field. Each value is
     * used exactly as written and is never computed.
     */
    public static final int abc_fade_in = 2130771968;

    public static final int abc_fade_out = 2130771969;

    public static final int abc_grow_fade_in_from_bottom = 2130771970;

    public static final int abc_popup_enter = 2130771971;

    public static final int abc_popup_exit = 2130771972;

    public static final int abc_shrink_fade_out_from_bottom = 2130771973;

    public static final int abc_slide_in_bottom = 2130771974;

    public static final int abc_slide_in_top = 2130771975;

    public static final int abc_slide_out_bottom = 2130771976;

    public static final int abc_slide_out_top = 2130771977;

    public static final int abc_tooltip_enter = 2130771978;

    public static final int abc_tooltip_exit = 2130771979;

    public static final int btn_checkbox_to_checked_box_inner_merged_animation = 2130771985;

    public static final int btn_checkbox_to_checked_box_outer_merged_animation = 2130771986;

    public static final int btn_checkbox_to_checked_icon_null_animation = 2130771987;

    public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 2130771988;

    public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 2130771989;

    public static final int btn_checkbox_to_unchecked_icon_null_animation = 2130771990;

    public static final int btn_radio_to_off_mtrl_dot_group_animation = 2130771991;

    public static final int btn_radio_to_off_mtrl_ring_outer_animation = 2130771992;

    public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 2130771993;

    public static final int btn_radio_to_on_mtrl_dot_group_animation = 2130771994;

    public static final int btn_radio_to_on_mtrl_ring_outer_animation = 2130771995;

    public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 2130771996;

    public static final int cubic_bezier_interpolator_type_20_80 = 2130772000;

    public static final int design_bottom_sheet_slide_in = 2130772002;

    public static final int design_bottom_sheet_slide_out = 2130772003;

    public static final int design_snackbar_in = 2130772004;

    public static final int design_snackbar_out = 2130772005;

    /**
     * This is a blank final, so it is not a constant expression. It cannot be used as a switch
     * case label, and the first read of it triggers class initialization.
     */
    public static final int float_alpha_in;

    public static final int float_alpha_out;

    public static final int fragment_fast_out_extra_slow_in = 2130772008;

    public static final int hnscrollbarview_cubic_bezier_interpolator_type_33_33 = 2130772013;

    public static final int hwsearchview_flipper_in = 2130772041;

    public static final int hwsearchview_flipper_out = 2130772042;

    public static final int mtrl_bottom_sheet_slide_in = 2130772050;

    public static final int mtrl_bottom_sheet_slide_out = 2130772051;

    public static final int mtrl_card_lowers_interpolator = 2130772052;

    static {
        // The static initializer runs once, when the class is initialised. Both blank finals must
        // be assigned here or the class will not compile.
        float_alpha_in = 2130772006;
        float_alpha_out = 2130772007;
    }
}

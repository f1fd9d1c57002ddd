/*
 * Numeric color resource ids for ripple, secondary text and notification colors; as compile-time
 * constants they are copied into reading classes when those are built.
 */
package resids;

public final class ColorIds {
    public static final int androidx_core_ripple_material_light = 2131099757;
    public static final int androidx_core_secondary_text_default_material_light = 2131099758;
    public static final int notification_action_color_filter = 2131102055;
    public static final int notification_icon_bg_color = 2131102056;
    public static final int call_notification_answer_color = 2131099862;
    public static final int call_notification_decline_color = 2131099863;
}

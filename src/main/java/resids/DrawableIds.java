/*
 * Numeric drawable resource ids for call answer and decline icons and for notification backgrounds
 * and icon backdrops, as compile-time int constants that readers copy in when they are built.
 */
package resids;

public final class DrawableIds {
    public static final int ic_call_answer = 2131232563;
    public static final int ic_call_answer_video = 2131232565;
    public static final int ic_call_decline = 2131232567;
    /**
     * The _low icons are separate constants, not computed from the plain ones, so each must be
     * referenced by its own name.
     */
    public static final int ic_call_answer_low = 2131232564;
    public static final int ic_call_answer_video_low = 2131232566;
    public static final int ic_call_decline_low = 2131232568;
    public static final int notification_action_background = 2131234438;
    public static final int notification_bg = 2131234439;
    public static final int notification_bg_low = 2131234440;
    public static final int notification_bg_low_normal = 2131234441;
    public static final int notification_bg_low_pressed = 2131234442;
    public static final int notification_bg_normal = 2131234443;
    public static final int notification_bg_normal_pressed = 2131234444;
    public static final int notification_icon_background = 2131234445;
    public static final int notification_oversize_large_icon_bg = 2131234446;
    public static final int notification_template_icon_bg = 2131234447;
    public static final int notification_template_icon_low_bg = 2131234448;
    public static final int notification_tile_bg = 2131234449;
    public static final int notify_panel_notification_icon_bg = 2131234450;
}

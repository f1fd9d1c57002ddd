/*
 * Compile-time integer constants for view ids; being static final, they are inlined wherever
 * referenced.
 */
package app.res;

public final class ResourceIds {
	public static final int back_icon = 2131362094;
	public static final int close_icon = 2131362288;
	public static final int title_bar = 2131364485;
	public static final int ui_common_base_ui_activity_root = 2131364666;

	public static final int ui_common_base_ui_activity_status_bar_placeholder = 2131364667;
	public static final int webview = 2131364746;
}

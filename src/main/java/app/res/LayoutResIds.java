/*
 * Compile-time integer constants for two layout resource ids.
 */
package app.res;

public final class LayoutResIds {
	public static final int auth_title_bar_layout = 2131558512;
	public static final int auth_webview_layout = 2131558513;
}

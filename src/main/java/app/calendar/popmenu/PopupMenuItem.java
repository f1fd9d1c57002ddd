/*
 * Holds one popup menu row: a title, a numeric kind, and checked and enabled flags, all set once
 * in the constructor, with predicates that classify the kind.
 */
package app.calendar.popmenu;

public final class PopupMenuItem
{
    private String title;

    private boolean checked;
    private int kind;

    private boolean enabled;

    public PopupMenuItem(String title, int kind, boolean checked, boolean enabled)
    {
        this.title = title;
        this.checked = checked;
        this.kind = kind;
        this.enabled = enabled;
    }

    public final int getType() {
        return this.kind;
    }

    public final String getTitle() {
        return this.title;
    }

    public final boolean isChecked() {
        return this.checked;
    }

    public final boolean isCompactKind() {
        if (this.kind != 3) {
            if (this.kind != 4) {
                return false;
            }
        }
        return true;
    }

    /**
     * MenuAdapter uses kind 5 to pick the divider layout, which gets no holder and no title.
     */
    public final boolean isDivider() {
        return this.kind == 5;
    }

    public final boolean isFooterKind() {
        return this.kind == 7;
    }

    /**
     * Kind 7 passes both isHeaderKind and isFooterKind, while kind 6 passes only isHeaderKind.
     */
    public final boolean isHeaderKind() {
        if (this.kind != 6) {
            if (this.kind != 7) {
                return false;
            }
        }
        return true;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }
}

package app.calendar.popmenu;

/**
 * Told which entry of a PopupMenuController's list was picked.
 */
public interface MenuActionListener {
    void onMenuAction(PopupMenuItem item);
}

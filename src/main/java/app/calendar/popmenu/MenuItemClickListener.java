/*
 * Handles a tap in the popup list. The item at the tapped position, taken from the same list the
 * adapter shows, goes to the MenuActionListener first. Only after that is the controller's current
 * popup window dismissed.
 */
package app.calendar.popmenu;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

final class MenuItemClickListener implements AdapterView.OnItemClickListener
{
    final PopupMenuController popupMenu;
    final MenuActionListener listener;
    final ArrayList items;

    MenuItemClickListener(PopupMenuController popupMenu, MenuActionListener listener, ArrayList aresObj)
    {
        this.popupMenu = popupMenu;
        this.listener = listener;
        this.items = aresObj;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int pos, long id)
    {
        listener.onMenuAction((PopupMenuItem) this.items.get(pos));
        PopupMenuController.getPopupWindow(this.popupMenu).dismiss();
    }
}

/*
 * Keeps at most one list popup. show creates the window lazily and reuses it on later calls,
 * building a new MenuAdapter and click listener each time. dismiss closes the window and drops the
 * reference, so the next show builds a new one. MenuItemClickListener reaches the window through
 * the static getPopupWindow accessor.
 */
package app.calendar.popmenu;

import android.content.Context;
import android.view.ViewGroup;
import android.view.View;
import android.widget.ListView;

import com.hihonor.calendar.blur.BlurAbility;
import com.hihonor.uikit.hwspinner.widget.HwListPopupWindow;

import java.util.ArrayList;

public final class PopupMenuController
{
    /**
     * Null before the first show and after dismiss.
     */
    private HwListPopupWindow popupWindow;

    static HwListPopupWindow getPopupWindow(PopupMenuController popupMenu) {
        return popupMenu.popupWindow;
    }

    private void initPopMenu(HwListPopupWindow mWindow)
    {
        if(mWindow == null)
        {
            return;
        }

        // Gravity.END
        mWindow.setDropDownGravity(8388613);
    }

    /**
     * dismiss popup window
     */
    public final void dismiss() {
        if(this.popupWindow != null)
        {
            this.popupWindow.dismiss();
        }
        this.popupWindow = null;
    }

    /**
     * Shows popup window based on contexts, MenuItems list, and current item's click listener
     */
    public final void show(Context mContext, View mAnchorView, ArrayList mItems, MenuActionListener listener)
    {
        // An empty list shows nothing and creates no window.
        if(mItems.size() == 0)
        {
            return;
        }
        if(this.popupWindow == null)
        {
            this.popupWindow = new HwListPopupWindow(mContext);
            this.initPopMenu(this.popupWindow);
        }
        MenuAdapter adapter = new MenuAdapter(mContext, mItems, this.popupWindow);
        this.popupWindow.setAnchorView(mAnchorView);
        this.popupWindow.setAdapter(adapter);
        this.popupWindow.setModal(true);
        // End gravity is applied again on every show, including for a window created earlier.
        this.popupWindow.setDropDownGravity(8388613);

        // Width is measured from the items before showing, between 120dp and the screen width.
        this.popupWindow.setContentWidth(adapter.measureContentWidth());
        BlurAbility.blurHwListPopupWindow(this.popupWindow);

        this.popupWindow.setOnItemClickListener(new MenuItemClickListener(this, listener, mItems));
        this.popupWindow.show();
        ListView listView = this.popupWindow.getListView();
        if(listView != null)
        {
            // Dividers are removed after show. MenuAdapter also sets their height to zero when it
            // first builds a row.
            listView.setDivider(null);
            listView.setDividerHeight(0);
        }
        // Set after the popup has been shown.
        this.popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}

package app.calendar.popmenu;

import android.view.View;

import com.hihonor.android.widget.ImageView;
import com.hihonor.calendar.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * Caches the title, check mark and divider line of one pop_menu_check row.
 */
public final class MenuItemHolder
{
    private HwTextView titleView;
    private ImageView confirmView;
    private View dividerView;

    MenuItemHolder(View mView)
    {
        this.titleView = ((HwTextView) mView.findViewById(R.id.task_pop_menu_title));
        this.confirmView = ((ImageView) mView.findViewById(R.id.task_pop_menu_confirm));
        this.dividerView = mView.findViewById(R.id.pop_line);
    }

    public final void setTitle(String content) {
        if (this.titleView == null)
            return;
        // A null title leaves the old text, so a recycled row keeps its previous title.
        if (content == null)
            return;
        this.titleView.setText(content);
    }

    public final void setConfirmVisible(boolean visible)
    {
        // 0 is VISIBLE and 8 is GONE; confirmView is not null-checked, so the layout must contain
        // it.
        int check = visible ? 0 : 8;
        this.confirmView.setVisibility(check);
    }

    public final void setDividerVisible(boolean visible)
    {
        int divider = visible ? 0 : 8;
        this.dividerView.setVisibility(divider);
    }
}

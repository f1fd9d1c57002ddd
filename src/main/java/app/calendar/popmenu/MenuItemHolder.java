/*
 * Caches the title, check-mark and divider views of one title row, found by id once when the row
 * is inflated. MenuAdapter can then rebind recycled rows without looking the views up again.
 */
package app.calendar.popmenu;

import android.view.View;

import com.hihonor.android.widget.ImageView;
import com.hihonor.calendar.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public final class MenuItemHolder
{
    private HwTextView titleView;
    private ImageView confirmView;
    private View dividerView;

    MenuItemHolder(View itemView)
    {
        this.titleView = ((HwTextView) itemView.findViewById(R.id.task_pop_menu_title));
        this.confirmView = ((ImageView) itemView.findViewById(R.id.task_pop_menu_confirm));
        this.dividerView = itemView.findViewById(R.id.pop_line);
    }

    public final void setTitle(String content) {
        // A missing title view or a null title leaves the current text in place, so a recycled row
        // keeps its previous title.
        if (this.titleView == null)
            return;
        if (content == null)
            return;
        this.titleView.setText(content);
    }

    public final void setConfirmVisible(boolean visible)
    {
        // confirmView is not null-checked, so the layout must contain it.
        int check = visible ? View.VISIBLE : View.GONE;
        this.confirmView.setVisibility(check);
    }

    public final void setDividerVisible(boolean visible)
    {
        int divider = visible ? View.VISIBLE : View.GONE;
        // dividerView is also used without a null check, so the layout must contain pop_line.
        this.dividerView.setVisibility(divider);
    }
}

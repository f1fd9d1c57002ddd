/*
 * getCount, getItem and getItemViewType read the shared item list, getView builds rows, and
 * measureContentWidth sizes the popup before it is shown. A row is either a divider layout with no
 * tag or a title row whose tag holds a MenuItemHolder. The first getView that finds the popup's
 * ListView sets its divider height to zero once, and dividerHidden records that this was done.
 */
package app.calendar.popmenu;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.calendar.AppContext;
import com.hihonor.calendar.R;
import com.hihonor.uikit.hwspinner.widget.HwListPopupWindow;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;

/**
 * List adapter for the popup; items is held by reference and must contain only PopupMenuItem entries.
 */
public final class MenuAdapter extends BaseAdapter
{
    /**
     * Set to true only after a ListView was found. While the popup has none, later getView calls
     * try again.
     */
    private boolean dividerHidden;
    private Context context;
    private ArrayList items;
    /**
     * May be null, and then getView skips the divider step.
     */
    private HwListPopupWindow popupWindow;

    public MenuAdapter(Context context, ArrayList items, HwListPopupWindow popupWindow)
    {
        this.context = context;
        this.items = items;
        this.popupWindow = popupWindow;
    }

    @Override
    public final PopupMenuItem getItem(int position)
    {
        // A null list, an empty list or a position at or past the end yields a placeholder with an
        // empty title, kind 0, unchecked and disabled. Callers such as measureContentWidth can
        // therefore call getTitle without a null check.
        if(this.items != null)
        {
            int size = this.items.size();
            if(size > 0)
            {
                if(position < size)
                {
                    Object object = this.items.get(position);
                    return (PopupMenuItem) object;
                }
            }
        }
        return new PopupMenuItem("", 0, false, false);
    }

    /**
     * Widest title plus paddings and the check mark, at least 120dp and at most the screen width.
     */
    public final int measureContentWidth()
    {
        Context context = this.context;
        int textLeftPadding = context.getResources().getDimensionPixelSize(R.dimen.elementsMarginHorizontalL);
        int confirmWidth = context.getResources().getDimensionPixelSize(R.dimen.dimen_40dp);
        TextView textView = new HwTextView(context);
        TextPaint paint = textView.getPaint();
        int maxTextWidth = 0;
        float titleSize = context.getResources().getDimension(R.dimen.magic_text_size_body1);
        // Every item is measured, divider rows included, and the widest title wins.
        for(int count = getCount(), j = 0; j < count; j++)
        {
            String itemText = getItem(j).getTitle();
            // The size must be set before measuring because paint belongs to this view.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            Rect rect = new Rect();
            paint.getTextBounds(itemText, 0, itemText.length(), rect);
            maxTextWidth = Math.max(maxTextWidth, rect.right - rect.left);
        }

        // Example: padding 48px, widest title 300px and check width 120px give 48*2+300+120 = 516.
        // At density 3 the 120dp floor is 360, so 516 is kept.
        int itemWidth = Math.max(textLeftPadding * 2 + (maxTextWidth + confirmWidth),
                (int)(context.getResources().getDisplayMetrics().density * 120));
        // "window" is the WINDOW_SERVICE name. The result is clamped to the display width in
        // pixels.
        WindowManager windowManager = (WindowManager) context.getSystemService("window");
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return Math.min(itemWidth, metrics.widthPixels);
    }

    @Override
    public final int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public final long getItemId(int pos)
    {
        return pos;
    }

    /**
     * 1001 for a divider row, 1002 for a normal row, 1000 for an out-of-range position.
     */
    @Override
    public final int getItemViewType(int position)
    {
        if(position >= 0)
        {
            if(position < getCount())
            {
                if (((PopupMenuItem) items.get(position)).isDivider())
                    return 1001;
                else
                    return 1002;
            }
        }
        return 1000;
    }

    @Override
    public final View getView(int pos, View convertView, ViewGroup parent)
    {
        MenuItemHolder holder;
        // A negative position, a null list or a position past the end falls through to a blank
        // View built from the application context.
        if(pos >= 0)
        {
            ArrayList arr = this.items;
            if(arr == null)
            {}
            else if(pos < arr.size())
            {
                // The divider is removed only once per adapter. After that this block is skipped.
                if(!this.dividerHidden)
                {
                    if(this.popupWindow != null)
                    {
                        ListView listView = this.popupWindow.getListView();
                        if (listView != null)
                        {
                            this.dividerHidden = true;
                            listView.setDividerHeight(0);
                        }
                    }
                }
                PopupMenuItem item = (PopupMenuItem) this.items.get(pos);
                // holder stays null for divider rows, so the binding below skips them. The test
                // that follows inflates a new view when convertView is null or is the wrong kind:
                // a divider row given a holder-tagged view, or a title row given an untagged one.
                holder = null;
                // A new view is inflated by row type; divider rows get no holder and are hidden
                // from accessibility.
                if (convertView == null || (getItemViewType(pos) == 1001) == (convertView.getTag() instanceof MenuItemHolder))
                {
                    if (getItemViewType(pos) == 1001)
                    {
                        convertView = LayoutInflater.from(this.context).inflate(R.layout.pop_menu_check_division, parent, false);
                        convertView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                    }
                    else {
                        convertView = LayoutInflater.from(this.context).inflate(R.layout.pop_menu_check, parent, false);
                        holder = new MenuItemHolder(convertView);
                        convertView.setTag(holder);
                    }
                }
                else if (convertView.getTag() != null && convertView.getTag() instanceof MenuItemHolder)
                {
                    // A recycled title row keeps its holder, so no new lookups are needed.
                    holder = (MenuItemHolder) convertView.getTag();
                }
                if (holder != null)
                {
                    // The pop_line view follows the item's enabled flag, and the check mark
                    // follows its checked flag.
                    holder.setDividerVisible(item.isEnabled());
                    // pos is in range here, so getItem returns the same entry as item.
                    holder.setTitle(getItem(pos).getTitle());
                    holder.setConfirmVisible(item.isChecked());
                }
                return convertView;
            }
        }
        return new View(AppContext.getAppContext());
    }
}

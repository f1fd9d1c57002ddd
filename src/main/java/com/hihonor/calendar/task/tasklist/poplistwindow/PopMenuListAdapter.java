/*
 * Feeds a list of menu item models to the list inside a pop-up window, turning each model into
 * either a divider row or a title row. getView inflates one of two layouts by view type, keeps a
 * view holder on title rows only, and binds the title, divider line and confirm image from the
 * model. The first time it can, it also sets the window list's divider height to zero. getMaxWidth
 * measures every title so that the owner can size the window before showing it.
 */
package com.hihonor.calendar.task.tasklist.poplistwindow;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.calendar.Utils;
import com.hihonor.calendar.R;
import com.hihonor.uikit.hwspinner.widget.HwDropDownListView;
import com.hihonor.uikit.hwspinner.widget.HwListPopupWindow;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.List;

/**
 * PopMenuListAdapter
 *
 */
public class PopMenuListAdapter extends BaseAdapter {

    private Context mContext;

    private List<PopMenuItemModel> mItemList;

    /**
     * Kept only so the adapter can reach the window's list view and clear its divider height.
     */
    private HwListPopupWindow mPopupWindow;

    /**
     * Becomes true once the divider height has been zeroed, so later getView calls skip that step.
     * It stays false while the window has no list view, so the attempt repeats on each later bind.
     */
    private boolean mIsSetDividerHeight;

    /**
     * PopMenuViewType
     */
    class PopMenuViewType {
        public static final int UNKNOWN_TYPE = 0;

        public static final int DIVISION_TYPE = 1;

        public static final int TITLE_ITEM_TYPE = 2;
    }

    /**
     * PopMenuListAdapter
     *
     * @param context context
     * @param itemList itemList
     * @param hwListPopupWindow hwListPopupWindow
     */
    public PopMenuListAdapter(Context context, List<PopMenuItemModel> itemList,
                              HwListPopupWindow hwListPopupWindow) {
        this.mContext = context;
        this.mItemList = itemList;
        this.mPopupWindow = hwListPopupWindow;
    }

    @Override
    public int getCount() {
        return mItemList == null ? 0 : mItemList.size();
    }

    @Override
    public PopMenuItemModel getItem(int i) {
        // An index at or past the end, or a null or empty list, yields a freshly built model with
        // id 0, so callers such as getMaxWidth never receive null.
        if (mItemList == null || mItemList.size() <= 0 || i >= mItemList.size()) {
            return new PopMenuItemModel("", false, 0, false);
        }
        return mItemList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // There are three types, 0 through 2, so the list recycles a divider view only for divider
        // positions and never hands it to a title row.
        return PopMenuViewType.TITLE_ITEM_TYPE + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < 0 || position >= getCount()) {
            return PopMenuViewType.UNKNOWN_TYPE;
        }
        if (this.mItemList.get(position).isDivisionType()) {
            return PopMenuViewType.DIVISION_TYPE;
        }
        return PopMenuViewType.TITLE_ITEM_TYPE;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup arg2) {
        if (index < 0 || mItemList == null || mItemList.size() == 0
                || index >= mItemList.size()) {
            // A call with an out-of-range index gets a bare view built on the app context instead
            // of a bound row.
            return new View(Utils.getAppContext());
        }
        // set divider zero
        if (!mIsSetDividerHeight && mPopupWindow != null) {
            HwDropDownListView listView = mPopupWindow.getListView();
            if (listView != null) {
                mIsSetDividerHeight = true;
                listView.setDividerHeight(0);
            }
        }

        PopMenuViewHolder holder = null;
        View view = convertView;
        PopMenuItemModel menuItem = mItemList.get(index);
        if (view == null) {
            // Divider rows get no holder or tag, so holder stays null below and nothing is bound
            // to them.
            if (getItemViewType(index) == PopMenuViewType.DIVISION_TYPE) {
                view = LayoutInflater.from(mContext).inflate(R.layout.pop_menu_check_division,
                        arg2, false);
            } else {
                view = LayoutInflater.from(mContext).inflate(R.layout.pop_menu_check,
                        arg2, false);
                holder = new PopMenuViewHolder(view);
                view.setTag(holder);
            }
        } else {
            if (view.getTag() != null && view.getTag() instanceof PopMenuViewHolder) {
                holder = (PopMenuViewHolder) view.getTag();
            }
        }
        if (holder != null) {
            holder.showDivisionLine(menuItem.showDivisionLine());
            holder.setTaskPopMenuTitle(getItem(index).getTitle());
            holder.showConfirmView(menuItem.isCheckable());
        }
        return view;
    }

    /**
     * getMaxWidth
     *
     * @return width
     */
    public int getMaxWidth() {
        final int dimen32dp = mContext.getResources().getDimensionPixelSize(
                R.dimen.elementsMarginHorizontalL);
        final int imageTextSpace = mContext.getResources().getDimensionPixelSize(R.dimen.dimen_40dp);
        HwTextView textView = new HwTextView(mContext);
        TextPaint textPaint = textView.getPaint();
        float originSizeF = mContext.getResources().getDimension(
                R.dimen.magic_text_size_body1);
        int maxWidthTextView = 0;
        int count = getCount();
        for (int i = 0; i < count; i++) {
            String title = getItem(i).getTitle();
            // The paint comes from this view, so setting the view's size in pixels also sets the
            // size the text bounds are measured with.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, originSizeF);
            Rect rect = new Rect();
            textPaint.getTextBounds(title, 0, title.length(), rect);
            maxWidthTextView = Math.max(maxWidthTextView, rect.right - rect.left);
        }
        // Adds the icon spacing and the horizontal margin on both sides, then raises the result to
        // at least 120dp and caps it at the screen width. For example, a widest title of 300px
        // with 120px spacing and 48px margins gives 516px. That is above the 360px floor at
        // density 3, so it is kept unless the screen is narrower.
        maxWidthTextView = maxWidthTextView + imageTextSpace + dimen32dp * 2;
        if (maxWidthTextView < (int) (120 * mContext.getResources().getDisplayMetrics().density)) {
            maxWidthTextView = (int) (120 * mContext.getResources().getDisplayMetrics().density);
        }
        return Math.min(maxWidthTextView, Utils.getScreenWidth(mContext));
    }
}

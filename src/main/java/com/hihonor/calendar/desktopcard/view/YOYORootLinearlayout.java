/*
 * Root layout of a multi-event card that, on each measure, works out how many fixed-height event
 * rows fit in the given height and reshapes its children before the real measurement. The event
 * count is parsed from the text of the pass_data view. When there are more events than fit, the
 * third row is hidden, leftover height may become row padding, and a fourth item shows a plural
 * summary of the rest. The dimensions are read once at construction.
 */
package com.hihonor.calendar.desktopcard.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.log.LogBuilder;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class YOYORootLinearlayout extends LinearLayout {
    // 日程间距
    private int lineSpacing;
    // 卡片边距
    private int verticalPadding;
    // 日程高度
    private int itemHeight;
    /**
     * Leftover height must exceed this before any of it is turned into row padding.
     */
    private int extraSpaceThreshold;
    private int rootContentHeight;
    private Context context; // 上下文

    public YOYORootLinearlayout(Context context) {
        this(context, null);
    }

    public YOYORootLinearlayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YOYORootLinearlayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        this.context = context;
        initParam(context);
    }

    private void initParam(Context context) {
        Resources resources = context.getResources();
        itemHeight = resources.getDimensionPixelOffset(R.dimen.dimen_40dp);
        verticalPadding = resources.getDimensionPixelOffset(R.dimen.dimen_14dp);
        lineSpacing = resources.getDimensionPixelOffset(R.dimen.magic_dimens_element_vertical_small);
        extraSpaceThreshold = resources.getDimensionPixelOffset(R.dimen.dimen_30dp);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        rootContentHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (rootContentHeight != 0) {
            LogBuilder.logInt(new StringBuilder("onMeasure mRootContentHeight = "), rootContentHeight,
                    "YOYORootLinearlayout");
            // Rows are counted as n items with n-1 gaps, which is why one spacing is added before
            // dividing. Example with 14px padding, 40px items, 4px spacing and a 150px height:
            // content is 122, count is (122+4)/44 = 2, and the remainder is 126-88 = 38.
            int contentHeight = rootContentHeight - verticalPadding * 2;
            int count = (contentHeight + lineSpacing) / (itemHeight + lineSpacing);
            int remainHeight = (contentHeight + lineSpacing) - (itemHeight + lineSpacing) * count;
            int eventNum = 0;
            TextView view = (HwTextView) findViewById(R.id.pass_data);
            String passData = null;
            if (view != null) {
                passData = view.getText().toString();
                eventNum = CalendarHelper2.parseIntOrDefault(passData, "YOYORootLinearlayout");
            }
            // 可显示为1个
            if (eventNum <= 1) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
            // No full row fits, so the height is logged and the layout is measured without
            // changes.
            if (count <= 0) {
                String transMessage = " mRootContentHeight = " + rootContentHeight;
                CalendarLog.logWarnMessage("YOYORootLinearlayout", transMessage);
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
            View item4Card = findViewById(R.id.today_card_widget_item4);
            // Exactly two events, or fewer events than fit, need no summary item, so it is hidden.
            if (eventNum == 2 || eventNum < count) {
                if (item4Card != null) {
                    item4Card.setVisibility(View.GONE);
                }
            } else {
                // 给卡片拉伸高度
                if (remainHeight > extraSpaceThreshold) {
                    // Continuing the example with a 30px threshold: (38-30)/2 gives 4 per row,
                    // halved to 2px above and below, with a cap of 6. Padding is applied only when
                    // line1, line2 and the fourth item all exist.
                    int padding = Math.min(((remainHeight - extraSpaceThreshold) / count) / 2, 6);
                    View line1 = findViewById(R.id.line1);
                    View line2 = findViewById(R.id.line2);
                    if (line1 != null && line2 != null && item4Card != null) {
                        line1.setPadding(0, padding, 0, padding);
                        line2.setPadding(0, padding, 0, padding);
                        item4Card.setPadding(0, padding, 0, padding);
                    }
                }
                // 隐藏第三个
                View line3 = findViewById(R.id.line3);
                if (line3 != null) {
                    line3.setVisibility(View.GONE);
                }
                if (item4Card != null) {
                    item4Card.setVisibility(View.VISIBLE);
                }
                // The summary counts events beyond the first two; 5 events give quantity 3, which
                // picks the plural form and also serves as its format argument.
                view = (HwTextView) findViewById(R.id.item4_title);
                if (view != null) {
                    String title = context.getResources().getQuantityString(
                            R.plurals.today_event_more, (eventNum - 2), eventNum - 2);
                    view.setText(title);
                }
            }
        }
        // Visibility and padding are changed before this call so that the children are measured in
        // their new state.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

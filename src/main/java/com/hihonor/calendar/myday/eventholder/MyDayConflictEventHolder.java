/*
 * View holder for the My Day card that sums up conflicting events. The constructor looks up the
 * card's views and loads its background drawable and its auto-mirrored icon. bindData applies
 * those drawables, writes a plural count line, and wires the tips text and the item view to click
 * handlers. Showing conflicts, from either the tips listener or handleClick, needs setListeners to
 * have supplied a fragment listener; that listener's target fragment receives the item's groups.
 * As a priority listener, it saves a changed priority through ImportantType.
 */
package com.hihonor.calendar.myday.eventholder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.android.calendar.CalendarUtils;
import com.android.calendar.month.MonthActionAdapter;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.view.HighlightTextView;
import com.hihonor.calendar.event.ImportantType;
import com.hihonor.calendar.myday.model.DayItem;
import com.hihonor.calendar.myday.model.GroupedEventItem;
import com.hihonor.calendar.myday.view.MyDayReminderCardView;
import com.hihonor.calendar.myday.view.MydayFragment;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import widget.list.OnPrioritySelectedListener;

public final class MyDayConflictEventHolder extends MyDayEventHolder implements OnPrioritySelectedListener {
    private HighlightTextView detailText;

    private HighlightTextView tipsText;

    private MyDayReminderCardView.CardCallback cardListener;

    private Context context;

    private RelativeLayout conflictBg;

    private HwImageView conflictBgIcon;

    private Drawable conflictBgDrawable;

    private Drawable conflictIconDrawable;

    private MonthActionAdapter fragmentListener;

    public MyDayConflictEventHolder(Context context2, View view) {
        super(view, 1);

        // With a null context or view, the constructor returns before any lookup, so every view,
        // drawable and context field stays null.
        if (context2 == null || view == null) {
            return;
        }
        this.context = context2;
        this.detailText = (HighlightTextView) view.findViewById(R.id.item_detail0);
        this.tipsText = (HighlightTextView) view.findViewById(R.id.item_tips);
        this.conflictBg = (RelativeLayout) view.findViewById(R.id.my_day_conflict_bg);
        this.conflictBgIcon = (HwImageView) view.findViewById(R.id.my_day_conflict_bg_icon);
        this.conflictBgDrawable = ContextCompat.getDrawable(context2, R.drawable.bg_my_day_reminder_card_conflict_events);
        this.conflictIconDrawable = ContextCompat.getDrawable(context2, R.drawable.icon_my_day_reminder_card_conflict_events);
        // Auto-mirroring lets the icon flip in right-to-left layouts.
        this.conflictIconDrawable.setAutoMirrored(true);
    }

    /**
     * These static accessors let ConflictTipsClickListener read what setListeners stored; both
     * values are null until that call.
     */
    static MyDayReminderCardView.CardCallback getCardListener(MyDayConflictEventHolder holder) {
        return holder.cardListener;
    }

    static MonthActionAdapter getFragmentListener(MyDayConflictEventHolder holder) {
        return holder.fragmentListener;
    }

    @Override
    public final void bindData(DayItem item, String dayOfWeek, boolean highFresh) {
        this.conflictBgIcon.setImageDrawable(this.conflictIconDrawable);
        this.conflictBg.setBackground(this.conflictBgDrawable);

        GroupedEventItem model = (GroupedEventItem) item;
        // The item's position both picks the plural form and fills the format argument; for
        // example, a position of 3 selects the plural for 3 and prints 3.
        this.detailText
                .setText(CalendarUtils.getAppContext().getResources().getQuantityString(R.plurals.conflict_detail1, model.getPosition(), model.getPosition()));

        // A new tips listener is created on each bind, so it captures the item just bound rather
        // than one from an earlier bind.
        this.tipsText.setOnClickListener(new ConflictTipsClickListener(this, model));
        setItemViewClickListener(new EventItemClickListener(item));
    }

    @Override
    public final void handleClick(DayItem item) {
        GroupedEventItem model = (GroupedEventItem) item;
        // Does nothing until setListeners has supplied a fragment listener.
        if (this.fragmentListener == null) {
            return;
        }
        MydayFragment.showConflicts((MydayFragment) this.fragmentListener.target, model.getGroups());
        this.cardListener.getClass();
        int viewType = MyDayReminderCardView.DEFAULT_VIEW_TYPE;
    }

    @Override
    public final void onPriorityItemSelected(int newPriority, View oldPriority, int param,
            long time, long i, String title, String description) {
        // Nothing is saved when param equals newPriority; otherwise param, i, the holder's
        // context, title and description are passed to ImportantType.savePriority.
        if (param == newPriority) {
            return;
        }
        ImportantType.savePriority(param, i, this.context, title, description);
    }

    /**
     * Stores the pair that the tips listener and handleClick read; taps only show conflicts after
     * this has been called.
     */
    public final void setListeners(MonthActionAdapter fragmentListener2, MyDayReminderCardView.CardCallback cardListener2) {
        this.fragmentListener = fragmentListener2;
        this.cardListener = cardListener2;
    }
}

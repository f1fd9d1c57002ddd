/*
 * Binds the My Day card that summarizes conflicting events. It shows the number of conflict
 * groups. A tap on either the tips text or the whole card hands the card's list of conflicting
 * events to the fragment's event listener and then notifies the conflict-data listener. Views and
 * drawables are looked up once in the constructor and reapplied on each bind, so every bound card
 * gets the conflict styling. Both tap paths do nothing until setListener has supplied a non-null
 * event listener.
 */
package com.hihonor.calendar.myday.eventholder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.android.calendar.Utils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.common.view.HighlightTextView;
import com.hihonor.calendar.event.ImportantTypeHelper;
import com.hihonor.calendar.event.priority.IpriorityChangeCallBack;
import com.hihonor.calendar.myday.model.ConflictReminderCard;
import com.hihonor.calendar.myday.model.ReminderCard;
import com.hihonor.calendar.myday.presenter.MyDayPresenter;
import com.hihonor.calendar.myday.view.MyDayReminderCardView;
import com.hihonor.calendar.myday.view.MydayFragment;
import com.hihonor.uikit.hwimageview.widget.HwImageView;

public class MyDayReminderConflictCardHolder extends BaseCardHolder implements IpriorityChangeCallBack {
    private static final String TAG = "MyDayReminderConflictCardHolder";

    private HighlightTextView mNumTextView;

    private HighlightTextView mItemTipsView;

    private RelativeLayout mConflictBgView;

    private HwImageView mConflictBgIconView;

    private Context mContext;

    private Drawable mConflictBackground;

    private Drawable mConflictIcon;

    private MydayFragment.EventListener eventListener;

    private MyDayReminderCardView.ConflictDataChangeListener conflictListener;

    public MyDayReminderConflictCardHolder(Context activity, View itemView, MyDayPresenter presenter) {
        super(activity, itemView, 1);
        // When the context or view is null the constructor returns before any lookup, so every
        // view and drawable field stays null.
        if (activity == null || itemView == null) {
            return;
        }

        mContext = activity;
        mNumTextView = itemView.findViewById(R.id.item_detail0);
        mItemTipsView = itemView.findViewById(R.id.item_tips);
        mConflictBgView = itemView.findViewById(R.id.my_day_conflict_bg);
        mConflictBgIconView = itemView.findViewById(R.id.my_day_conflict_bg_icon);

        mConflictBackground = ContextCompat.getDrawable(mContext, R.drawable.bg_my_day_reminder_card_conflict_events);
        mConflictIcon = ContextCompat.getDrawable(mContext, R.drawable.icon_my_day_reminder_card_conflict_events);
        // Auto-mirroring lets the icon flip horizontally in right-to-left layouts.
        mConflictIcon.setAutoMirrored(true);
    }

    /**
     * setListener
     *
     * @param eventListener EventListener
     * @param conflictDataChangeListener ConflictDataChangeListener
     */
    public void setListener(MydayFragment.EventListener eventListener, MyDayReminderCardView.ConflictDataChangeListener conflictDataChangeListener) {
        // Both click paths use conflictListener only after finding eventListener non-null, so the
        // two listeners are set together here.
        this.eventListener = eventListener;
        this.conflictListener = conflictDataChangeListener;
    }

    @Override
    public void bindViewHolder(ReminderCard card, int position, final String timeZone, boolean isSelected) {
        mConflictBgIconView.setImageDrawable(mConflictIcon);
        mConflictBgView.setBackground(mConflictBackground);
        // The cast expects only ConflictReminderCard instances to reach this holder; any other
        // ReminderCard type throws ClassCastException.
        final ConflictReminderCard conflictReminderCard = (ConflictReminderCard) card;
        Context context = Utils.getAppContext();
        Resources res = context.getResources();
        // The group count is passed both as the plural quantity and as the format argument, so a
        // count of 3 selects the plural form for 3 and fills in "3".
        String conflictStr = res.getQuantityString(R.plurals.conflict_detail1, conflictReminderCard.getConflictCroupCount(), conflictReminderCard.getConflictCroupCount());
        mNumTextView.setText(conflictStr);
        // The listener captures this bind's card, so a tap reports the conflict list of the card
        // most recently bound to the view.
        mItemTipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CalendarReporter.reportMyDayCardClick(2);
                Log.info("MyDayReminderConflictCardHolder", "mItemTipsView onclick");
                if (eventListener != null) {
                    eventListener.setConflictEvents(conflictReminderCard.getList());
                    conflictListener.change();
                }
            }
        });
        // The card is attached to the whole-item listener so a tap on the card itself can reach
        // processItemClick with it.
        setItemViewClickListener(new EventOnClickListener(card));
    }

    @Override
    public void processItemClick(View view, int position, ReminderCard reminderCard) {
        final ConflictReminderCard conflictReminderCard = (ConflictReminderCard) reminderCard;
        if (eventListener != null) {
            eventListener.setConflictEvents(conflictReminderCard.getList());
            conflictListener.change();
        }
    }

    @Override
    public void onPriorityItemSelected(int priority, View v, int action, long durationMillis, long startMillis, String accountName, String dialogTag) {
        // A chosen priority equal to the current one is treated as no change, and nothing is
        // written.
        if (action == priority) {
            return;
        }
        // Otherwise the chosen value, action, is stored through ImportantTypeHelper for the event
        // identified by startMillis and accountName.
        ImportantTypeHelper.updatePriority(mContext, action, startMillis, accountName, dialogTag);
    }
}

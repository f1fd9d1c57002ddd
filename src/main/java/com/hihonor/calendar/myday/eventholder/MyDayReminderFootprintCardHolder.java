/*
 * Binds the footprint card. It draws a combined background image with rounded corners and a fixed
 * content string. Either the check-now button or a tap on the card opens the presenter's
 * trace-point screen for the current day. Both paths pass the presenter's morning and night times
 * for that date as decimal strings.
 */
package com.hihonor.calendar.myday.eventholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.android.calendar.Utils;
import com.android.calendar.util.BitmapUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.common.utils.ResourceUtils;
import com.hihonor.calendar.myday.map.DialogActivity;
import com.hihonor.calendar.myday.model.FootReminderCard;
import com.hihonor.calendar.myday.model.ReminderCard;
import com.hihonor.calendar.myday.presenter.MyDayPresenter;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class MyDayReminderFootprintCardHolder extends BaseCardHolder {
    private static final String TAG = "MyDayReminderOutdatedTaskCardHolder";

    private final Context mContext;

    private final View mItemView;

    private final MyDayPresenter mPresenter;

    private FootReminderCard mTaskReminderCard;

    public MyDayReminderFootprintCardHolder(Context context, View itemView, MyDayPresenter presenter) {
        super(context, itemView, 5);
        mContext = context;
        mPresenter = presenter;
        mItemView = itemView;
    }

    @Override
    public void bindViewHolder(
            ReminderCard card, int position, String timeZone, boolean isSelected) {
        // Null cards and cards of another type are logged and skipped, and the views keep their
        // earlier state.
        if (card == null) {
            Log.error(TAG, "No reminder card to show.");
            return;
        }
        if (!(card instanceof FootReminderCard)) {
            Log.error(TAG, "Foot card is not instance of TaskReminderCard.");
            return;
        }

        Log.info(TAG, "bind foot card holder.");
        mTaskReminderCard = (FootReminderCard) card;

        // The two drawables are merged into one bitmap; if no bitmap comes back, the item keeps
        // its existing background.
        Bitmap bitmap = BitmapUtils.combineDrawableWithBackground(mContext,
                R.drawable.map_myday_bg, R.drawable.my_day_footprint_card_bg);

        if (bitmap != null) {
            // The merged image is given rounded corners with a 40 dp radius, converted to pixels
            // for this context.
            Drawable drawable = new BitmapDrawable(mContext.getResources(), BitmapUtils.getRoundedBitmap(
                    bitmap, Utils.dipToPx(mContext, 40)));
            mItemView.setBackground(drawable);
        }

        HwTextView dateText = mItemView.findViewById(R.id.date_text);
        dateText.setText(ResourceUtils.getString(mContext, R.string.myday_footprints_card_content));

        // The presenter is queried when the button is tapped, not when the card is bound, so the
        // range follows the presenter's current date at that moment.
        mItemView.findViewById(R.id.check_now_button).setOnClickListener(view -> {
            DialogActivity.showTracePointActivity(mPresenter.getActivity(),
                    String.valueOf(mPresenter.getCurDateMorningTime()),
                    String.valueOf(mPresenter.getCurDateNightTime()));
        });
        setItemViewClickListener(new EventOnClickListener(mTaskReminderCard));
    }

    @Override
    public void processItemClick(View view, int position, ReminderCard reminderCard) {
        DialogActivity.showTracePointActivity(mPresenter.getActivity(),
                String.valueOf(mPresenter.getCurDateMorningTime()),
                String.valueOf(mPresenter.getCurDateNightTime()));
    }
}

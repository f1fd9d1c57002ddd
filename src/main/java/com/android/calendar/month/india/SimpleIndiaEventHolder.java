/*
 * Shows one day's Indian calendar summary from a SimpleIndiaEvent, with muhurat, masa, choghadiya
 * and panchang text plus a moon image, using holder id 3. Binding copies the texts, stores the
 * event's date and calendar type in fields, hides the choghadiya rows when both values are null,
 * and sets a click listener. A click opens a Hindu or Muslim calendar screen in another package
 * and passes it the stored day, month and year. Because a click reads state saved by the last
 * bind, bindViewHolder must run before processItemClick.
 */
package com.android.calendar.month.india;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;

import com.android.calendar.R;
import com.android.calendar.month.AdapterInterface;
import com.android.calendar.month.eventholder.BaseHolder;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

public class SimpleIndiaEventHolder extends BaseHolder {
    private static final String TAG = "SimpleIndiaEventHolder";
    private Context mContext;
    private Resources mResources;
    private float mAllDayHinduEventTimeTextSize;
    private int mAllDayHinduEventTimeTextColor;
    private HwTextView mMuhuratNameAndTapto;
    private HwTextView mMasaAndPrayer;
    private HwTextView mChoghadiyaConstant;
    private HwTextView mMuhuratConstant;
    private HwTextView mChoghadiya;
    private HwTextView mMuhuratKaalNameUpcoming;
    private HwTextView mPanchangTextView;
    private HwImageView mMoonImage;

    /**
     * Date fields are filled by setEventText and read only by launchIndiaCalendar as the DAY,
     * MONTH and YEAR extras.
     */
    private int mPresentMonth;
    private int mPresentDay;
    private int mPresentYear;
    /**
     * Type 1 opens the Hindu calendar and 2 the Muslim one; any other value only logs.
     */
    private int mCalendarType;

    public SimpleIndiaEventHolder(Context context, View view) {
        super(context, view, 3);
        if (context == null || view == null) {
            return;
        }
        mContext = context;
        mResources = mContext.getResources();
        mAllDayHinduEventTimeTextSize = mResources
                .getDimension(R.dimen.hindu_calendar_text_size);
        // Resolves the theme's textColorPrimary and falls back to color_foreground when the theme
        // does not define it.
        final int[] attributes = new int[]{android.R.attr.textColorPrimary};
        TypedArray ta = mContext.getTheme().obtainStyledAttributes(attributes);
        mAllDayHinduEventTimeTextColor =
                ta.getColor(0, mResources.getColor(R.color.color_foreground, mContext.getTheme()));
        // The TypedArray is recycled right after the one color is read.
        ta.recycle();
        mMuhuratNameAndTapto = view.findViewById(R.id.tv_MuhuratNameAndTapto);
        mMasaAndPrayer = view.findViewById(R.id.tv_lMasaAndPrayer);
        mChoghadiyaConstant = view.findViewById(R.id.tv_lChoghadiyaConstant);
        mMuhuratConstant = view.findViewById(R.id.tv_lMuhuratConstant);
        mChoghadiya = view.findViewById(R.id.tv_lChoghadiya);
        mMuhuratKaalNameUpcoming = view.findViewById(R.id.tv_lMuhuratKaalNameUpcoming);
        mPanchangTextView = view.findViewById(R.id.text_panchang);
        mMoonImage = view.findViewById(R.id.iv_moon);
    }

    @Override
    public void bindViewHolder(Object data, int position, String dateKey, AdapterInterface adapter) {
        if (!(data instanceof SimpleIndiaEvent)) {
            return;
        }
        SimpleIndiaEvent event = (SimpleIndiaEvent) data;
        // Text and cached fields are set before the listener is attached, because a click relies
        // on the date and type saved here.
        setEventText(event);
        setLayoutHeight(event);
        setItemViewClickListener(new EventOnClickListener(event));
    }

    private void setLayoutHeight(SimpleIndiaEvent event) {
        // Both rows are reset to visible first, because a recycled holder may still have them
        // hidden from an earlier event.
        mChoghadiyaConstant.setVisibility(View.VISIBLE);
        mChoghadiya.setVisibility(View.VISIBLE);
        // Both values must be null to hide the rows. If only getChoghadiya is null, both rows stay
        // visible and that one shows empty text.
        if (null == event.getChoghadiyaConstant() && null == event.getChoghadiya()) {
            mChoghadiyaConstant.setVisibility(View.GONE);
            mChoghadiya.setVisibility(View.GONE);
        }
    }

    private void setEventText(SimpleIndiaEvent event) {
        mMuhuratNameAndTapto.setText(event.getMuhuratAndTapto());
        mMasaAndPrayer.setText(event.getMasaAndPrayer());
        mChoghadiyaConstant.setText(event.getChoghadiyaConstant());
        mMuhuratConstant.setText(event.getMuhuratConstant());
        mChoghadiya.setText(event.getChoghadiya());
        mMuhuratKaalNameUpcoming.setText(event.getMuhuratNameAndUncomingPrayer());
        mPanchangTextView.setText(event.getTextPanchang());

        mMoonImage.setImageDrawable(event.getDrawable());
        mPresentMonth = event.getPresentMonth();
        mPresentDay = event.getPresentDay();
        mPresentYear = event.getPresentYear();
        mCalendarType = event.getCalendarType();
    }

    /**
     * The obj argument is only type-checked. The target screen comes from mCalendarType as cached
     * at the last bind, not from obj.
     */
    @Override
    public void processItemClick(View view, int position, Object obj) {
        if (!(obj instanceof SimpleIndiaEvent)) {
            return;
        }
        if (mCalendarType == 1) {
            launchIndiaCalendar(mContext, "com.hihonor.indiacalendar.hindu.HinduCalendar");
        } else if (mCalendarType == 2) {
            launchIndiaCalendar(mContext, "com.hihonor.indiacalendar.muslim.MuslimCalendar");
        } else {
            Log.i(TAG, "type is none");
        }
    }

    private void launchIndiaCalendar(Context context, String calendarname) {
        if (context == null || calendarname == null) {
            Log.i(TAG, "context or calendarname is null");
            return;
        }
        Intent intent = new Intent();
        // Targets an explicit activity class inside the India calendar package, so no other app
        // can handle the intent.
        ComponentName comp =
                new ComponentName("com.hihonor.indiacalendar", calendarname);
        intent.setComponent(comp);
        Bundle bundle = new Bundle();
        // Sends the date cached at bind time so the opened calendar shows the same day.
        bundle.putInt("DAY", mPresentDay);
        bundle.putInt("MONTH", mPresentMonth);
        bundle.putInt("YEAR", mPresentYear);
        intent.putExtras(bundle);
        // If the package or activity is not installed, the exception is logged and the click has
        // no effect.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "startActivity occur ActivityNotFoundException");
        }
    }
}

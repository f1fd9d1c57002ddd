/*
 * Shows one SimpleIndiaEvent in a month-view row and opens a matching calendar screen when the row
 * is tapped. The constructor looks up the text views and the moon image once. bindViewHolder fills
 * them from the event, hides the Choghadiya pair when the event has no values for it, and sets a
 * click listener. setEventText also stores the event's day, month, year and calendar type in
 * fields. processItemClick reads those fields, so a tap acts on the most recently bound event
 * rather than on the event object passed in.
 */
package calendar.india;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.android.calendar.month.OnRangeSelectedListener;
import com.android.calendar.month.eventholder.BaseHolder;
import com.android.calendar.month.india.SimpleIndiaEvent;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

/**
 * Holder showing a simple India calendar event.
 */
public final class SimpleIndiaEventHolder extends BaseHolder
{
    private HwTextView muhuratNameAndTapto;

    private HwTextView masaAndPrayer;

    private HwTextView choghadiyaConstant;

    private HwTextView muhuratConstant;

    private HwTextView choghadiya;

    private HwTextView muhuratKaalNameUpcoming;

    private HwTextView textPanchang;

    private HwImageView moonImage;

    private Context context;

    private int presentDay;

    private int presentMonth;

    private int presentYear;

    private int calendarType;

    /**
     * constructor for simpleIndiaEvent
     *
     * @param context Context
     * @param convertView View
     */
    public SimpleIndiaEventHolder(Context context, View convertView)
    {
        // The row type value 3 goes to BaseHolder unchanged.
        super(context, convertView, 3);
        // With a null context or view, the constructor returns before storing the context or
        // finding any views, so all of those fields stay null.
        if (context == null || convertView == null)
        {
            return;
        }
        this.context = context;
        Resources resource = context.getResources();
        float textsize = resource.getDimension(R.dimen.hindu_calendar_text_size);
        int[] attr = new int[]{ android.R.attr.textColorPrimary };
        // Resolves the theme's textColorPrimary, falling back to color_foreground when the theme
        // has none; the TypedArray is recycled as soon as the single colour has been read.
        TypedArray array = context.getTheme().obtainStyledAttributes(
                attr);
        int mDefaultColor = resource
                .getColor(R.color.color_foreground, context.getTheme());
        mDefaultColor = array.getColor(0, mDefaultColor);
        array.recycle();

        muhuratNameAndTapto = (HwTextView) convertView
                .findViewById(R.id.tv_MuhuratNameAndTapto);
        masaAndPrayer = (HwTextView) convertView
                .findViewById(R.id.tv_lMasaAndPrayer);
        choghadiyaConstant = (HwTextView) convertView
                .findViewById(R.id.tv_lChoghadiyaConstant);
        muhuratConstant = (HwTextView) convertView
                .findViewById(R.id.tv_lMuhuratConstant);
        choghadiya = (HwTextView) convertView.findViewById(R.id.tv_lChoghadiya);
        muhuratKaalNameUpcoming = (HwTextView) convertView
                .findViewById(R.id.tv_lMuhuratKaalNameUpcoming);
        textPanchang = (HwTextView) convertView.findViewById(R.id.text_panchang);
        moonImage = (HwImageView) convertView.findViewById(R.id.iv_moon);
    }

    /**
     * Starts an explicit activity by class name in the companion India calendar package, passing
     * the cached date so that screen opens on the same day.
     */
    private void launchCalendarActivity(Context context, String calendarName)
    {
        if (context == null)
        {
            CalendarLog.logInfo("SimpleIndiaEventHolder", "context or calendarname is null");
            return;
        }
        Intent intent = new Intent();
        intent.setComponent(
                new ComponentName("com.hihonor.indiacalendar", calendarName));
        Bundle bundle = new Bundle();
        // These values come from the last setEventText call, not from the clicked event, so
        // binding must happen before any click.
        bundle.putInt("DAY", presentDay);
        bundle.putInt("MONTH", presentMonth);
        bundle.putInt("YEAR", presentYear);
        intent.putExtras(bundle);
        try
        {
            context.startActivity(intent);
        }
        catch (ActivityNotFoundException unused)
        {
            // If the companion app or class is not installed, the error is only logged and the tap
            // does nothing.
            CalendarLog.logError("SimpleIndiaEventHolder", "startActivity occur ActivityNotFoundException");
        }
    }

    private void setEventText(SimpleIndiaEvent event)
    {
        String muhuratName = event.getMuhuratAndTapto();
        muhuratNameAndTapto.setText(muhuratName);
        String masaAndPrayerText = event.getMasaAndPrayer();
        masaAndPrayer.setText(masaAndPrayerText);
        String choghadiyaConstantText = event.getChoghadiyaConstant();
        choghadiyaConstant.setText(choghadiyaConstantText);
        String muhuratConstantText = event.getMuhuratConstant();
        muhuratConstant.setText(muhuratConstantText);
        String choghadiyaText = event.getChoghadiya();
        choghadiya.setText(choghadiyaText);
        String muhuratKaalNameUpcomingText = event.getMuhuratNameAndUncomingPrayer();
        muhuratKaalNameUpcoming.setText(muhuratKaalNameUpcomingText);
        String textPanchangText = event.getTextPanchang();
        textPanchang.setText(textPanchangText);
        Drawable drawable = event.getDrawable();
        moonImage.setImageDrawable(drawable);
        // The date and type are cached here because processItemClick receives only a generic
        // Object and reads these fields instead.
        presentMonth = event.getPresentMonth();
        presentDay = event.getPresentDay();
        presentYear = event.getPresentYear();
        calendarType = event.getCalendarType();
    }

    private void setLayoutHeight(SimpleIndiaEvent simpleIndiaEvent)
    {
        // Visibility is reset to VISIBLE first because holders are reused, and an earlier bind may
        // have hidden these views.
        choghadiyaConstant.setVisibility(View.VISIBLE);
        choghadiya.setVisibility(View.VISIBLE);
        // The pair is hidden only when both values are null; if only one is null, both views stay
        // visible and the empty one shows no text.
        if (simpleIndiaEvent.getChoghadiyaConstant() == null && simpleIndiaEvent
                .getChoghadiya() == null)
        {
            choghadiyaConstant.setVisibility(View.GONE);
            choghadiya.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindViewHolder(Object holder, int position, String eventBrightColor,
            OnRangeSelectedListener listener)
    {
        // Items of any other type are ignored, so the views keep whatever an earlier bind put in
        // them.
        if (!(holder instanceof SimpleIndiaEvent))
        {
            return;
        }
        SimpleIndiaEvent simpleIndiaEvent = (SimpleIndiaEvent) holder;
        setEventText(simpleIndiaEvent);
        setLayoutHeight(simpleIndiaEvent);
        setItemViewClickListener(new EventOnClickListener(simpleIndiaEvent));
    }

    @Override
    public void processItemClick(View view, int position, Object event)
    {
        // The check only filters the argument's type; the target calendar comes from the
        // calendarType field set at bind time.
        if (!(event instanceof SimpleIndiaEvent))
        {
            return;
        }
        // 1: Hindu calendar, 2: Muslim calendar
        if (calendarType == 1)
        {
            launchCalendarActivity(context,
                    "com.hihonor.indiacalendar.hindu.HinduCalendar");
        }
        else if (calendarType == 2)
        {
            launchCalendarActivity(context,
                    "com.hihonor.indiacalendar.muslim.MuslimCalendar");
        }
        else
        {
            // Any type other than 1 or 2, including the default 0 before the first bind, is only
            // logged and opens nothing.
            CalendarLog.logInfo("SimpleIndiaEventHolder", "type is none");
        }
    }
}

/*
 * View holder for the top My Day card. For the current day it shows weather; for other days it
 * shows a task or event count. It also shows the date with a lunar date, an optional festival name
 * and a slogan. bindData takes the day offset and extra items from the presenter, splits the items
 * into events and tasks, and then picks one of three layouts by whether the offset is zero,
 * negative or positive. The festival title and card width mode come from setters and take effect
 * on the next bindData. On the current julian day the slogan is drawn at random by weather or
 * hour, and it is kept in preferences, so later binds with the same day, locale and slogan type
 * show the same text.
 */
package com.hihonor.calendar.myday.eventholder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.android.SpringAnimationManager;
import com.android.calendar.CalendarUtils;
import com.android.calendar.hap.LunarCalendar;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.myday.model.DayItem;
import com.hihonor.calendar.myday.model.ScheduleItem;
import com.hihonor.calendar.myday.presenter.MyDayPresenter;
import app.log.ActionDispatcher;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import app.database.StringUtils2;
import app.log.LogHelper;
import subscription.helper.WeatherHelper;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public final class MyDayImportantEventHolder extends MyDayEventHolder {
    private static final String TAG = "MyDayReminderImportantEventHolder";

    /**
     * Preference key for the identity string built from day, locale and slogan type; it is paired
     * with the key below, which holds the slogan text last shown.
     */
    private static final String MY_DAY_SLOGAN_HASH = "key_my_day_slogan_hash";

    private static final String MY_DAY_SLOGAN_STRING = "key_my_day_slogan_string";

    /**
     * Filled from the presenter's extra items on each bind and cleared first, so counts never
     * carry over from an earlier bind.
     */
    private ArrayList events = new ArrayList();

    private ArrayList tasks = new ArrayList();

    private ViewGroup cardContainer;

    private HwImageView weatherIcon;

    private HwTextView temperatureText;

    private HwTextView airStatusText;

    private HwImageView previousDayIcon;

    private HwImageView nextDayIcon;

    private HwTextView dateText;

    private HwTextView festivalText;

    private HwTextView lunarDateText;

    private HwTextView sloganText;

    private RelativeLayout weatherBg;

    private Context context;

    /**
     * Day offset read from the presenter on each bind. Zero selects the weather layout, a negative
     * value the previous-day layout and a positive value the next-day layout; handleClick acts
     * only when it is zero.
     */
    private int whichDay;

    private LunarCalendar lunarCalendar;

    private MyDayPresenter presenter;

    /**
     * Set by setFestivalTitle; when null or empty, the festival text is hidden on bind.
     */
    private String festivalTitle;

    /**
     * A value of 1 makes the card match its parent's width; any other value, including the default
     * 0, uses a fixed 240dp width.
     */
    private int cardWidthMode;

    /**
     * Slogan side margin for future days, loaded from a 78dp dimension in pixels.
     */
    private float marginOffset;

    private View weatherContainer;

    public MyDayImportantEventHolder(Context context, View itemView, MyDayPresenter presenter) {
        super(itemView, 2);
        // With a null context or view, the constructor returns before any lookup, leaving every
        // view field, the presenter and the animation helper null.
        if (context == null || itemView == null) {
            return;
        }
        this.context = context;
        this.cardContainer = (ViewGroup) itemView.findViewById(R.id.base_card_container);
        this.weatherIcon = (HwImageView) this.cardContainer.findViewById(R.id.weather_icon);
        this.temperatureText = (HwTextView) this.cardContainer.findViewById(R.id.temperature);
        this.weatherBg = (RelativeLayout) this.cardContainer.findViewById(R.id.weather_bg);
        this.previousDayIcon = (HwImageView) this.cardContainer.findViewById(R.id.my_day_previous_bg_icon);
        this.nextDayIcon = (HwImageView) this.cardContainer.findViewById(R.id.my_day_future_bg_icon);
        this.festivalText = (HwTextView) this.cardContainer.findViewById(R.id.festival);
        this.sloganText = (HwTextView) this.cardContainer.findViewById(R.id.my_day_slogan);
        this.dateText = (HwTextView) this.cardContainer.findViewById(R.id.date1);
        this.lunarDateText = (HwTextView) this.cardContainer.findViewById(R.id.date2);
        this.airStatusText = (HwTextView) this.cardContainer.findViewById(R.id.airstatus);
        this.weatherContainer = this.cardContainer.findViewById(R.id.my_day_weather_container);
        // The delegate built with true here is the same one bindData sets for the current day;
        // bindData replaces it on every bind according to the offset.
        this.cardContainer.setAccessibilityDelegate(new NonClickableAccessibilityDelegate(true));
        this.animHelper = new SpringAnimationManager();
        this.presenter = presenter;
        this.lunarCalendar = new LunarCalendar(context);
        this.marginOffset = context.getResources().getDimension(R.dimen.dimen_78dp);
    }

    static Context getContext(MyDayImportantEventHolder holder) {
        return holder.context;
    }

    static HwTextView getSloganText(MyDayImportantEventHolder holder) {
        return holder.sloganText;
    }

    @Override
    public final void bindData(DayItem item, String dayOfWeek, boolean isMain) {
        // -1 is ViewGroup.LayoutParams.MATCH_PARENT.
        if (this.cardWidthMode == 1) {
            ViewGroup.LayoutParams params = this.cardContainer.getLayoutParams();
            params.width = -1;
            this.cardContainer.setLayoutParams(params);
        } else {
            ViewGroup.LayoutParams params = this.cardContainer.getLayoutParams();
            params.width = (int) this.context.getResources().getDimension(R.dimen.dimen_240dp);
            this.cardContainer.setLayoutParams(params);
        }
        this.whichDay = this.presenter.getDayOffset();
        List<Object> extraItems = this.presenter.getExtraItems();
        this.events.clear();
        this.tasks.clear();
        // Items that are neither Event nor EntityTask are ignored.
        for (Object o : extraItems) {
            if (o instanceof Event) {
                this.events.add((Event) o);
            } else if (o instanceof EntityTask) {
                this.tasks.add((EntityTask) o);
            }
        }
        ScheduleItem scheduleItem = (ScheduleItem) item;
        LogHelper.appendAndLog(new StringBuilder("whichDay "), this.whichDay, TAG);
        LinearLayout.LayoutParams sloganTextLayoutParams = (LinearLayout.LayoutParams) this.sloganText.getLayoutParams();
        // Margins are reset on each bind because only the future-day branch sets one; otherwise a
        // margin from an earlier bind would remain.
        sloganTextLayoutParams.setMargins(0, 0, 0, 0);
        if (this.whichDay == 0) {
            this.cardContainer.setAccessibilityDelegate(new NonClickableAccessibilityDelegate(true));
            // Visibility codes: 0 is VISIBLE, 4 is INVISIBLE and 8 is GONE.
            this.weatherIcon.setVisibility(0);
            this.airStatusText.setVisibility(0);
            this.weatherContainer.setVisibility(0);
            this.previousDayIcon.setVisibility(8);
            this.nextDayIcon.setVisibility(8);
            // An empty schedule text means no weather data, so a sunny placeholder icon, "_°" and
            // a hint to get weather are shown.
            if (TextUtils.isEmpty(scheduleItem.getText())) {
                this.weatherIcon.setImageResource(R.drawable.ic_weather_sunny);
                this.temperatureText.setText("_°");
                this.airStatusText.setText(this.context.getString(R.string.get_weather_hint));
                this.weatherBg.setBackground(ContextCompat.getDrawable(this.context, R.drawable.weather_bg_card_sunny_or_mostly_cloudy));
            } else {
                // Weather values come from ScheduleItem getters as they stand. getTitleColor gives
                // the icon resource, getHint and getText are joined with a space into the
                // temperature line, and getTextSize gives the background drawable resource.
                this.weatherIcon.setImageResource(scheduleItem.getTitleColor());
                this.temperatureText.setText(scheduleItem.getHint() + " " + scheduleItem.getText());
                // Air status line: empty without a subtitle; the subtitle alone when getIconRes is
                // 0; otherwise the subtitle, a localized day word and getLabel, joined by spaces.
                if (scheduleItem.getSubtitle() == null) {
                    this.airStatusText.setText("");
                } else if (scheduleItem.getIconRes() == 0) {
                    this.airStatusText.setText(scheduleItem.getSubtitle());
                } else {
                    this.airStatusText.setText(
                            scheduleItem.getSubtitle() + " " + this.context.getString(R.string.careweather_day) + " " + scheduleItem.getLabel());
                }
                this.weatherBg.setBackground(ContextCompat.getDrawable(this.context, scheduleItem.getTextSize()));
            }
        } else if (this.whichDay < 0) {
            this.cardContainer.setAccessibilityDelegate(new NonClickableAccessibilityDelegate(false));
            // The weather icon is made invisible rather than gone, so it keeps its space in the
            // layout.
            this.weatherIcon.setVisibility(4);
            this.airStatusText.setVisibility(8);
            this.previousDayIcon.setVisibility(0);
            this.nextDayIcon.setVisibility(8);
            Drawable drawable = ContextCompat.getDrawable(this.context, R.drawable.my_preday_bg_right);
            if (drawable != null) {
                drawable.setAutoMirrored(true);
            }
            this.weatherBg.setBackground(ContextCompat.getDrawable(this.context, R.drawable.my_preday_bg));
            this.previousDayIcon.setImageDrawable(drawable);
            if (this.tasks.size() == 0) {
                this.temperatureText.setText("");
                this.weatherContainer.setVisibility(8);
            } else {
                // Every task matching TaskPredicate(0) is removed and only the rest are counted;
                // for example, 5 tasks with 2 matching give a count of 3.
                this.tasks.removeAll((List) this.tasks.stream()
                        .filter(new TaskPredicate(0)).collect(
                                Collectors.toList()));
                int taskNum = this.tasks.size();
                // When every task was removed, the container is hidden just as when there were no
                // tasks.
                if (taskNum != 0) {
                    this.temperatureText.setText(
                            this.context.getResources().getQuantityString(R.plurals.pre_title, taskNum, Integer.valueOf(taskNum)));
                    this.weatherContainer.setVisibility(0);
                } else {
                    this.temperatureText.setText("");
                    this.weatherContainer.setVisibility(8);
                }
            }
        } else {
            this.cardContainer.setAccessibilityDelegate(new NonClickableAccessibilityDelegate(false));
            this.weatherIcon.setVisibility(4);
            this.airStatusText.setVisibility(8);
            this.previousDayIcon.setVisibility(8);
            this.nextDayIcon.setVisibility(0);
            Drawable drawableNext = ContextCompat.getDrawable(this.context, R.drawable.my_nextday_icon_bg);
            if (drawableNext != null) {
                drawableNext.setAutoMirrored(true);
            }
            this.nextDayIcon.setImageDrawable(drawableNext);
            this.weatherBg.setBackground(ContextCompat.getDrawable(this.context, R.drawable.my_nextday_bg));
            // When isMain is set, the 78dp offset goes on the slogan's left; otherwise it goes on
            // its right.
            float right = this.marginOffset;
            if (isMain) {
                sloganTextLayoutParams.setMargins((int) right, 0, 0, 0);
            } else {
                sloganTextLayoutParams.setMargins(0, 0, (int) right, 0);
            }
            int tasksSize = this.tasks.size();
            int eventsSize = this.events.size();
            // With neither events nor tasks, the count line is cleared and its container hidden.
            if (eventsSize != 0 || tasksSize != 0) {
                this.weatherContainer.setVisibility(0);
                // Count text: tasks only gives the next_title1 plural; events only gives the
                // next_title0 plural; both give the task plural, a comma, then the event plural.
                // For example, 2 tasks and 1 event give the next_title1 form for 2, ",", then the
                // next_title0 form for 1.
                this.temperatureText.setText(
                        this.events.size() == 0 && tasksSize != 0 ? this.context.getResources().getQuantityString(R.plurals.next_title1, tasksSize, Integer.valueOf(tasksSize))
                                : (this.events.size() == 0 || this.tasks.size() != 0) ? StringUtils2.concat(
                                this.context.getResources().getQuantityString(R.plurals.next_title1, tasksSize, Integer.valueOf(tasksSize)),
                                ",", this.context.getResources().getQuantityString(R.plurals.next_title0, eventsSize, Integer.valueOf(eventsSize))) : this.context.getResources().getQuantityString(R.plurals.next_title0, eventsSize, Integer.valueOf(eventsSize)));
            } else {
                this.temperatureText.setText("");
                this.weatherContainer.setVisibility(8);
            }
        }
        if (TextUtils.isEmpty(this.festivalTitle)) {
            this.festivalText.setVisibility(8);
        } else {
            this.festivalText.setVisibility(0);
            this.festivalText.setText(this.festivalTitle);
        }
        // The date, lunar date and hour used below come from the presenter's selected time, not
        // from the current clock.
        CalendarTime calendarTime = new CalendarTime();
        calendarTime.setTimeInMillis(this.presenter.getSelectedMillis());
        setDate(calendarTime);
        // Future and past julian days get a fixed slogan string; only the current julian day uses
        // the random lists and the stored slogan.
        if (this.presenter.getCurrentJulianDay() > this.presenter.getTodayJulianDay()) {
            this.sloganText.setText(this.context.getString(R.string.careweather_other_slogan0_en));
        } else if (this.presenter.getCurrentJulianDay() < this.presenter.getTodayJulianDay()) {
            this.sloganText.setText(this.context.getString(R.string.careweather_other_slogan1_en));
        } else {
            int hour = calendarTime.getHour();
            int iconRes = scheduleItem.getGravity();
            String[] morningList = this.context.getResources().getStringArray(R.array.morningList);
            // One random entry is drawn from each list up front; the branch below uses at most one
            // of them.
            String morningText = morningList[new SecureRandom().nextInt(morningList.length)];
            String[] morningListEn = this.context.getResources().getStringArray(R.array.morningEnList);
            String morningTextEn = morningListEn[new SecureRandom().nextInt(morningListEn.length)];
            String[] eveningList = this.context.getResources().getStringArray(R.array.eveningList);
            String eveningText = eveningList[new SecureRandom().nextInt(eveningList.length)];
            String[] otherList = this.context.getResources().getStringArray(R.array.otherList);
            String otherText = otherList[new SecureRandom().nextInt(otherList.length)];
            String[] otherListEn = this.context.getResources().getStringArray(R.array.otherEnList);
            String otherTextEn = otherListEn[new SecureRandom().nextInt(otherListEn.length)];
            String[] rainList = this.context.getResources().getStringArray(R.array.rainList);
            String rainText = rainList[new SecureRandom().nextInt(rainList.length)];
            String[] snowList = this.context.getResources().getStringArray(R.array.snowList);
            String snowText = snowList[new SecureRandom().nextInt(snowList.length)];
            // Only a default-locale country of CN uses the localized random lists. Other countries
            // use fixed English strings for rain, snow and evening, but still draw random entries
            // from the English morning and other lists.
            boolean countryIsCn = "CN".equals(Locale.getDefault().getCountry());
            String sloganType;
            String slogan;
            // The weather code from getGravity wins first: 18 gives the rain slogan and 22 the
            // snow slogan. Otherwise the hour decides: 6 to 9 is morning, 19 to 23 and 0 to 4 are
            // evening, and 5 or 10 to 18 are other. For example, hour 8 with code 1 gives morning,
            // and hour 5 gives other.
            if (iconRes == 18) {
                if (countryIsCn) {
                    slogan = rainText;
                } else {
                    slogan = this.context.getString(R.string.careweather_rain_slogan0_en);
                }
                sloganType = "rainy";
            } else if (iconRes == 22) {
                if (countryIsCn) {
                    slogan = snowText;
                } else {
                    slogan = this.context.getString(R.string.careweather_snow_slogan0_en);
                }
                sloganType = "snowy";
            } else if (hour >= 6 && hour <= 9) {
                if (countryIsCn) {
                    slogan = morningText;
                } else {
                    slogan = morningTextEn;
                }
                sloganType = "morning";
            } else if (hour >= 19 || hour <= 4) {
                if (countryIsCn) {
                    slogan = eveningText;
                } else {
                    slogan = this.context.getString(R.string.careweather_evening_slogan0_en);
                }
                sloganType = "evening";
            } else {
                if (countryIsCn) {
                    slogan = otherText;
                } else {
                    slogan = otherTextEn;
                }
                sloganType = "other";
            }
            // Identity string of the current choice: julian day, locale country, language,
            // language tag and slogan type. A change in any of these lets the fresh random slogan
            // through.
            String sloganMsg = StringUtils2.concat("julianDay:" + this.presenter.getCurrentJulianDay() + ", country:" + Locale.getDefault().getCountry() + ", language: " + Locale.getDefault().getLanguage() + ", languageTag: " + Locale.getDefault().toLanguageTag(), ", sloganType:", sloganType);
            String currentSloganHash = CalendarHelper2.getStringPreference(this.context, MY_DAY_SLOGAN_HASH, null);
            String currentSloganString = CalendarHelper2.getStringPreference(this.context, MY_DAY_SLOGAN_STRING, null);
            CalendarLog.logInfoDetail(TAG, ActionDispatcher.concatFive("\ncurrentSloganHash: ", currentSloganHash, "\nnewSloganHash: ", sloganMsg, "\ncurrentText: ")
                    .append(currentSloganString).append("\nnewSloganString: ").append(slogan).toString());
            // Keep the stored slogan while day, locale and slogan type are unchanged
            if (TextUtils.equals(sloganMsg, currentSloganHash)) {
                slogan = currentSloganString;
            }
            this.sloganText.setText(slogan);
            // Both keys are rewritten on every bind for the current julian day, so a kept slogan
            // stays until the identity string changes.
            CalendarHelper2.putStringPreference(this.context, MY_DAY_SLOGAN_HASH, sloganMsg);
            CalendarHelper2.putStringPreference(this.context, MY_DAY_SLOGAN_STRING, slogan);
        }
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, matching the pixel value that getDimension
        // returns.
        this.sloganText.setTextSize(0, this.context.getResources().getDimension(R.dimen.textSizeBody1_dp));
        this.sloganText.getViewTreeObserver().addOnGlobalLayoutListener(new TaskTextSizeListener(this, this.sloganText));
        // A NoOpAnimCallback for this holder is attached along with the item view on each bind.
        this.animHelper.attach(this.itemView, new NoOpAnimCallback(this));
        setItemViewClickListener(new EventItemClickListener(scheduleItem));
    }

    private void setDate(CalendarTime calendarTime) {
        // Flag 26 is FORMAT_SHOW_DATE (16) plus FORMAT_NO_YEAR (8) plus FORMAT_SHOW_WEEKDAY (2),
        // so the weekday and date are shown without the year.
        this.dateText.setText(DateUtils.formatDateTime(this.context, calendarTime.toMillis(), 26));
        // getMonth is raised by one before it reaches setLunarDate; for example, a getMonth of 0
        // is passed as 1, while the year and month day pass through unchanged.
        this.lunarCalendar.setLunarDate(calendarTime.getYear(), calendarTime.getMonth() + 1, calendarTime.getMonthDay());
        // The lunar text, prefixed by two spaces, is shown only when isDefaultDisplayId holds for
        // the context; otherwise it is cleared.
        if (CalendarUtils.isDefaultDisplayId(this.context)) {
            this.lunarDateText.setText("  " + this.lunarCalendar.getChineseMonth() + this.lunarCalendar.getChineseDay());
        } else {
            this.lunarDateText.setText("");
        }
    }


    @Override
    public final void handleClick(DayItem item) {
        // Only the current-day card reacts to taps. The system setting defaults to 1 when absent,
        // and both branches open the weather home; the value-1 branch logs a warning first.
        if (this.whichDay != 0) {
            return;
        }
        CalendarReporter.reportTypeQuotedAlt(1);
        if (Settings.System.getInt(this.context.getContentResolver(), "weather_secret_notify_remind", 1) != 1) {
            WeatherHelper.jumpToWeatherHome(this.context);
        } else {
            CalendarLog.logWarnDetail(TAG, "grant weather app permission first.");
            WeatherHelper.jumpToWeatherHome(this.context);
        }
    }

    public void setListener(ActionDispatcher listener) {
    }


    /**
     * A null list leaves the previous title untouched, and so does an empty list. Each day list
     * overwrites the title in turn, so only the last one decides: its first event's title, or null
     * when that list is null or empty or its first event is null. For example, [[A], []] ends with
     * null.
     */
    public final void setFestivalTitle(ArrayList<ArrayList<Event>> festivals) {
        if (festivals == null) {
            CalendarLog.logWarn(TAG, "festivalList is null");
            return;
        }
        int j = 0;
        while (j < festivals.size()) {
            ArrayList<Event> dayEventList = festivals.get(j);
            if (dayEventList == null || dayEventList.size() == 0) {
                this.festivalTitle = null;
            } else {
                Event event = dayEventList.get(0);
                if (event == null) {
                    this.festivalTitle = null;
                } else {
                    this.festivalTitle = event.getTitle();
                }
            }
            j++;
        }
    }

    /**
     * Read on the next bindData, where 1 selects full width and any other value the fixed 240dp
     * width.
     */
    public final void setCardWidthMode(int mode) {
        this.cardWidthMode = mode;
    }
}

/*
 * Fills the "My Day" header card for the day the presenter has selected. For today it shows
 * weather: an icon, city and temperature, air status and a background. For a past day it shows a
 * count of unfinished tasks, and for a future day a count of tasks and events. Every card also
 * gets an optional festival name, the date, the lunar date and a slogan. bindViewHolder does the
 * work: it reads whichDay and the schedules from the presenter, splits them into events and tasks,
 * picks one of three layouts, then sets festival, date and slogan. setFestivalList and setListSize
 * must run before binding, and changeTitle refreshes the title text without a full rebind.
 */
package com.hihonor.calendar.myday.eventholder;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.SpringAnimationManager;
import com.android.calendar.Utils;
import com.android.calendar.hap.LunarCalendar;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.myday.model.ReminderCard;
import com.hihonor.calendar.myday.model.WeatherReminderCard;
import com.hihonor.calendar.myday.presenter.MyDayPresenter;
import com.hihonor.calendar.myday.view.MydayFragment;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

/**
 * MyDayReminderCareWeatherEventHolder
 */
public class MyDayReminderCareWeatherEventHolder extends BaseCardHolder {
    /**
     * Action and package of the weather app's home screen, used together by jumpToWeatherHome to
     * build an intent that only that package can handle.
     */
    public static final String ACTION_START_WEATHER_HOME = "com.hihonor.android.totemweather.action.START_HOME";
    public static final String PACKAGE_NAME_WEATHER = "com.hihonor.android.totemweather";
    private static final String TAG = "MyDayReminderImportantEventHolder";
    /**
     * System settings key read by isWeatherPrivacyAgreed; when it holds
     * WEATHER_SECRET_NOTIFY_DISPLAY, the weather privacy notice is treated as not yet accepted.
     */
    private static final String WEATHER_SECRET_NOTIFY_REMIND = "weather_secret_notify_remind";
    private static final int WEATHER_SECRET_NOTIFY_DISPLAY = 1;
    private static final int FESTIVAL_SIZE = 5;
    /**
     * Shared-preference keys holding the last slogan context string and the slogan text shown with
     * it, so setTodaySlogan can show the same text again while the context is unchanged.
     */
    private static final String KEY_MY_DAY_SLOGAN_HASH = "key_my_day_slogan_hash";
    private static final String KEY_MY_DAY_SLOGAN_STRING = "key_my_day_slogan_string";

    private Context mContext;
    private ViewGroup mCardView;
    private HwImageView iconView;
    private HwTextView temperatureView;
    private RelativeLayout weatherView;
    private HwImageView mPreviousBgIconView;
    private HwImageView mFutureBgIconView;
    private HwTextView mFestivalView;
    /**
     * Title of the first event in the last festival list passed to setFestivalList; null or empty
     * hides mFestivalView.
     */
    private String mFestivalString;
    private HwTextView mSloganView;
    private HwTextView mDateView1;
    private HwTextView mDateView2;
    private HwTextView mAirStatusView;
    private MyDayPresenter mPresenter;
    private View mWeatherContainer;
    /**
     * Rebuilt from mPresenter.getSchedules() by eventEntityTaskList. preDayTitle removes completed
     * tasks from entityTaskList in place, so after it runs that list holds only incomplete tasks.
     */
    private List<Event> eventList = new ArrayList<>();
    private List<EntityTask> entityTaskList = new ArrayList<>();
    /**
     * Resource dimension in pixels, put on the left or right of the slogan on future-day cards
     * depending on theLastEvent.
     */
    private float mFutureSloganMarginRight;
    /**
     * Number of cards in the row; exactly 1 makes this card full width, any other value gives it a
     * fixed width.
     */
    private int listSize;
    private int mCurrentJulianDay;
    private ArrayList<ArrayList<Event>> mEventNormalDayList;
    /**
     * Negative for a past day, zero for today, positive for a future day; copied from the
     * presenter in bindViewHolder and reused by changeTitle and processItemClick.
     */
    private int whichDay = 0;
    private LunarCalendar lunarCalendar;
    private MydayFragment.WeatherReuestListener mWeatherListener;

    /**
     * Views and helpers are looked up only when both context and parentView are non-null;
     * otherwise every field stays unset.
     */
    public MyDayReminderCareWeatherEventHolder(Context context, View parentView, MyDayPresenter presenter) {
        super(context, parentView, 2);
        if (context != null && parentView != null) {
            mContext = context;
            mCardView = parentView.findViewById(R.id.base_card_container);
            iconView = mCardView.findViewById(R.id.weather_icon);
            temperatureView = mCardView.findViewById(R.id.temperature);
            weatherView = mCardView.findViewById(R.id.weather_bg);
            mPreviousBgIconView = mCardView.findViewById(R.id.my_day_previous_bg_icon);
            mFutureBgIconView = mCardView.findViewById(R.id.my_day_future_bg_icon);
            mFestivalView = mCardView.findViewById(R.id.festival);
            mSloganView = mCardView.findViewById(R.id.my_day_slogan);
            mDateView1 = mCardView.findViewById(R.id.date1);
            mDateView2 = mCardView.findViewById(R.id.date2);
            mAirStatusView = mCardView.findViewById(R.id.airstatus);
            mWeatherContainer = mCardView.findViewById(R.id.my_day_weather_container);
            // Installs the accessibility delegate with the click action exposed, which matches the
            // today layout; bindViewHolder swaps it per day.
            enableClickDescription(true);
            mManager = new SpringAnimationManager();
            mPresenter = presenter;
            lunarCalendar = new LunarCalendar(mContext);
            // Read once here, in pixels, and used later as the slogan margin on future-day cards.
            mFutureSloganMarginRight = mContext.getResources().getDimension(R.dimen.dimen_78dp);
        }
    }

    /**
     * Each call replaces the card's delegate. The node loses its description, hints, long-click
     * and focus actions and is reported as neither clickable nor focusable. ACTION_CLICK is added
     * only when shouldTalk is true, and bindViewHolder passes true only for today.
     */
    private void enableClickDescription(boolean shouldTalk) {
        mCardView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setContentDescription(null);
                info.setHintText(null);
                info.setStateDescription(null);
                info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_LONG_CLICK);
                info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_ACCESSIBILITY_FOCUS);
                if (shouldTalk) {
                    info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
                } else {
                    info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
                }
                info.setClickable(false);
                info.setFocusable(false);
                info.setTooltipText(null);
                info.setShowingHintText(false);
                info.setScreenReaderFocusable(false);
            }
        });
    }

    /**
     * Tests only the default locale's country, not its language: a locale of en_CN returns true,
     * while zh_TW returns false.
     */
    private boolean isCN() {
        if ("CN".equals(Locale.getDefault().getCountry())) {
            return true;
        }
        return false;
    }

    /**
     * setFestivalList
     *
     * @param festivalList festivalList
     */
    public void setFestivalList(ArrayList<ArrayList<Event>> festivalList) {
        // A null list keeps the previous festival text. The loop overwrites mFestivalString on
        // every pass, so only the last inner list decides: for [[New Year], []] the result is
        // null, because the empty second list wins.
        if (festivalList == null) {
            Log.w(TAG, "festivalList is null");
            return;
        }
        for (int i = 0; i < festivalList.size(); i++) {
            ArrayList<Event> festivalFcrrent = festivalList.get(i);
            if (festivalFcrrent != null) {
                if (festivalFcrrent.size() == 0) {
                    mFestivalString = null;
                } else {
                    Event festival = festivalFcrrent.get(0);
                    if (festival == null) {
                        mFestivalString = null;
                    } else {
                        mFestivalString = festival.getTitle();
                    }
                }
            } else {
                mFestivalString = null;
            }
        }
    }

    /**
     * setListSize
     *
     * @param size size
     */
    public void setListSize(int size) {
        listSize = size;
    }

    /**
     * setListener
     *
     * @param listener listener
     */
    public void setListener(MydayFragment.WeatherReuestListener listener) {
        mWeatherListener = listener;
    }

    /**
     * 及时更新前后一天的标题
     */
    public void changeTitle() {
        // The lists are rebuilt first because both title builders read them. whichDay keeps the
        // value from the last bind, and for today only the lunar date is refreshed.
        eventEntityTaskList();
        if (whichDay < 0) {
            preDayTitle();
        } else if (whichDay > 0) {
            nextDayTitle();
        }
        setLunarDate();
    }

    /**
     * Past-day title counts only tasks that are not complete; events are ignored. For example, 3
     * tasks with 1 complete leave 2, and the pre_title plural is formatted with 2.
     */
    private void preDayTitle() {
        if (entityTaskList.size() == 0) {
            temperatureView.setText("");
            // With no tasks at all the title is cleared and the whole container is hidden, rather
            // than showing an empty row.
            mWeatherContainer.setVisibility(View.GONE);
        } else {
            List<EntityTask> tempCompleteList = entityTaskList
                    .stream()
                    .filter(EntityTask::getIsComplete)
                    .collect(Collectors.toList());
            // Mutates entityTaskList itself, so later readers of the list in this bind see only
            // incomplete tasks.
            entityTaskList.removeAll(tempCompleteList);
            int preMissedNum = entityTaskList.size();
            if (preMissedNum != 0) {
                String preText = mContext
                        .getResources()
                        .getQuantityString(R.plurals.pre_title, preMissedNum, preMissedNum);
                temperatureView.setText(preText);
                mWeatherContainer.setVisibility(View.VISIBLE);
            } else {
                temperatureView.setText("");
                mWeatherContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Future-day title built from both lists. Only tasks gives the task phrase; only events gives
     * the event phrase; both give the task phrase, a comma, then the event phrase. When both lists
     * are empty the container is hidden.
     */
    private void nextDayTitle() {
        int taskNum = entityTaskList.size();
        int eventNum = eventList.size();
        if (eventNum == 0 && taskNum == 0) {
            temperatureView.setText("");
            mWeatherContainer.setVisibility(View.GONE);
        } else {
            mWeatherContainer.setVisibility(View.VISIBLE);
            String nextTitle;
            if (eventList.size() == 0 && taskNum != 0) {
                nextTitle =
                        mContext
                                .getResources()
                                .getQuantityString(R.plurals.next_title1, taskNum, taskNum);
            } else {
                // Reached only when at least one event exists, because the earlier branches handle
                // the other cases. So this fires when tasks also exist: 2 tasks and 3 events
                // produce next_title1 for 2, ",", then next_title0 for 3.
                if (eventList.size() == 0 || entityTaskList.size() != 0) {
                    nextTitle =
                            mContext
                                    .getResources()
                                    .getQuantityString(R.plurals.next_title1, taskNum, taskNum)
                                    + ","
                                    + mContext
                                    .getResources()
                                    .getQuantityString(R.plurals.next_title0, eventNum, eventNum);
                } else {
                    nextTitle =
                            mContext.getResources().
                                    getQuantityString(R.plurals.next_title0, eventNum, eventNum);
                }
            }
            temperatureView.setText(nextTitle);
        }
    }

    /**
     * Splits the presenter's mixed schedule list by runtime type and keeps their order. Items that
     * are neither Event nor EntityTask are dropped.
     */
    private void eventEntityTaskList() {
        List<Object> moudleList = mPresenter.getSchedules();
        eventList.clear();
        entityTaskList.clear();
        for (Object category : moudleList) {
            if (category instanceof Event) {
                eventList.add((Event) category);
            } else if (category instanceof EntityTask) {
                entityTaskList.add((EntityTask) category);
            }
        }
    }

    @Override
    public void bindViewHolder(ReminderCard reminderCard, int eventPosition, String weekday, boolean theLastEvent) {
        ViewGroup.LayoutParams lp;
        if (listSize == 1) {
            lp = mCardView.getLayoutParams();
            lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
            mCardView.setLayoutParams(lp);
        } else {
            lp = mCardView.getLayoutParams();
            lp.width = (int) mContext.getResources().getDimension(R.dimen.dimen_240dp);
            mCardView.setLayoutParams(lp);
        }

        whichDay = mPresenter.getWhichDay();
        eventEntityTaskList();
        // The card is cast directly, so callers must pass a WeatherReminderCard.
        final WeatherReminderCard care = (WeatherReminderCard) reminderCard;
        Log.info(TAG, "whichDay " + whichDay);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSloganView.getLayoutParams();
        // The holder is reused across days, so the slogan margins are reset here. Only the
        // future-day branch sets them again.
        params.setMargins(0, 0, 0, 0);
        if (whichDay == 0) {
            enableClickDescription(true);
            iconView.setVisibility(View.VISIBLE);
            mAirStatusView.setVisibility(View.VISIBLE);
            mWeatherContainer.setVisibility(View.VISIBLE);
            mPreviousBgIconView.setVisibility(View.GONE);
            mFutureBgIconView.setVisibility(View.GONE);
            // With no weather data the card shows a placeholder: a sunny icon, an underscore with
            // a degree sign, a hint string and the sunny background.
            if (care.getTemperature() == null) {
                iconView.setImageResource(R.drawable.ic_weather_sunny);
                temperatureView.setText("_\u00B0");
                mAirStatusView.setText(mContext.getString(R.string.get_weather_hint));
                Drawable bgDrawable = ContextCompat.getDrawable(mContext,
                        R.drawable.weather_bg_card_sunny_or_mostly_cloudy);
                weatherView.setBackground(bgDrawable);
            } else {
                iconView.setImageResource(care.getImageResource());
                temperatureView.setText(care.getCityname() + " " + care.getTemperature());
                // Air status text: a null description clears it; an air status of 0 shows the
                // description alone; any other value appends careweather_day and the air status
                // description, separated by spaces.
                if (care.getWeatherNativeDes() == null) {
                    mAirStatusView.setText("");
                } else if (care.getWeatherAirStatus() == 0) {
                    mAirStatusView.setText(care.getWeatherNativeDes());
                } else {
                    mAirStatusView.setText(care.getWeatherNativeDes() +
                            " " + mContext.getString(R.string.careweather_day) +
                            " " + care.getWeatherAirStatusDesc());
                }
                Drawable bgDrawable = ContextCompat.getDrawable(mContext, care.getBackgroundResource());
                weatherView.setBackground(bgDrawable);
            }
        } else if (whichDay < 0) {
            // Past-day layout: the weather icon stays in place but invisible so the layout is
            // kept, air status is removed, and the previous-day decoration is shown.
            enableClickDescription(false);
            iconView.setVisibility(View.INVISIBLE);
            mAirStatusView.setVisibility(View.GONE);
            mPreviousBgIconView.setVisibility(View.VISIBLE);
            mFutureBgIconView.setVisibility(View.GONE);
            Drawable mPreIconDrawable = ContextCompat.getDrawable(mContext, R.drawable.my_preday_bg_right);
            if (mPreIconDrawable != null) {
                // Auto-mirroring flips the decoration in right-to-left layouts.
                mPreIconDrawable.setAutoMirrored(true);
            }
            weatherView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.my_preday_bg));
            mPreviousBgIconView.setImageDrawable(mPreIconDrawable);
            preDayTitle();
        } else {
            enableClickDescription(false);
            iconView.setVisibility(View.INVISIBLE);
            mAirStatusView.setVisibility(View.GONE);
            mPreviousBgIconView.setVisibility(View.GONE);
            mFutureBgIconView.setVisibility(View.VISIBLE);
            Drawable nextIconDrawable = ContextCompat.getDrawable(mContext, R.drawable.my_nextday_icon_bg);
            if (nextIconDrawable != null) {
                nextIconDrawable.setAutoMirrored(true);
            }
            mFutureBgIconView.setImageDrawable(nextIconDrawable);
            weatherView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.my_nextday_bg));
            // The slogan margin sits on the left for the last card and on the right otherwise, so
            // the text avoids the side where the future-day decoration sits.
            if (theLastEvent) {
                params.setMargins((int) mFutureSloganMarginRight, 0, 0, 0);
            } else {
                params.setMargins(0, 0, (int) mFutureSloganMarginRight, 0);
            }
            nextDayTitle();
        }
        // TextUtils.isEmpty treats null and "" alike, so either value hides the festival row.
        if (TextUtils.isEmpty(mFestivalString)) {
            mFestivalView.setVisibility(View.GONE);
        } else {
            mFestivalView.setVisibility(View.VISIBLE);
            mFestivalView.setText(mFestivalString);
        }
        setDateAndSlogan(care, whichDay);

        // Both animation callbacks are empty, so only the manager's default spring behaviour
        // applies.
        mManager.attach(itemView, new SpringAnimationManager.AnimationCallback() {
            @Override
            public void onOperateBeforeAniStart() {
            }

            @Override
            public void onOperateAfterAniEnd() {
            }
        });

        setItemViewClickListener(new EventOnClickListener(care));
    }

    /**
     * Uses whatever date lunarCalendar was last set to by setDate. changeTitle calls this without
     * setDate, so it shows the date from the last bind. The two leading spaces separate it from
     * the Gregorian text in mDateView1.
     */
    private void setLunarDate() {
        if (Utils.showChinaLunar(mContext)) {
            mDateView2.setText(String.format("  %s", lunarCalendar.getChineseMonth() + lunarCalendar.getChineseDay()));
        } else {
            mDateView2.setText("");
        }
    }

    private void setDateAndSlogan(WeatherReminderCard care, int whichDay) {
        // The date and slogan follow the presenter's selected time, not the device clock, so past
        // and future cards show their own dates.
        CustTime time = new CustTime();
        time.setTimeInMillis(mPresenter.getCurrentTime());

        setDate(time);
        setSlogan(care, time);
    }

    private void setDate(CustTime time) {
        // Both halves are formatted from the same presenter time: the date first, then the
        // weekday, separated by two spaces.
        mDateView1.setText(String.format("%s  %s",
                DateUtils.formatDateTime(mContext, mPresenter.getCurrentTime(), DateUtils.FORMAT_SHOW_DATE),
                DateUtils.formatDateTime(mContext, mPresenter.getCurrentTime(), DateUtils.FORMAT_SHOW_WEEKDAY)));
        // One is added to the month before it is handed to the lunar calendar, so the calendar
        // receives a 1-based month.
        lunarCalendar.setLunarDate(time.getYear(), time.getMonth() + 1, time.getMonthDay());
        setLunarDate();
    }

    private void setSlogan(WeatherReminderCard care, CustTime time) {
        // Compares the selected Julian day with today's: later days get slogan0, earlier days get
        // slogan1, and only today goes through the weather- and hour-based choice.
        if (mPresenter.getCurrentJulianDay() > mPresenter.getTodayJulianDay()) {
            mSloganView.setText(mContext.getString(R.string.careweather_other_slogan0_en));
        } else if (mPresenter.getCurrentJulianDay() < mPresenter.getTodayJulianDay()) {
            mSloganView.setText(mContext.getString(R.string.careweather_other_slogan1_en));
        } else {
            setTodaySlogan(care, time);
        }
        // The size is reset to the larger body size before the overflow check, so a shrink from an
        // earlier bind does not carry over.
        mSloganView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mContext.getResources().getDimension(R.dimen.textSizeBody1_dp));
        textViewOverFlowed(mSloganView);
    }

    /**
     * Chooses today's slogan type by priority. Weather code 18 comes first, then 22. After that
     * the hour decides: 6 to 9 is morning, 19 and later or 4 and earlier is evening, and the rest
     * (5 and 10 to 18) is other. For example, 22:00 gives evening and 05:00 gives other. CN
     * locales pick randomly from the Chinese arrays; other locales use fixed English strings for
     * rain, snow and evening and random English picks for morning and other.
     */
    private void setTodaySlogan(WeatherReminderCard care, CustTime time) {
        int currentHour = time.getHour();
        int wtCode = care.getWeatherStatus();
        String morningSlogan;
        String morningEnSlogan;
        String eveningSlogan;
        String otherSlogan;
        String otherEnSlogan;
        String rainSlogan;
        String snowSlogan;
        String sloganType;
        String sloganString;
        String[] morningSloganList = mContext.getResources().getStringArray(R.array.morningList);
        // A random index is drawn for every array up front, even though only one of them is used.
        int morningSloganRandom = new SecureRandom().nextInt(morningSloganList.length);

        String[] morningEnSloganList = mContext.getResources().getStringArray(R.array.morningEnList);
        int morningEnSloganRandom = new SecureRandom().nextInt(morningEnSloganList.length);

        String[] eveningSloganList = mContext.getResources().getStringArray(R.array.eveningList);
        int eveningSloganRandom = new SecureRandom().nextInt(eveningSloganList.length);

        String[] otherSloganList = mContext.getResources().getStringArray(R.array.otherList);
        int otherSloganRandom = new SecureRandom().nextInt(otherSloganList.length);

        String[] otherEnSloganList = mContext.getResources().getStringArray(R.array.otherEnList);
        int otherEnSloganRandom = new SecureRandom().nextInt(otherEnSloganList.length);

        String[] rainSloganList = mContext.getResources().getStringArray(R.array.rainList);
        int rainSloganRandom = new SecureRandom().nextInt(rainSloganList.length);

        String[] snowSloganList = mContext.getResources().getStringArray(R.array.snowList);
        int snowSloganRandom = new SecureRandom().nextInt(snowSloganList.length);
        boolean isCN = isCN();
        // Context key for the slogan: the Julian day, locale country, language and language tag,
        // plus the slogan type appended below. Any change to one of these allows a new random
        // pick.
        String sloganIds = "julianDay:" + mPresenter.getCurrentJulianDay() + ", country:" +
                Locale.getDefault().getCountry() + ", language: " +
                Locale.getDefault().getLanguage() + ", languageTag: " +
                Locale.getDefault().toLanguageTag();
        // 18: rain, 22: snow
        if (wtCode == 18) {
            if (isCN) {
                rainSlogan = rainSloganList[rainSloganRandom];
            } else {
                rainSlogan = mContext.getString(R.string.careweather_rain_slogan0_en);
            }
            sloganString = rainSlogan;
            sloganType = MyDaySloganType.RAINY;
        } else if (wtCode == 22) {
            if (isCN) {
                snowSlogan = snowSloganList[snowSloganRandom];
            } else {
                snowSlogan = mContext.getString(R.string.careweather_snow_slogan0_en);
            }
            sloganString = snowSlogan;
            sloganType = MyDaySloganType.SNOWY;
        } else if (currentHour >= 6 && currentHour <= 9) {
            if (isCN) {
                morningSlogan = morningSloganList[morningSloganRandom];
            } else {
                morningSlogan = morningEnSloganList[morningEnSloganRandom];
            }
            sloganString = morningSlogan;
            sloganType = MyDaySloganType.MORNING;
        } else if (currentHour >= 19 || currentHour <= 4) {
            if (isCN) {
                eveningSlogan = eveningSloganList[eveningSloganRandom];
            } else {
                eveningSlogan = mContext.getString(R.string.careweather_evening_slogan0_en);
            }
            sloganString = eveningSlogan;
            sloganType = MyDaySloganType.EVENTING;
        } else {
            if (isCN) {
                otherSlogan = otherSloganList[otherSloganRandom];
            } else {
                otherSlogan = otherEnSloganList[otherEnSloganRandom];
            }
            sloganString = otherSlogan;
            sloganType = MyDaySloganType.OTHER;
        }
        sloganIds += ", sloganType:" + sloganType;
        // Despite its name, this holds the previous context key, not a day.
        String day = CommonUtils.getSharedPreference(mContext, KEY_MY_DAY_SLOGAN_HASH, null);
        String curSloganString = CommonUtils.getSharedPreference(mContext, KEY_MY_DAY_SLOGAN_STRING, null);
        Log.info(TAG, "\ncurrentSloganHash: " + day +
                "\nnewSloganHash: " + sloganIds +
                "\ncurrentText: " + curSloganString +
                "\nnewSloganString: " + sloganString);
        // If the context matches the stored one, the stored text replaces the new random pick.
        // Rebinding twice at 07:00 on the same day shows the same morning slogan, while rebinding
        // at 10:00 switches to a freshly picked other slogan.
        if (TextUtils.equals(sloganIds, day)) {
            sloganString = curSloganString;
        }
        mSloganView.setText(sloganString);
        // Key and text are saved after every call, including when the old text was reused.
        CommonUtils.setSharedPreference(mContext, KEY_MY_DAY_SLOGAN_HASH, sloganIds);
        CommonUtils.setSharedPreference(mContext, KEY_MY_DAY_SLOGAN_STRING, sloganString);
    }

    /**
     * 设置每日一句字体大小
     */
    private void textViewOverFlowed(TextView textView) {
        // Width is only known after layout, so the check runs in a global layout listener. The
        // listener removes itself on its first call, so the check runs once per setSlogan. The
        // full text width in the current paint is compared with the view width: 300px of text in a
        // 240px view switches to the smaller Body2 size, and otherwise Body1 is kept.
        ViewTreeObserver observer = textView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int textViewWidth = textView.getWidth();
                float textWidth = textView.getPaint().measureText(textView.getText().toString());
                if (textWidth > textViewWidth) {
                    mSloganView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            mContext.getResources().getDimension(R.dimen.textSizeBody2_dp));
                } else {
                    mSloganView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            mContext.getResources().getDimension(R.dimen.textSizeBody1_dp));
                }
            }
        });
    }

    @Override
    public void processItemClick(View view, int eventPosition, ReminderCard reminderCard) {
        // Clicks act only on today's card. The click is reported first. If the weather privacy
        // notice is still pending, the weather app is opened and nothing else happens. Otherwise
        // the stored checkbox preference decides: true opens the weather app, and false or missing
        // asks the listener to request weather info.
        if (whichDay == 0) {
            CalendarReporter.reportMyDayCardClick(1);
            if (!isWeatherPrivacyAgreed(mContext)) {
                Log.warn(TAG, "grant weather app permission first.");
                jumpToWeatherHome();
                return;
            }
            if (CommonUtils.getSharedPreference(mContext, "checkbox_state_for_show_weather_info", false)) {
                jumpToWeatherHome();
            } else {
                Log.warn(TAG, "grant weather forecasts permission first.");
                if (mWeatherListener != null) {
                    mWeatherListener.requestWeatherInfo();
                }
            }
        }
    }

    /**
     * A missing setting defaults to 1, which equals WEATHER_SECRET_NOTIFY_DISPLAY, so an unset
     * value counts as not agreed. Any other stored value counts as agreed.
     */
    private boolean isWeatherPrivacyAgreed(Context context) {
        int weatherProtocolCanRewind = Settings.System.getInt(context.getContentResolver(),
                WEATHER_SECRET_NOTIFY_REMIND, 1);
        return weatherProtocolCanRewind != WEATHER_SECRET_NOTIFY_DISPLAY;
    }

    /**
     * Builds an intent limited to the weather package with its home action and the default
     * category. FLAG_ACTIVITY_NEW_TASK lets it start from a non-Activity context. A missing
     * weather app is logged, not rethrown.
     */
    private void jumpToWeatherHome() {
        Log.info(TAG, "jumpToWeatherHome");
        final Intent intent = new Intent();
        intent.setPackage(PACKAGE_NAME_WEATHER);
        intent.setAction(ACTION_START_WEATHER_HOME);
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            CommonUtils.safeStartActivity(mContext, intent, TAG);
        } catch (ActivityNotFoundException e) {
            Log.warn(TAG, "jumpToWeatherHome ActivityNotFoundException");
        }
    }

    public void setJulianDay(int currentJulianDay) {
        mCurrentJulianDay = currentJulianDay;
    }

    /**
     * MyDaySloganType
     */
    public static class MyDaySloganType {
        public static final String MORNING = "morning";
        public static final String EVENTING = "evening";
        public static final String OTHER = "other";
        public static final String RAINY = "rainy";
        public static final String SNOWY = "snowy";
    }
}

/*
 * Adds region-specific extras to the month view: an India calendar row with Hindu or Muslim data
 * read from a bound remote service, a cricket row drawn from RemoteViews supplied by a bound
 * sports service, and weekend and holiday colors on day numbers for Japanese and Korean locales.
 * Both services bind lazily. The first read or draw that finds its service unbound starts the bind
 * and returns nothing, and the connection callback then refreshes or invalidates the parent view
 * so the next pass reads the bound service. getIndiaData and drawCricketCanvas store the shown day
 * in the mPresent fields, and later height calculations read those fields, so the data or draw
 * call for a day must come first. Cricket views arrive through a registered callback into a
 * date-keyed cache, and the vertical span drawn for them is kept so a tap can be mapped back to
 * one cricket entry.
 */
package com.android.calendar.month;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

import com.android.calendar.HwCustCalendarUtils;
import com.android.calendar.RemoteViewsCache;
import com.android.calendar.IndiaCalendarService;
import com.android.calendar.month.india.SimpleIndiaEvent;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.experience.sports.remote.service.SportsRemoteCallbacks;
import com.hihonor.experience.sports.remote.service.SportsRemoteService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class HwCustMonthViewImpl extends HwCustMonthView {
    /**
     * Hindu data is requested only for years in this inclusive range; getIndiaData and
     * drawNoAgendaViewOverlap both apply it.
     */
    private static final int INDIAN_CALENDAR_MAX_YEAR = 2050;
    private static final int INDIAN_CALENDAR_MIN_YEAR = 1970;
    private static final String TAG = "HwCustMonthViewImpl";
    private static final String COLON = " :   ";
    private static final String COMMA = ", ";
    /**
     * Used as the list capacity in updateIndiaEventView and also as the day argument, value 1, of
     * the first setDate call in both India readers.
     */
    private static final int INDIAN_EVENT_LIST_CAPACITY = 1;
    private static final int TEXT_LIMIT = 300;
    /**
     * Compared case-insensitively with the locale's language and country in isShowHolidayColor.
     */
    private static final String[] KOREA_LANGUAGE_AND_COUNTRY = {"ko", "kr"};
    private int mFestivalSundayColor;
    private IndiaCalendarService mService = null;
    private SportsRemoteService mRemoteSportsService;
    /**
     * True from the sports connection's onServiceConnected until disconnect or release; while it
     * is false, drawCricketEventArea draws nothing and starts a bind.
     */
    private boolean mCricketBound;
    /**
     * AddServiceConnection sets mBound and mService together, and disconnect or release clears the
     * flag; the India readers touch mService only when mBound is true.
     */
    private boolean mBound;
    private AddServiceConnection mConnection;
    private AddCricketServiceConnection mCricketConnection;
    /**
     * Set when a read finds the India service unbound; the connection callback consumes it once to
     * refresh the month view.
     */
    private boolean mRedrawRequired;
    private boolean mCricketRedrawRequired;
    /**
     * Written by getIndiaData and drawCricketCanvas; drawNoAgendaViewOverlap reads mPresentYear,
     * so its result depends on the last day processed.
     */
    private int mPresentYear;
    private int mPresentDay;
    private int mPresentMonth;
    private Resources mResources;
    /**
     * Key of the last cricket date drawn or reported by the service; launchCricketCalendar reads
     * tap descriptions under it and does nothing while it is null.
     */
    private String mCricketDate;
    private RemoteViews mRemoteViews;
    private RemoteViewsCache mRemoteViewCache;
    private View mParentView;
    private int mSaturdayColor;
    private float mAllDayHinduEventHeight;
    private float mAllDaySportsEventMarginLeft;
    private float mCricketMarginRight;
    /**
     * Height of the last cricket row drawn, 0 until the service is bound and a view has measured
     * non-empty; the overlap and height methods add it without redrawing.
     */
    private float mAllDayCricketEventHeight = 0;
    private String mShowCustWithRegion;
    /**
     * Maps a key to the top and bottom of a drawn cricket row; only "CricketCalendar" is written,
     * and tap handling scans every entry.
     */
    private HashMap<String, Float[]> mCricketEventPositionHashMap = new HashMap<>();
    private SportsRemoteCallbacks.Callback2 callback;

    public HwCustMonthViewImpl(Context context, View parentView) {
        super(context, parentView);
        mBound = false;
        mCricketBound = false;
        mParentView = parentView;
        mService = null;
        mRemoteViewCache = RemoteViewsCache.getInstance();
        // Created once here, so the same object is registered and unregistered across rebinds.
        callback = getRemoteCallbackInstance();
        // Read only here, so a later change to this setting is not seen by this instance.
        mShowCustWithRegion = Settings.System.getString(getContext().getContentResolver(),
                "show_hol_with_region");
    }

    /**
     * Returns null when the India calendar app is unavailable, when a type 1 year is outside 1970
     * to 2050, while the service is binding, and for any other calendar type, where an open
     * binding is also released.
     */
    private SimpleIndiaEvent getIndiaData(Context context, CalendarTime t,
            SimpleIndiaEvent indiaEvent) {
        if (!HwCustCalendarUtils.getInstance().isIndiaCalendarInstalledAndEnabled(context)) {
            Log.i(TAG, "indiacalendar isn't exit or configuration isn't exit");
            return null;
        }
        try {
            // The readers and setTimeAndType take the day from these fields, so they must be set
            // before dispatching.
            mResources = context.getResources();
            mPresentDay = t.getMonthDay();
            mPresentMonth = t.getMonth();
            mPresentYear = t.getYear();
            int calendarType = HwCustCalendarUtils.getInstance().getCalendarType(context);
            switch (calendarType) {
                case 1: // Hindu calendar
                    if ((mPresentYear >= INDIAN_CALENDAR_MIN_YEAR) && (mPresentYear <= INDIAN_CALENDAR_MAX_YEAR)) {
                        return getHinduCalendar(context, calendarType, indiaEvent);
                    }
                    break;
                case 2: // Muslim calendar
                    return getMuslimCalendar(context, calendarType, indiaEvent);
                default:
                    // Any other type means no India data is needed, so a live binding is dropped.
                    if (mBound) {
                        releaseIndiaCalendarService(context);
                    }
                    break;
            }
        } catch (Resources.NotFoundException e) {
            Log.e(TAG, "Resource not found exception in drawIndiaCalendarCanvas");
        }
        return null;
    }

    /**
     * Copies the shown day into the event and records the calendar type both in the event and
     * through HwCustCalendarUtils.
     */
    private void setTimeAndType(Context context, SimpleIndiaEvent indiaEvent, int calendarType) {
        HwCustCalendarUtils.getInstance().setCalendarType(context, calendarType);
        indiaEvent.setCalendarType(calendarType);
        indiaEvent.setPresentDay(mPresentDay);
        indiaEvent.setPresentMonth(mPresentMonth);
        indiaEvent.setPresentYear(mPresentYear);
    }

    /**
     * Fills indiaEvent from the bound service: a drawable named after the muhurat name, masa and
     * prayer joined by COMMA, and choghadiya and muhurat lines. If a remote or resource call fails
     * midway, the partly filled event is still returned.
     */
    private SimpleIndiaEvent getHinduCalendar(Context context,
            int calendarType, SimpleIndiaEvent indiaEvent) {
        if (context == null || indiaEvent == null) {
            Log.i(TAG, "context is null");
            return null;
        }
        try {
            // The first call only starts binding and returns null. mRedrawRequired makes
            // onServiceConnected refresh the parent month view so the row is filled on that pass.
            if (!mBound) {
                mRedrawRequired = true;
                bindService(context);
                Log.i(TAG, "getHinduCalendar -> service need init");
                return null;
            } else {
                setTimeAndType(context, indiaEvent, calendarType);
                // The service date is set twice, first to day 1 of the month and then to the shown
                // day; setDate gets the month plus one, while the getters below get it unchanged.
                mService.setDate(INDIAN_EVENT_LIST_CAPACITY, mPresentMonth + 1, mPresentYear);
                mService.setDate(mPresentDay, mPresentMonth + 1, mPresentYear);
                String muhuratName = mService.getMuhuratName();
                String dayImageName = mService.getDrawableName(muhuratName);
                indiaEvent.setDrawable(accessResourcesFromIndiaCalendar(context, dayImageName));
                indiaEvent.setMasaAndPrayer(mService.getMasa(mPresentDay, mPresentMonth, mPresentYear) +
                        COMMA + mService.getPrayer(mPresentDay, mPresentMonth, mPresentYear));
                // Hour and minute come from the device clock, not the shown date, so choghadiya
                // and muhurat follow the current time while the weekday follows the shown day.
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(System.currentTimeMillis());
                final int hour = cal.get(Calendar.HOUR_OF_DAY);
                final int minute = cal.get(Calendar.MINUTE);
                Calendar curDate = Calendar.getInstance();
                curDate.set(mPresentYear, mPresentMonth, mPresentDay);
                final int dayOfWeek = curDate.get(Calendar.DAY_OF_WEEK);
                final String choghadiyaString = mService.getChoghadiya(hour, minute, dayOfWeek,
                        mPresentDay, mPresentMonth, mPresentYear);
                final String muhuratString = mService.getMuhurat(hour, minute, dayOfWeek,
                        mPresentDay, mPresentMonth, mPresentYear);
                // Labels get the COLON suffix and are stored only when their value is non-null,
                // through setEventText.
                String choghadiya = mResources.getString(R.string.choghadiya) + COLON;
                String muhurat = mResources.getString(R.string.muhurat) + COLON;
                indiaEvent.setMuhuratAndTapto(muhuratName);
                setEventText(indiaEvent, choghadiya, choghadiyaString, true);
                setEventText(indiaEvent, muhurat, muhuratString, false);
                indiaEvent.setTextPanchang(mResources.getString(R.string.panchang));
            }
        } catch (RemoteException e) {
            Log.e(TAG, "Remote Exception in drawHinduCalendar");
        } catch (Resources.NotFoundException e) {
            Log.e(TAG, "Resource Not found Exception in drawHinduCalendar");
        }
        return indiaEvent;
    }

    /**
     * Follows the same bind-then-read steps as getHinduCalendar, but most of the text comes from
     * fixed resource strings; the service supplies only the drawable and the upcoming prayer.
     */
    private SimpleIndiaEvent getMuslimCalendar(Context context,
            int calendarType, SimpleIndiaEvent indiaEvent) {
        if (context == null && indiaEvent == null) {
            Log.i(TAG, "context is null");
            return null;
        }
        try {
            if (!mBound) {
                mRedrawRequired = true;
                bindService(context);
                Log.i(TAG, "getMuslimCalendar -> service need init");
                return null;
            } else {
                setTimeAndType(context, indiaEvent, calendarType);
                mService.setDate(INDIAN_EVENT_LIST_CAPACITY, mPresentMonth + 1, mPresentYear);
                mService.setDate(mPresentDay, mPresentMonth + 1, mPresentYear);
                String muhurat = mService.getMuhuratName();
                String masaPrayer = mService.getUpcomingPrayer(mPresentDay, mPresentMonth, mPresentYear);
                String durloodImageName = mService.getDrawableName(muhurat);
                indiaEvent.setDrawable(accessResourcesFromIndiaCalendar(context, durloodImageName));
                // A null upcoming prayer leaves the event's existing value in place.
                if (masaPrayer != null) {
                    indiaEvent.setMuhuratNameAndUncomingPrayer(masaPrayer);
                }
                indiaEvent.setMuhuratAndTapto(mResources.getString(R.string.tap_to_set));
                indiaEvent.setMasaAndPrayer(mResources.getString(R.string.check_prayer));
                indiaEvent.setTextPanchang(mResources.getString(R.string.prayer));
            }
        } catch (RemoteException e) {
            Log.e(TAG, "Remote Exception in drawMuslimCalendar");
        } catch (Resources.NotFoundException e) {
            Log.e(TAG, "Resource Not found Exception in drawMuslimCalendar");
        }
        return indiaEvent;
    }

    /**
     * Routes a label and value pair to the choghadiya or the muhurat fields; a null value sets
     * neither the label nor the value.
     */
    private void setEventText(SimpleIndiaEvent indiaEvent, String name, String value, boolean isChoghadiya) {
        if (value != null) {
            if (isChoghadiya) {
                indiaEvent.setChoghadiyaConstant(name);
                indiaEvent.setChoghadiya(value);
            } else {
                indiaEvent.setMuhuratConstant(name);
                indiaEvent.setMuhuratNameAndUncomingPrayer(value);
            }
        }
    }

    /**
     * Returns allEventHeight when context is null or the India app is unavailable. Otherwise it
     * returns the fixed India row height for types 1 and 2 and currentHeight for other types, so
     * the result replaces the input rather than adding to it. A missing dimension leaves the input
     * height.
     */
    @Override
    public float updateEventAreaAllEventHeight(Context context,
            float allEventHeight, float currentHeight) {
        float totalHeight = allEventHeight;
        if (context == null) {
            return allEventHeight;
        }

        try {
            if (HwCustCalendarUtils.getInstance().isIndiaCalendarInstalledAndEnabled(context)) {
                mAllDayHinduEventHeight = context.getResources().getDimension(
                        R.dimen.hindu_calendar_view_height);
                int calendarType = HwCustCalendarUtils.getInstance().getCalendarType(context);
                if (calendarType == 1 || calendarType == 2) {
                    totalHeight = mAllDayHinduEventHeight;
                } else {
                    totalHeight = currentHeight;
                }
            }
        } catch (Resources.NotFoundException e) {
            Log.e(TAG, "Resource not found exception in updateEventAreaAllEventHeight");
        }
        return totalHeight;
    }

    /**
     * Binds through the application context and does nothing once bound; the outcome arrives
     * asynchronously in AddServiceConnection, which sets mService and mBound.
     */
    @Override
    public void bindService(Context context) {
        if (context == null) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        if (appContext != null && !mBound) {
            // The connection object is reused until releaseIndiaCalendarService clears it.
            if (mConnection == null) {
                mConnection = new AddServiceConnection();
            }
            Intent i = new Intent();
            i.setPackage("com.hihonor.indiacalendar");
            i.setAction("com.hihonor.action.customcalendar");
            appContext.bindService(i, mConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Acts only when the app is available and a binding exists. It clears mBound first so the
     * readers stop using mService, then unbinds, drops the connection so the next bind creates a
     * new one, and asks the service to stop.
     */
    @Override
    public void releaseIndiaCalendarService(Context context) {
        if (context != null && HwCustCalendarUtils.getInstance().isIndiaCalendarInstalledAndEnabled(context) && mBound) {
            final Context appContext = context.getApplicationContext();
            if (appContext != null) {
                mBound = false;
                if (mConnection != null) {
                    appContext.unbindService(mConnection);
                    mConnection = null;
                }
                Intent i = new Intent();
                i.setPackage("com.hihonor.indiacalendar");
                i.setAction("com.hihonor.action.customcalendar");
                appContext.stopService(i);
            }
        }
    }

    /**
     * Loads a drawable by name from the India calendar package's own resources. An unknown name
     * makes getIdentifier return 0, so getDrawable throws Resources.NotFoundException; that is
     * caught and null is returned, as it is for a missing package.
     */
    private Drawable accessResourcesFromIndiaCalendar(Context context, String imageName) {
        if (context == null || imageName == null) {
            return null;
        }
        Drawable d = null;
        try {
            String pkgName = "com.hihonor.indiacalendar";
            Resources r = context.getPackageManager().getResourcesForApplication(pkgName);
            int id = r.getIdentifier(imageName, "drawable", pkgName);
            d = r.getDrawable(id, null);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "NameNotFoundException");
        } catch (Resources.NotFoundException e) {
            Log.e(TAG, "Resource not found exception");
        }
        return d;
    }

    /**
     * Binding is asynchronous, so just after initCricketService the service is usually still null
     * and nothing is registered here; the connection registers the same callback once connected.
     */
    @Override
    public void startCricketCallbacks() {
        // stopCricketCallbacks unbinds the service, so it is bound again here.
        initCricketService(getContext());
        try {
            if (mRemoteSportsService != null) {
                if (callback != null) {
                    mRemoteSportsService.registerCallback(callback);
                }
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException in onServiceConnected Cricket");
        }
    }

    /**
     * Unregisters before unbinding, because releaseCricketCalendarService clears the service
     * reference that unregistering needs.
     */
    @Override
    public void stopCricketCallbacks() {
        try {
            if (mRemoteSportsService != null) {
                if (callback != null) {
                    mRemoteSportsService.unregisterCallback(callback);
                }
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException in onServiceConnected Cricket");
        }
        releaseCricketCalendarService(getContext());
    }

    /**
     * Unbinds through getContext(), not the passed context, and resets the flag and reference so
     * the next draw rebinds; a second call finds no connection and only resets the fields.
     */
    @Override
    public void releaseCricketCalendarService(Context context) {
        if (mCricketConnection != null) {
            getContext().getApplicationContext().unbindService(mCricketConnection);
            mCricketConnection = null;
        }
        mCricketBound = false;
        mRemoteSportsService = null;
    }

    /**
     * Hands the listener a one-element list whose element is null while the service binds or when
     * no data applies. getIndiaData also stores this day for later height queries.
     */
    @Override
    public void updateIndiaEventView(Context context, CalendarTime indiaTime,
            MonthAllView.OnEventChangeListener monthDataListener) {
        if (monthDataListener == null || context == null || indiaTime == null) {
            Log.i(TAG, "param is null");
            return;
        }
        SimpleIndiaEvent indiaEvent = new SimpleIndiaEvent();
        ArrayList<SimpleIndiaEvent> indiaEvents = new ArrayList<SimpleIndiaEvent>(INDIAN_EVENT_LIST_CAPACITY);
        indiaEvents.add(getIndiaData(context, indiaTime, indiaEvent));
        int julianday = indiaTime.getJulianDay();
        monthDataListener.onEventChange(indiaEvents, 3, julianday, false);
    }

    /**
     * Moves beginY down by the India row height for types 1 and 2, but type 1 is limited to 1970
     * to 2050 using mPresentYear from the last processed day. For example, beginY 200 with a row
     * height of 48 returns 248.
     */
    @Override
    public float drawNoAgendaViewOverlap(Context context, float beginY) {
        if (context == null) {
            return beginY;
        }
        final float y = beginY;
        if (HwCustCalendarUtils.getInstance().isIndiaCalendarInstalledAndEnabled(context)) {
            try {
                mAllDayHinduEventHeight = context.getResources().getDimension(
                        R.dimen.hindu_calendar_view_height);
                int calendarType = HwCustCalendarUtils.getInstance().getCalendarType(context);
                if (calendarType == 1) {
                    if ((mPresentYear < INDIAN_CALENDAR_MIN_YEAR)
                        || (mPresentYear > INDIAN_CALENDAR_MAX_YEAR)) {
                        return y;
                        }
                }
                if (calendarType == 1 || calendarType == 2) {
                    beginY += mAllDayHinduEventHeight;
                }
            } catch (Resources.NotFoundException e) {
                Log.e(TAG, "Resource Not found Exception in drawNoAgendaViewOverlap");
            }
        }
        return beginY;
    }

    /**
     * Stores the shown date from time, draws the cricket row at beginY and returns beginY moved
     * down by the drawn height; while the service binds, the height is 0 and beginY returns
     * unchanged.
     */
    @Override
    public float drawCricketCanvas(Context context, Canvas canvas, float beginY,
        Paint linePaint, Paint patternPaint, Rect rect, Time time, int width, boolean isAllDayEventsOverView,
        float paddingRight, int weekNum, float alpha, float moonPaddingLeft, int weekDayTextHeight) {
        if (context == null || canvas == null || rect == null
                    || time == null || linePaint == null || patternPaint == null) {
            return beginY;
        }
        try {
            mResources = context.getResources();
            mAllDaySportsEventMarginLeft = mResources.getDimension(R.dimen.moon_margin_left);
            mCricketMarginRight = mResources.getDimension(R.dimen.panchang_margin_right_arrow);
            mPresentDay = time.monthDay;
            mPresentMonth = time.month;
            mPresentYear = time.year;
            mAllDayCricketEventHeight = drawCricketEventArea(context, canvas, beginY, linePaint,
                rect, mPresentMonth, mPresentDay, mPresentYear, width,
                    isAllDayEventsOverView, paddingRight);
            beginY += mAllDayCricketEventHeight;
        } catch (Resources.NotFoundException e) {
            Log.e(TAG, "Resource not found exception in drawCricketCanvas");
        }
        return beginY;
    }

    /**
     * Adds the last drawn cricket height, without drawing, when the sports app is available.
     */
    @Override
    public float drawNoAgendaCricketViewOverlap(Context context, float beginY) {
        if (context == null) {
            return beginY;
        }
        if (HwCustCalendarUtils.getInstance().isIndiaSportsInstalledAndEnabled(context)) {
            beginY += mAllDayCricketEventHeight;
        }
        return beginY;
    }

    /**
     * Taps are handled only when a sports subscription is enabled; the stored row spans are used
     * for hit testing.
     */
    @Override
    public void launchSpecificCalendar(Context context, int xLoc, float currentScrollPos, float yLoc) {
        if (context == null) {
            return;
        }
        if (HwCustCalendarUtils.getInstance().isIndiaSportsSubscriptionEnabled(context)) {
            Set<Map.Entry<String, Float[]>> entrySet = mCricketEventPositionHashMap.entrySet();
            launchCricketCalendar(context, entrySet, "com.hihonor.experience.sports.ui.activities.CheckSportsKreedaApp",
                xLoc, currentScrollPos, yLoc);
        }
    }

    /**
     * Adds the last cricket height without the availability check that
     * drawNoAgendaCricketViewOverlap makes.
     */
    @Override
    public float updateEventAreaCricketAllEventHeight(Context context, float beginY) {
        if (context == null) {
            return beginY;
        }
        return beginY + mAllDayCricketEventHeight;
    }
    /**
     * Returns the height drawn, or 0. When unbound, it resets the date and cache, starts a bind
     * and lets the connection invalidate the parent for a later draw. When bound, it renders the
     * day's RemoteViews to an offscreen bitmap, draws it at rect's corner and stores the row span.
     */
    private float drawCricketEventArea(Context context, Canvas canvas, float beginY,
            Paint linePaint, Rect rect, int presentMonth, int presentDay, int presentYear, int width,
                boolean isAllDayOverView, float paddingRight) {
        if (context == null) {
            return 0f;
        }
        float cricketViewHeight = 0;
        try {
            if (!mCricketBound) {
                mCricketRedrawRequired = true;
                mCricketDate = null;
                // Cleared so that once bound, views come from the service or from new callback
                // updates.
                mRemoteViewCache.clear();
                initCricketService(context);
                return 0;
            } else {
                // Only top, left and right are set; the bitmap is drawn at left and top, so rect's
                // bottom plays no part.
                rect.top = (int) beginY;
                rect.left = (int) mAllDaySportsEventMarginLeft;
                rect.right = (int) (width - mCricketMarginRight);
                // Date key in the form yyyy-MM-dd, month is zero based
                final StringBuilder number = new StringBuilder(String.valueOf(presentYear));
                number.append("-");
                // Padding gives two-digit parts: month 2 and day 5 produce "-03-05", month 8
                // becomes "09" and month 9 becomes "10".
                if (presentMonth < 9) {
                    number.append("0");
                }
                number.append(presentMonth + 1);
                number.append("-");
                if (presentDay < 10) {
                    number.append("0");
                }
                number.append(presentDay);
                mCricketDate = number.toString();
                // The callback's onRemoteViewUpdated fills this cache; the service is asked
                // directly only on a miss.
                mRemoteViews = mRemoteViewCache.getRemoteViews(mCricketDate);
                if (mRemoteViews == null) {
                    mRemoteViews = mRemoteSportsService.getRemoteViews(mCricketDate);
                }
                if (mRemoteViews != null) {
                    final ViewGroup parentView = (ViewGroup) mParentView.getParent();
                    final View view = mRemoteViews.apply(context.getApplicationContext(), parentView);
                    final Paint paint = new Paint();
                    paint.setColor(Color.BLACK);
                    paint.setTextSize(20);
                    // UNSPECIFIED specs let the view report its natural size, which sizes the
                    // bitmap; a zero width or height skips drawing and keeps the height at 0.
                    view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    if ((view.getMeasuredWidth() > 0) && (view.getMeasuredHeight() > 0)) {
                        final Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
                                                    view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                        final Canvas screenBitmap = new Canvas(bitmap);
                        // Layout uses the parent's measured size while the bitmap has the view's
                        // own size, so drawing is clipped to the bitmap.
                        view.layout(0, 0, mParentView.getMeasuredWidth(), mParentView.getMeasuredHeight());
                        view.draw(screenBitmap);
                        canvas.drawBitmap(bitmap, rect.left, rect.top, paint);
                        // Adds a 10 pixel gap below the row: a 90 pixel bitmap returns 100.
                        cricketViewHeight = bitmap.getHeight() + 10f;
                    }
                }
                // Stored even when nothing was drawn; then top equals bottom and no tap can fall
                // strictly inside.
                final Float[] justYMinNMax = {beginY, beginY + cricketViewHeight};
                mCricketEventPositionHashMap.put("CricketCalendar", justYMinNMax);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "Remote Exception in drawCricketCalendar");
        } catch (Resources.NotFoundException e) {
            Log.e(TAG, "NotFoundException in drawCricketCalendar", e);
        }
        return cricketViewHeight;
    }

    /**
     * Binds to the sports service through the application context unless already bound; the
     * connection object stays until release clears it.
     */
    private void initCricketService(Context context) {
        if (context == null) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        if (appContext != null && !mCricketBound) {
            if (mCricketConnection == null) {
                mCricketConnection = new AddCricketServiceConnection();
            }
            Intent i = new Intent();
            i.setPackage("com.hihonor.experience.sports");
            i.setAction("com.hihonor.experience.sports.action.CRICKET_REMOTE_SERVICE");
            appContext.bindService(i, mCricketConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * For each span containing yLoc, splits the span evenly among the descriptions cached for
     * mCricketDate and starts the sports activity with the tapped slot's description. A tap also
     * needs currentScrollPos strictly between 0 and xLoc.
     */
    private void launchCricketCalendar(Context context, Set<Map.Entry<String, Float[]>> entrySet, String launchActivityClassName,
            int xLoc, float currentScrollPos, float yLoc) {
        if (context == null || entrySet == null) {
            return;
        }
        if (launchActivityClassName == null) {
            return;
        }
        if (mCricketDate == null) {
            return;
        }
        List<String> list = mRemoteViewCache.getDescriptionList(mCricketDate);
        for (final Map.Entry<String, Float[]> entry : entrySet) {
            if (entry == null) {
                continue;
            }
            Float[] elevations = entry.getValue();
            if (elevations == null || elevations.length < 2) {
                continue;
            }
            if (0f < currentScrollPos && currentScrollPos < xLoc
                    && elevations[0] < yLoc && yLoc < elevations[1]) {
                if (list.size() <= 0) {
                    continue;
                }
                int size = list.size();
                // Example: a span from 100 to 190 with three descriptions gives 30-pixel slots;
                // yLoc 145 gives ceil(45 / 30) = 2, so index 1 is sent.
                float eachChildHeight = (elevations[1] - elevations[0]) / size;
                int number = (int) Math.ceil(((yLoc - elevations[0]) / eachChildHeight));
                String extraValue = list.get(number - 1);
                final Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.hihonor.experience.sports", launchActivityClassName));
                // If the activity already runs in the task, the activities above it close and it
                // gets this intent instead of a new instance.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle bundle = new Bundle();
                bundle.putString("ANDROID_INTENT_EXTRA", extraValue);
                intent.putExtras(bundle);
                try {
                    // A missing app or activity is only logged.
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, "launchCricketCalendar occur ActivityNotFoundException");
                }
            }
        }
    }

    /**
     * Creates the callback once and returns that instance afterwards; both methods use
     * postInvalidate because service callbacks can arrive off the main thread.
     */
    private SportsRemoteCallbacks.Callback2 getRemoteCallbackInstance() {
        if (callback == null) {
            callback = new SportsRemoteCallbacks.Callback2() {

                @Override
                public void notifyDataChanged() {
                    // Clearing the date disables tap handling until a draw or update sets it
                    // again.
                    mCricketDate = null;
                    mParentView.postInvalidate();
                }

                @Override
                public void onRemoteViewUpdated(RemoteViews remoteViews, String dateString, List<String> list) {
                    // The next draw of this date takes its views from the cache, and taps read the
                    // matching descriptions.
                    mCricketDate = dateString;
                    mRemoteViewCache.putRemoteViews(remoteViews, dateString);
                    mRemoteViewCache.putDescriptionList(dateString, list);
                    mParentView.postInvalidate();
                }


            };
        }
        return callback;
    }

    /**
     * On connect it registers the callback, requests data and invalidates the parent once if a
     * draw was waiting.
     */
    private class AddCricketServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            mRemoteSportsService = SportsRemoteService.SportsRemoteServiceStub.asInterface(service);
            try {
                mCricketBound = true;
                if (mRemoteSportsService != null && callback != null) {
                    mRemoteSportsService.registerCallback(callback);
                }
                if (mRemoteSportsService != null) {
                    mRemoteSportsService.requestData();
                }
            } catch (RemoteException e) {
                Log.e(TAG, "RemoteException in onServiceConnected Cricket");
            }
            // invalidate is called directly because ServiceConnection callbacks run on the main
            // thread.
            if (mCricketRedrawRequired) {
                mCricketRedrawRequired = false;
                mParentView.invalidate();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // After a lost connection, the next draw rebinds.
            mCricketBound = false;
            mRemoteSportsService = null;
        }
    }

    /**
     * Tracks the India service binding and triggers one month-view refresh when a read was
     * waiting.
     */
    private class AddServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            mService = IndiaCalendarService.IndiaCalendarServiceStub.asInterface(service);
            mBound = true;
            if (mRedrawRequired) {
                mRedrawRequired = false;
                // The month view's refresh hands the shown day's row to the list again, now with
                // the service's data, and redraws.
                ((MonthView) mParentView).scheduleRefresh();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // After a disconnect, the readers rebind on their next call instead of using the old
            // reference.
            mService = null;
            mBound = false;
        }
    }

    /**
     * True only for setting "0" with a ja/JP locale or "1" with a ko/KR locale; an empty setting
     * or any other pairing gives false. The locale is read on each call.
     */
    public boolean isShowHolidayColor() {
        Configuration config = getContext().getResources().getConfiguration();
        String language = config.locale.getLanguage();
        String country = config.locale.getCountry();
        if (TextUtils.isEmpty(mShowCustWithRegion)) {
            return false;
        } else if ("0".equals(mShowCustWithRegion) && "ja".equalsIgnoreCase(language)
                && "JP".equalsIgnoreCase(country)) {
            return true;
        } else if ("1".equals(mShowCustWithRegion) && KOREA_LANGUAGE_AND_COUNTRY[0].equalsIgnoreCase(language) &&
                KOREA_LANGUAGE_AND_COUNTRY[1].equalsIgnoreCase(country)) {
            return true;
        }
        return false;
    }

    /**
     * When coloring applies, colors the two weekend columns and days whose first holiday name is
     * non-empty. The holiday color is set last, so it overrides the Saturday color. Days whose
     * isSameDayArray entry is false are dimmed to alpha 38 of 255.
     */
    @Override
    public void setCustMonthNumberPaint(ArrayList<ArrayList<String>> allholidays, boolean[] isSameDayArray,
                                        int currentJulianDay, int dayPosition, int firstDayOfWeek, Paint monthNumPaint) {
        if (monthNumPaint == null) {
            return ;
        }
        if (isShowHolidayColor()) {
            mSaturdayColor = getContext().getResources().getColor(R.color.month_japanese_saturday);
            mFestivalSundayColor = getContext().getResources().getColor(R.color.month_japanese_festival_sunday);
            ArrayList<String> currenHolidayList = new ArrayList<String>();
            if (allholidays != null && !allholidays.isEmpty()) {
                try {
                    // An out-of-range index leaves the list null, and a null or empty allholidays
                    // keeps it empty; either way no holiday color applies.
                    if (currentJulianDay >= 0 && allholidays.size() > currentJulianDay) {
                        currenHolidayList = allholidays.get(currentJulianDay);
                    } else {
                        currenHolidayList = null;
                        Log.e(TAG, "allholidays is unusable, get failed");
                    }
                } catch (ArrayIndexOutOfBoundsException arrayindexerr) {
                    Log.e(TAG, "holidats array make error! ");
                }
            }
            // With firstDayOfWeek 1, position 6 gets the Saturday color and position 0 the
            // festival Sunday color; with 2, positions 5 and 6.
            if (dayPosition == ((7 - firstDayOfWeek) % 7)) {
                monthNumPaint.setColor(mSaturdayColor);
                if (!(isSameDayArray[currentJulianDay])) {
                    monthNumPaint.setAlpha(38);
                }
            } else if (dayPosition == ((8 - firstDayOfWeek) % 7)) {
                monthNumPaint.setColor(mFestivalSundayColor);
                if (!(isSameDayArray[currentJulianDay])) {
                    monthNumPaint.setAlpha(38);
                }
            }
            // Only the first name is checked; an empty string keeps the weekend or default color.
            if (currenHolidayList != null && currenHolidayList.size() > 0) {
                String firstHoliday = currenHolidayList.get(0);
                if (!TextUtils.isEmpty(firstHoliday)) {
                    monthNumPaint.setColor(mFestivalSundayColor);
                    if (!(isSameDayArray[currentJulianDay])) {
                        monthNumPaint.setAlpha(38);
                    }
                }

            }
        }

    }
}

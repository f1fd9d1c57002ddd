/*
 * Shows a review of one date range: the range comes from the launching intent, and every resume
 * reloads the data for that range through MyReviewDataLoader. ReviewLoadCallback and the
 * package-level static helpers pass the result back into onLoadFinish. onLoadFinish builds a
 * header with a title, a summary line and one comment, a footer, and up to four cards chosen by
 * shared preferences, then gives them to a MonthReviewAdapter on a grid RecyclerView. The number
 * of grid columns is worked out from the device fold state, the window mode or the usable width,
 * and it is worked out again on configuration changes.
 */
package com.hihonor.calendar.myday.review;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Rect;
import android.icu.util.Calendar;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowMetrics;

import androidx.recyclerview.widget.GridLayoutManager;

import com.android.calendar.SystemBarUtils;
import com.android.calendar.CalendarUtils;
import android.text.format.DateUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.calendar.CalendarActivity;
import com.hihonor.calendar.R;
import com.hihonor.calendar.blur.ImmersiveHelper;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.common.utils.MultiWindowUtil;
import com.hihonor.calendar.common.utils.NotchUtils;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import calendar.executor.ThreadPoolHolder;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Year;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MonthReviewActivity extends CalendarActivity {

    /**
     * Public constant with no reader in this class.
     */
    public static final int DEFAULT_FLAG = 0;

    private static final String TAG = "MonthReviewActivity";

    /**
     * Text of the form "yyyy.MM.dd-yyyy.MM.dd", split on "-" by loadReviewData; the header's range
     * label shows it unchanged.
     */
    private String timeRange;

    /**
     * Start of the range in epoch milliseconds at 00:00:00.000 of the left-hand date; 0 when
     * parsing fails.
     */
    private long startTime;

    /**
     * End of the range in epoch milliseconds at 23:59:59.999 of the right-hand date, so the range
     * is inclusive; 0 when parsing fails.
     */
    private long endTime;

    /**
     * One-based month (1 to 12) of the range start; the month picker dialog opens on it.
     */
    private int month;

    /**
     * Year of the range start; it picks the title's date format and seeds the month picker.
     */
    private int year;

    private HwToolbar toolbar;

    private HwRecyclerView recyclerView;

    private MonthReviewAdapter adapter;

    private View headerView;

    private View bottomView;

    /**
     * Grid column count. It is 2 until onCreate replaces it with resolveSpanCount, and it is
     * updated on every configuration change.
     */
    private int spanCount = 2;

    private HwTextView titleView;

    private HwTextView rangeView;

    private HwTextView summaryView;

    private HwTextView commentView;

    /**
     * Created in onCreate and shut down in onDestroy; each loadReviewData call starts an async
     * load on it.
     */
    private MyReviewDataLoader reviewLoader;

    // 供同包中的其他类访问
    static HwRecyclerView getRecyclerView(MonthReviewActivity activity) {
        return activity.recyclerView;
    }

    static HwTextView getTitleView(MonthReviewActivity activity) {
        return activity.titleView;
    }

    static int getSpanCount(MonthReviewActivity activity) {
        return activity.spanCount;
    }

    /**
     * Lets package classes such as the picker callback change the range before calling
     * reloadReviewData.
     */
    static void setTimeRange(MonthReviewActivity activity, String timeRange) {
        activity.timeRange = timeRange;
    }

    /**
     * Bridge that lets the loader callback, a separate class, reach the private onLoadFinish.
     */
    static void dispatchLoadFinish(MonthReviewActivity activity, SortedCursor collectCursor, Cursor noteCursor,
            String spendData, String cityData) {
        activity.onLoadFinish(collectCursor, noteCursor, spendData, cityData);
    }

    static void reloadReviewData(MonthReviewActivity activity) {
        activity.loadReviewData();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.month_review_activitylayout);
        // The span count must be known before the layout manager and the spacing decoration are
        // built, because both take it as a constructor argument.
        spanCount = resolveSpanCount();
        recyclerView = findViewById(R.id.month_review_recyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, spanCount);
        // HeaderSpanSizeLookup receives the activity, so it can read the current span count
        // through the static accessors.
        gridLayoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup(this));
        recyclerView.setLayoutManager(gridLayoutManager);
        int itemSpacing = getResources().getDimensionPixelSize(R.dimen.dimen_12dp);
        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(spanCount, itemSpacing, this);
        recyclerView.addItemDecoration(itemDecoration);
        getWindow().getAttributes().layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
        ImmersiveHelper.setViewFlags(this);
        toolbar = findViewById(R.id.hntoolbar);
        toolbar.setBackgroundResource(R.color.transparent);
        setActionBar(toolbar);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        NotchUtils.disableCutoutMode(this);
        Intent intent = getIntent();
        // The range is required. Without it the activity logs an error and finishes; the rest of
        // onCreate still runs.
        timeRange = IntentUtils.getStringExtra(intent, "time_range");
        if (null == timeRange) {
            CalendarLog.logError(TAG, "no time range.");
            finish();
        }
        String pageInfo = IntentUtils.getStringExtra(intent, "from");
        CalendarLog.logInfo(TAG, "from:" + pageInfo + ",timeRange:" + timeRange);
        // Reports the entrance source taken from the "from" extra before any data is loaded.
        CalendarReporter.reportEntrance(pageInfo);
        SystemBarUtils.applyEdgeToEdge(this, null);
        // The loader is created last. onResume, which always follows onCreate, is its first user.
        reviewLoader = new MyReviewDataLoader();
    }

    /**
     * On foldable devices, window modes 100, 101 and 102 use the width calculation. Other modes
     * return 4 columns in landscape or when unfolded, and 2 when folded in portrait. Other devices
     * always use the width calculation.
     */
    private int resolveSpanCount() {
        Configuration configuration = getResources().getConfiguration();

        // 折叠屏设备，需要根据不同的屏幕状态（展开/折叠）来计算可展示的列数
        if (ValmeBexUtil.isFoldable()) {
            int windowMode = MultiWindowUtil.WINDOW_MODE_DEFAULT;
            int curWindowMode = ActivityManagerEx.getActivityWindowMode(this);

            // 在以下窗口模式下，按窗口宽度计算列数
            if (curWindowMode == 100 ||
                    curWindowMode == 101 ||
                    curWindowMode == 102) {
                return computeColumnCount();
            }

            // 横屏或者折叠态为展开时，需要展示4列；竖屏且折叠状态为合上时，需要展示2列
            return ((configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) ||
                    ValmeBexUtil.isFoldExpanded()) ? 4 : 2;
        }

        //非折叠屏设备，需要根据列宽和总宽度计算列数
        return computeColumnCount();
    }

    /**
     * Works out how many cards of minimum width fit across the usable screen width, using 12dp
     * side padding and 12dp gaps, with a floor of 2 columns.
     */
    private int computeColumnCount() {
        int result;
        Resources res = getResources();

        int padding = res.getDimensionPixelSize(R.dimen.dimen_12dp);
        int space = res.getDimensionPixelSize(R.dimen.dimen_12dp);
        int cardMinWidth = res.getDimensionPixelSize(R.dimen.month_review_item_card_min_width);

        int statusBarSpace = 0;
        int navbarSpace = 0;
        // In landscape the status bar height is taken off the width, and the navigation bar height
        // is taken off as well when CalendarClipUtils.isNavbarHidden reports true.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            statusBarSpace = CalendarHelper2.getStatusBarHeight(getResources());
            if (CalendarClipUtils.isNavbarHidden(this)) {
                navbarSpace = CalendarUtils.getNavigationBarHeight(getResources());
            }
        }

        int diff = getScreenWidth() - statusBarSpace - navbarSpace - padding * 2;
        // Guards the division below against a zero or negative divisor, falling back to 2 columns.
        if (cardMinWidth + space <= 0) {
            result = 2;
        } else {
            // A row of n cards needs n*cardMinWidth + (n-1)*space, so n fits while n <= (diff +
            // space) / (cardMinWidth + space). For example, diff 1000, card 300 and space 36 give
            // 1036 / 336 = 3. 1000 / 300 = 3 as well, and the result is never below 2.
            int columnsWithSpace = (diff + space) / (cardMinWidth + space);
            // Taking the smaller of the count with gaps and the count without gaps keeps the
            // result from going above the plain width-to-card ratio.
            int columnsWithoutSpace = diff / cardMinWidth;
            result = Math.max(Math.min(columnsWithSpace, columnsWithoutSpace), 2);
        }
        return result;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only the field and the adapter are updated here. The GridLayoutManager and the item
        // decoration keep the span count they were built with in onCreate.
        spanCount = resolveSpanCount();
        if (null != adapter) {
            adapter.setColumnCount(spanCount);
            adapter.setContainerWidth(getScreenWidth());
        }
    }

    @Override
    protected final void onResume() {
        // The load is started before super.onResume, so returning to the activity always refreshes
        // the data for the current timeRange.
        loadReviewData();
        super.onResume();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.month_review_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        } else {
            switch (item.getItemId()) {
                case android.R.id.home:
                    // The up arrow closes the activity and consumes the event. The other items
                    // fall through to the superclass after their action.
                    CalendarHelper2.finishActivitySafely(this, "MonthReviewActivity");
                    return true;
                case R.id.month_review_menu_picker:
                    // 上报操作类型：选择月份
                    CalendarReporter.reportOpType(2);
                    // The picker opens on the current year and month, and its callback receives
                    // this activity so it can change the range and reload.
                    YearMonthPickerDialog yearMonthPickerDialog = new YearMonthPickerDialog(
                            this, new MonthReviewPickerCallback(this), year, month);
                    yearMonthPickerDialog.disableLunarSwitch();
                    // The dialog title shows the range start as a year-and-month pattern in the
                    // default locale.
                    yearMonthPickerDialog.setTitleText(
                            new SimpleDateFormat("yyyy年MM月", Locale.getDefault()).format(new Date(startTime)));
                    yearMonthPickerDialog.show();
                    break;
                case R.id.month_review_menu_share:
                    // 上报操作类型：分享
                    CalendarReporter.reportOpType(1);
                    ShareScreenshotTask shareScreenshotTask = new ShareScreenshotTask(this);
                    // The screenshot share runs on the shared thread pool rather than the UI
                    // thread; the task only gets this activity.
                    shareScreenshotTask.executeOnExecutor(ThreadPoolHolder.executor, (Void[]) null);
                    break;
                default:
                    break;
            }

            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        if (null != reviewLoader) {
            // Stops the loader after the activity is torn down.
            reviewLoader.shutdown();
        }
    }

    /**
     * Parses timeRange into startTime, endTime, month and year, then always starts an async load.
     * Any parsing failure is logged, and the load still runs with whatever values the fields hold
     * at that point.
     */
    private void loadReviewData() {
        try {
            // A range with no "-" leaves parts with one element, so parts[1] throws and the outer
            // catch logs it. In that case endTime keeps its earlier value, because it is only
            // reset after parts[1] has been read.
            String[] parts = timeRange.split("-");

            // 开始时间 (从范围的左边部分解析)
            String startStr = parts[0].trim() + " 00.00.00.000";
            // 带SSS表示毫秒的日期格式
            SimpleDateFormat startSdf = new SimpleDateFormat("yyyy.MM.dd hh.mm.ss.SSS", Locale.getDefault());
            // Reset before parsing, so a failed parse leaves 0 rather than the value from an
            // earlier load.
            startTime = 0;

            try {
                Date startDate = startSdf.parse(startStr);
                if (startDate != null) {
                    startTime = startDate.getTime();
                }
            } catch (ParseException e) {
                // 解析失败时保持为0
            }

            // 结束时间 (从范围的右边部分解析)
            // 对于结束时间，设置为当天的23:59:59
            String endStr = parts[1].trim() + " 23.59.59.999";
            // 带SSS表示毫秒的日期格式
            SimpleDateFormat endSdf = new SimpleDateFormat("yyyy.MM.dd hh.mm.ss.SSS", Locale.getDefault());
            // Like startTime, endTime falls back to 0 when the end date cannot be parsed.
            endTime = 0;

            try {
                Date endDate = endSdf.parse(endStr);
                if (endDate != null) {
                    endTime = endDate.getTime();
                }
            } catch (ParseException e) {
                // 解析失败时保持为0
            }

            //yyyy.MM.dd格式的时间
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");

            Calendar calendar = Calendar.getInstance();
            // This parse throws ParseException on a malformed left-hand date, and the outer catch
            // handles it. startTime may already be 0 from the inner catch by then.
            calendar.setTime(sdf.parse(parts[0].trim()));

            // Calendar.MONTH is zero-based, so 1 is added; for example, the value 4 becomes month
            // 5.
            month = calendar.get(Calendar.MONTH) + 1;
            year = calendar.get(Calendar.YEAR);

        } catch (Exception e) {
            CalendarLog.logError(TAG, "error time format");
        }

        CalendarLog.logInfo(TAG, "start load");

        // The callback holds this activity. A successful load comes back through
        // dispatchLoadFinish into onLoadFinish.
        reviewLoader.loadAsync(startTime, endTime, new ReviewLoadCallback(this));
    }

    /**
     * Builds the whole screen from one load result. The header and footer are inflated again on
     * each call, so a reload replaces the adapter and both views.
     */
    private void onLoadFinish(SortedCursor collectCursor, Cursor noteCursor, String spendData, String cityData) {
        CalendarLog.logInfo(TAG, "onLoadFinish.");
        // Null cursors count as zero entries, so the summary and the comment thresholds still work
        // when a source returns nothing.
        int collectSize = collectCursor != null ? collectCursor.getCount() : 0;
        int noteSize = noteCursor != null ? noteCursor.getCount() : 0;

        // Header，Bottom
        headerView = LayoutInflater.from(this).inflate(R.layout.month_review_header, recyclerView, false);
        bottomView = LayoutInflater.from(this).inflate(R.layout.month_review_bottom, recyclerView, false);

        // ##### Header #####
        double totalAmount = 0.0;
        List<City> cityList = new ArrayList<>();

        if (!TextUtils.isEmpty(spendData)) {
            // Gets the header's spend total from the JSON; parseTotalAmount returns 0 when the
            // JSON or an amount is malformed.
            totalAmount = MonthReviewActivity.parseTotalAmount(spendData);
        }

        if (!TextUtils.isEmpty(cityData)) {
            cityList = parseCityList(cityData);
        }

        // The city count is the number of parsed entries. It is 0 for empty city data or JSON that
        // cannot be parsed.
        int cityNums = cityList.size();

        rangeView = headerView.findViewById(R.id.month_review_range);
        summaryView = headerView.findViewById(R.id.month_review_summary);
        commentView = headerView.findViewById(R.id.month_review_comment);
        titleView = headerView.findViewById(R.id.month_review_title);

        if (null != rangeView) {
            rangeView.setText(timeRange);
        }
        if (null != titleView) {
            // 当年与往年使用不同的日期格式
            if (Year.now().getValue() == year) {
                titleView.setText(getString(R.string.month_review_title,
                        DateUtils.formatDateTime(this, startTime, 40)));
            } else {
                titleView.setText(getString(R.string.month_review_title,
                        DateUtils.formatDateTime(this, startTime, 32)));
            }
        }

        ArrayList<String> summaryList = new ArrayList<>();
        String summary = "";
        String collectSummary = null;
        String noteSummary = null;
        String spendSummary = null;
        String citySummary = null;
        // Each summary part is built only when its preference is on, and each preference defaults
        // to true. A part switched off stays null and is dropped by the filter below.
        if (getSharedPreferences("com.android.calendar_preferences", Context.MODE_PRIVATE).getBoolean("sp_key_my_review_collection", true)) {
            collectSummary = getResources().getQuantityString(R.plurals.month_review_collection_count, collectSize, collectSize);
        }
        if (getSharedPreferences("com.android.calendar_preferences", Context.MODE_PRIVATE).getBoolean("sp_key_my_review_note", true)) {
            noteSummary = getResources().getQuantityString(R.plurals.month_review_notepad_count, noteSize, noteSize);
        }
        if (getSharedPreferences("com.android.calendar_preferences", Context.MODE_PRIVATE).getBoolean("sp_key_my_review_spend", true)) {
            spendSummary = getString(R.string.month_review_spend_count, totalAmount);
        }
        if (getSharedPreferences("com.android.calendar_preferences", Context.MODE_PRIVATE).getBoolean("sp_key_my_review_city", true)) {
            citySummary = getResources().getQuantityString(R.plurals.month_review_city_count, cityNums, cityNums);
        }

        summaryList.add(collectSummary);
        summaryList.add(noteSummary);
        summaryList.add(spendSummary);
        summaryList.add(citySummary);
        // The list keeps the fixed order collection, note, spend, city, without the parts whose
        // preferences are off.
        List<String> nonNullElements = summaryList.stream()
        .filter(Objects::nonNull)
        .collect(Collectors.toList());

        if (!nonNullElements.isEmpty()) {
            summary = nonNullElements.get(0);

            // The parts are folded left through the separator format. For parts A, B and C this
            // gives sep(sep(A, B), C), and the terminator format then wraps the whole result. With
            // no parts, the summary stays empty.
            for (int i = 1; i < nonNullElements.size(); i++) {
                // 使用格式化方法拼接字符串
                summary = String.format(getString(R.string.month_review_desc_separator),
                        summary, nonNullElements.get(i));
            }
            summary = String.format(getString(R.string.month_review_desc_terminator),
                    summary);
        }

        // Picks exactly one comment from the city JSON counts, checked in priority order: three or
        // more attractions, movies plus performances of two or more, two or more museums, ten or
        // more collections plus notes, at least one overwork, four or more shopping, and otherwise
        // a default text.
        String comment = "";
        try {
            JSONObject rootObj = new JSONObject(cityData);
            int attractionNumbs = rootObj.optInt("attractionNumbs", 0);
            if (attractionNumbs >= 3) {
                comment = getResources()
                        .getQuantityString(R.plurals.month_review_Comments_1, attractionNumbs, attractionNumbs);
            } else {
                int movieNumbs = rootObj.optInt("movieNumbs", 0);
                int performanceNumbs = rootObj.optInt("performanceNumbs", 0);
                // For example, attractionNumbs 2, movieNumbs 1 and performanceNumbs 1 fail the
                // first test and pass this one, because 1 + 1 = 2.
                if (movieNumbs + performanceNumbs >= 2) {
                    String comment_1 = getResources()
                            .getQuantityString(R.plurals.month_review_Comments_2, movieNumbs, movieNumbs);
                    String comment_2 = getResources()
                            .getQuantityString(R.plurals.month_review_Comments_2_extra, performanceNumbs,
                                    performanceNumbs);
                    comment = getString(R.string.month_review_desc_separator, comment_1, comment_2);
                } else {
                    int museumNumbs = rootObj.optInt("museumNumbs", 0);
                    if (museumNumbs >= 2) {
                        comment = getResources().getQuantityString(R.plurals.month_review_Comments_3, museumNumbs);
                    } else if (collectSize + noteSize >= 10) {
                        String comment_1 = getResources()
                                .getQuantityString(R.plurals.month_review_Comments_4, noteSize, noteSize);
                        String comment_2 = getResources()
                                .getQuantityString(R.plurals.month_review_Comments_4_extra, collectSize, collectSize);
                        comment = getString(R.string.month_review_desc_separator, comment_1, comment_2);
                    } else {
                        int overworkNumbs = rootObj.optInt("overworkNumbs", 0);
                        if (overworkNumbs >= 1) {
                            comment = getResources()
                                    .getQuantityString(R.plurals.month_review_Comments_5, overworkNumbs, overworkNumbs);
                        } else {
                            int shoppingNumbs = rootObj.optInt("shoppingNumbs", 0);
                            if (shoppingNumbs >= 4) {
                                comment = getResources()
                                        .getQuantityString(R.plurals.month_review_Comments_6, shoppingNumbs);
                            } else {
                                comment = getString(R.string.month_review_Comments_7);
                            }
                        }
                    }
                }
            }

        } catch (JSONException e) {
            // When the city JSON cannot be parsed, only the collection-plus-note test is tried
            // before the default comment.
            CalendarLog.logError(TAG, "getComment JSONException");
            if (collectSize + noteSize >= 10) {
                String comment_1 = getResources()
                        .getQuantityString(R.plurals.month_review_Comments_4, noteSize, noteSize);
                String comment_2 = getResources()
                        .getQuantityString(R.plurals.month_review_Comments_4_extra, collectSize, collectSize);
                comment = getString(R.string.month_review_desc_separator, comment_1, comment_2);
            } else {
                comment = getString(R.string.month_review_Comments_7);
            }
        } catch (Exception e) {
            // Any other failure, for example with city data that is not a JSON object string,
            // falls back in the same way as a JSON error.
            CalendarLog.logError(TAG, "getComment Exception");
            if (collectSize + noteSize >= 10) {
                String comment_1 = getResources()
                        .getQuantityString(R.plurals.month_review_Comments_4, noteSize, noteSize);
                String comment_2 = getResources()
                        .getQuantityString(R.plurals.month_review_Comments_4_extra, collectSize, collectSize);
                comment = getString(R.string.month_review_desc_separator, comment_1, comment_2);
            } else {
                comment = getString(R.string.month_review_Comments_7);
            }
        }

        if (null != summaryView) {
            summaryView.setText(summary);
        }
        if (null != commentView) {
            commentView.setText(comment);
        }

        // ##### body #####
        ArrayList<CardItem> cards = new ArrayList<>();

        // The body parses the spend and city JSON again on its own, in the same way as the header.
        double spendTotalAmount = 0.0;
        List<City> cardCityList = new ArrayList<>();

        if (!TextUtils.isEmpty(spendData)) {
            spendTotalAmount = MonthReviewActivity.parseTotalAmount(spendData);
        }

        if (!TextUtils.isEmpty(cityData)) {
            cardCityList = parseCityList(cityData);
        }

        // The cards use the same four preferences as the summary, in the same order, so the header
        // and the grid stay consistent.
        if (getSharedPreferences("com.android.calendar_preferences", Context.MODE_PRIVATE).getBoolean("sp_key_my_review_collection", true)) {
            MonthReviewCollectCard collectCard = new MonthReviewCollectCard(this, collectCursor);
            cards.add(collectCard.getCard());
        }
        if (getSharedPreferences("com.android.calendar_preferences", Context.MODE_PRIVATE).getBoolean("sp_key_my_review_note", true)) {
            MonthReviewNoteCard noteCard = new MonthReviewNoteCard(this, noteCursor);
            cards.add(noteCard.getCard());
        }
        if (getSharedPreferences("com.android.calendar_preferences", Context.MODE_PRIVATE).getBoolean("sp_key_my_review_spend", true)) {
            MonthReviewSpendCard spendCard = new MonthReviewSpendCard(this, spendTotalAmount);
            cards.add(spendCard.getCard());
        }
        if (getSharedPreferences("com.android.calendar_preferences", Context.MODE_PRIVATE).getBoolean("sp_key_my_review_city", true)) {
            MonthReviewCityCard cityCard = new MonthReviewCityCard(this, cardCityList);
            cards.add(cityCard.getCard());
        }

        // The cursors are owned and closed here, after every card has been built from them.
        if (null != collectCursor) {
            collectCursor.close();
        }
        if (null != noteCursor) {
            noteCursor.close();
        }

        // A new adapter is set on each load, with the header, footer, column count and current
        // width applied before it is attached.
        if (null != recyclerView) {
            adapter = new MonthReviewAdapter(this, cards);
            adapter.setHeaderView(headerView);
            adapter.setFooterView(bottomView);
            adapter.setColumnCount(spanCount);
            adapter.setContainerWidth(getScreenWidth());
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Adds up the "amount" strings in the "repayReminderList" array with BigDecimal and rounds
     * half up to two decimals. For example, "10.005" and "2.1" give 12.105, which rounds to 12.11.
     * An empty array returns 0.00.
     */
    public static double parseTotalAmount(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray repayReminderList = jsonObject.getJSONArray("repayReminderList");

            // 使用BigDecimal确保精度
            BigDecimal total = BigDecimal.ZERO;

            for (int i = 0; i < repayReminderList.length(); i++) {
                JSONObject item = repayReminderList.getJSONObject(i);
                String amountStr = item.getString("amount");

                // 转换为BigDecimal并累加
                total = total.add(new BigDecimal(amountStr));
            }

            // 保留两位小数
            return total.setScale(2, RoundingMode.HALF_UP).doubleValue();
        } catch (JSONException e) {
            // A missing array or field, or a malformed root, drops the whole total to 0 rather
            // than keeping a partial sum.
            CalendarLog.logError(TAG, "JSONException");
        } catch (NumberFormatException e) {
            // A non-numeric amount string also discards any amounts already added.
            CalendarLog.logError(TAG, "NumberFormatException");
        }
        return 0;
    }

    /**
     * Maps the "cityList" array into City objects with Gson. A missing or non-array field gives an
     * empty list.
     */
    public final List<City> parseCityList(String jsonString) {
        Gson gson = new Gson();
        try {
            JsonObject jsonObject = JsonParser.parseString(jsonString).getAsJsonObject();
            if (jsonObject.has("cityList")) {
                JsonElement cityListElement = jsonObject.get("cityList");
                if (cityListElement.isJsonArray()) {
                    JsonArray cityArray = jsonObject.getAsJsonArray("cityList");
                    java.lang.reflect.Type listType = new TypeToken<List<City>>() {}.getType();
                    return gson.fromJson(cityArray, listType);
                }
            }
        } catch (JsonSyntaxException | IllegalStateException e) {
            CalendarLog.logErrorWithException(TAG, "JsonSyntaxException", e);
        }
        return new ArrayList<>();
    }

    /**
     * In multi-window mode this returns the width of the activity's own window bounds; otherwise
     * it returns the full width of the system display in pixels.
     */
    public final int getScreenWidth() {
        if (isInMultiWindowMode()) {
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            WindowMetrics windowMetrics = windowManager.getCurrentWindowMetrics();
            Rect bounds = windowMetrics.getBounds();
            return bounds.width();
        }
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Receives the loader's answer: LoadResultRunnable hands the data of a successful load to the
     * activity it names; a failure is only logged.
     */
    static final class ReviewLoadCallback implements MyReviewDataLoader.LoadCallback {
        /**
         * The activity that receives the load result; this class keeps no other state.
         */
        final MonthReviewActivity outer;

        ReviewLoadCallback(MonthReviewActivity outer) {
            this.outer = outer;
        }

        /**
         * A failed load is only logged. The screen keeps whatever an earlier load built, or stays
         * empty on the first load.
         */
        @Override
        public void onFailure(Exception e) {
            CalendarLog.logInfo(TAG, "onFailure.");
        }
    }
}

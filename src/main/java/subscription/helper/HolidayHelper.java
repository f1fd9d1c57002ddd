/*
 * Keeps a process-wide table of holiday and calendar-term entries and uses it to show their icons
 * and open their detail pages. asyncLoadData copies the bundled holiday database into app storage
 * on a pool thread, reads its rows into the holidays map, then fills two static maps of local icon
 * names and deep links from a bundled JSON asset. getHoliday reads the map under its lock. The
 * supplier value, set through setSupplier, decides whether icons and detail pages come from the
 * local maps or from the generic icon and URL path. reloadDbData can point the table at a preset
 * database file and rebuild it.
 */
package subscription.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.android.calendar.util.HnUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.subscription.SubscriptionHelper;
import com.hihonor.calendar.subscription.bean.HolidayEntity;
import com.hihonor.calendar.subscription.config.SubConfigHelper;
import com.hihonor.calendar.subscription.report.SubscriptionReporter;
import com.hihonor.calendar.subscription.utils.NetworkStateUtils;
import com.hihonor.calendar.subscription.utils.SubscriptionUtils;
import com.hihonor.uikit.hwimageview.widget.HwImageView;

import unnamed.CalendarHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 假期订阅
 */
public final class HolidayHelper extends BaseHelper {
    private static final String TAG = "HolidayHelper";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance; the
     * first context passed is the one the singleton keeps.
     */
    private static volatile HolidayHelper instance;

    /**
     * Keyed by the holiday table's name column; loadDbData, reloadDbData and getHoliday guard
     * access with a lock on this map.
     */
    private final HashMap<String, HolidayEntity> holidays = new HashMap<>(84);
    /**
     * "1" and any unlisted value use the icon field and the generic page; "100" uses
     * holidayIconMap and holidayDetailLinks.
     */
    private String supplier = "1";
    /**
     * Set by asyncLoadData to the copied file in app storage, or by reloadDbData to a preset file;
     * loadDbData opens whatever this holds.
     */
    private String dbPath;

    /**
     * Static, so they are filled once per process and shared across calls; loadHolidayConfig only
     * fills a map while it is empty.
     */
    private static final HashMap<String, String> holidayIconMap = new HashMap<>();
    private static final HashMap<String, String> holidayDetailLinks = new HashMap<>();

    private HolidayHelper(Context context) {
        baseConstructor(context);
    }

    public static HolidayHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (HolidayHelper.class) {
                if (instance == null) {
                    instance = new HolidayHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * 节假日不实现父类的缓存
     */
    @Override
    public final void clearCache() {
    }

    /**
     * 节假日不实现父类的刷新卡片数据
     */
    @Override
    public final void fetchEntries(CalendarTime calendarTime, DoneCallback callback, int position) {
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }

    @Override
    public final boolean isAlmanacType() {
        return true;
    }

    /**
     * 在线程池中拷贝并读取假日DB数据，然后加载本地假日配置
     */
    public void asyncLoadData() {
        // Returns early once the table has rows, so repeat calls do no copy or query work.
        if (null == context) {
            CalendarLog.logWarn(TAG, "asyncLoadData context is null");
            return;
        }
        if (!holidays.isEmpty()) {
            CalendarLog.logInfo(TAG, "asyncLoadData is loaded");
            return;
        }

        String dirPath = context.getFilesDir().getPath();
        // Assigned on the calling thread before the task is queued, so loadDbData in the task
        // opens the path copyDB writes to.
        dbPath = dirPath + File.separator + "holiday_data.db";

        WeakReference<HolidayHelper> holidayHelperWeakReference = new WeakReference<>(this);
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public final void run() {
                // The task holds the helper only weakly and does nothing if it has been collected.
                HolidayHelper holidayHelper = holidayHelperWeakReference.get();
                if (null == holidayHelper) {
                    return;
                }

                // The copy must finish before the query, or loadDbData would open a file that is
                // not there yet on first launch.
                copyDB(dirPath, holidayHelper.context);
                // Rechecked on the pool thread because another load may have filled the table
                // after the check in asyncLoadData.
                if (holidayHelper.holidays.isEmpty()) {
                    holidayHelper.loadDbData();
                }
                loadHolidayConfig(holidayHelper);
            }
        });
    }


    private static void loadHolidayConfig(HolidayHelper helper) {
        if (null == helper.context) {
            CalendarLog.logWarn(TAG, "loadHolidayConfig context is null");
            return;
        }

        // Each map is filled only while empty, so a retry after a partial failure rebuilds just
        // the missing one.
        if (holidayIconMap.isEmpty() || holidayDetailLinks.isEmpty()) {
            AssetManager assetManager = helper.context.getAssets();
            InputStream input = null;
            try {
                input = assetManager.open("holiday_local_config.json");
                int size = input.available();
                byte[] buffer = new byte[size];
                input.read(buffer);

                String jsonString = new String(buffer, StandardCharsets.UTF_8);
                JSONObject jsonObject = new JSONObject(jsonString);
                if (holidayIconMap.isEmpty()) {
                    JSONObject iconsObj = jsonObject.getJSONObject("holidayIconMap");
                    Iterator<String> keys = iconsObj.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        holidayIconMap.put(key, iconsObj.getString(key));
                    }
                }
                if (holidayDetailLinks.isEmpty()) {
                    JSONObject linksObj = jsonObject.getJSONObject("holidayDetailLink");
                    Iterator<String> keys = linksObj.keys();
                    while (keys.hasNext()) {
                        final String key = keys.next();
                        // The stored link is not used raw: the yoyo_holiday_dp format string gets
                        // the JSON value and the holiday name as its two arguments.
                        String format = helper.context.getString(R.string.yoyo_holiday_dp, linksObj.getString(key), key);
                        holidayDetailLinks.put(key, format);
                    }
                }
                CalendarLog.logInfo(TAG, "loadHolidayLocalConfig,loaded successfully."
                        + " Icons: " + holidayIconMap.size()
                        + ", Links: " + holidayDetailLinks.size());
            } catch (Exception e) {
                // Any parse or read error leaves the maps as they were, empty or partly filled,
                // and a later call tries again.
                CalendarLog.logErrorWithException(TAG, "Failed to load holiday config", e);
            } finally {
                androidx.core.content.b_2.o(input);
            }
        }
    }

    /**
     * Looks up by exact key against the names loadDbData stored; returns null for empty input or
     * no match.
     */
    public HolidayEntity getHoliday(String date) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        synchronized (holidays) {
            return holidays.get(date);
        }
    }

    /**
     * 加载图标
     *
     * @param iconUrl 图标URL或资源名称
     */
    private void applyIcon(HwImageView imageView, String iconUrl) {
        if (TextUtils.isEmpty(iconUrl)) {
            return;
        }
        // The view is made visible before the image is resolved, so it stays visible even when no
        // resource is found.
        imageView.setVisibility(View.VISIBLE);
        if (!iconUrl.startsWith("http")) {
            // A value not starting with "http" is treated as a drawable name; getIdentifier gives
            // 0 when no such drawable exists, hence the check for a positive id.
            int resourceId = context.getResources().getIdentifier(
                    iconUrl, "drawable", context.getPackageName());
            if (resourceId > 0) {
                imageView.setImageResource(resourceId);
            } else {
                CalendarLog.logWarn(TAG, "Resource not found for icon: " + iconUrl);
            }
            return;
        }
        // Remote icons load only when this setting check passes; otherwise the view is left
        // visible with no new image.
        if (!CalendarHelper2.isSubscriptionAutoUpdateAgreed(context)) {
            CalendarLog.logWarn(TAG, "network is unavailable.");
            return;
        }
        // DiskCacheStrategy.ALL keeps both the downloaded source and the resized result on disk.
        Glide.with(context).load(iconUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
    }

    /**
     * 把assets中的假日DB拷贝到指定目录；已存储的DB版本号不低于当前版本时跳过
     *
     * @param folderPath DB所在目录
     */
    private static void copyDB(String folderPath, Context context) {
        if (null == context) {
            CalendarLog.logWarn(TAG, "copyDB context is null");
            return;
        }

        File file = null;
        FileOutputStream fos = null;
        InputStream is = null;

        try {
            //确保db不会超过10M
            file = new File(folderPath + File.separator + "holiday_data.db");
            if (file.exists()) {
                // 10485760 bytes is 10 MB; for an existing file this only logs and does not stop
                // the copy or skip.
                if (file.length() > 10485760L) {
                    CalendarLog.logWarn(TAG, "Existing file exceeds 10M limit");
                }
                // The stored version decides whether the file is kept: a value of 7 or more keeps
                // the file and returns, while anything lower, including the default 0, deletes it
                // and copies again.
                int versionFile = SubscriptionHelper.getInstance(context).getSettingInt(0, "holiday_db_version");
                if (versionFile < 7) {
                    boolean delete = file.delete();
                    if (!delete) {
                        CalendarLog.logError(TAG, "delete exists db file failed.");
                    }
                } else {
                    CalendarLog.logWarn(TAG, "sp db version:" + versionFile);
                    // A current file is kept as is, so a later asset change needs a higher version
                    // number here and at the write below.
                    return;
                }
            }

            File fileParent = new File(folderPath);
            if (!fileParent.exists()) {
                boolean mkdirs = fileParent.mkdirs();
                if (!mkdirs) {
                    CalendarLog.logError(TAG, "mk db dir failed.");
                }
            }

            is = context.getAssets().open("holiday_data.db");
            // The asset's size is checked before the output stream is opened, so an oversized
            // asset leaves no partly written file.
            if (is.available() > 10485760L) {
                CalendarLog.logWarn(TAG, "The database file exceeds 10M.");
                return;
            }
            // FileOutputStream truncates any file left behind by a failed delete, so the copy
            // still replaces it.
            fos = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) > 0) {
                fos.write(buffer, 0, len);
            }
            fos.flush();

            // The version is stored only after the whole copy is flushed; an exception before this
            // leaves the old value, so the next call copies again.
            SubscriptionHelper.getInstance(context).putIntSetting(7, "holiday_db_version");
        } catch (Exception e) {
            CalendarLog.logWarn(TAG, "copyDB error.");
        } finally {
            androidx.core.content.b_2.n(fos);
            androidx.core.content.b_2.o(is);
        }
    }

    public boolean jumpToPage(Context context, HolidayEntity holiday, long date, int position) {
        if (null == context) {
            // A null context falls back to the helper's own context.
            context = this.context;
        }

        String formatDate = HnUtils.getFormatDate(date);
        boolean networkAvailable = NetworkStateUtils.isNetworkAvailable(context);
        if (!networkAvailable) {
            CalendarLog.logWarn(TAG, "Need connect to network.");
            com.google.android.material.internal.c_2.showToast(R.string.connect_network_to_use);
            SubscriptionReporter.getInstance().reportServiceCardClick(context, "honor_sub_8", -1, position, formatDate);
            // Offline taps are reported with -1, show a toast and still return true.
            return true;
        }

        SubscriptionReporter.getInstance().reportServiceCardClick(context, "honor_sub_8", 1, position, formatDate);
        CalendarLog.logInfo(TAG, "jumpToPage,supplier:" + supplier);
        boolean ret = true;
        switch (supplier) {
            case "100":
                // For supplier "100" the deep link comes from the JSON config by holiday name; a
                // missing link or no activity to handle it falls back to openHolidayPage.
                String holidayLink = holidayDetailLinks.get(holiday.getName());
                if (!TextUtils.isEmpty(holidayLink)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(holidayLink));
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        CalendarLog.logErrorDetail(TAG, "tryStartHolidayInterface,activity not found");
                        ret = openHolidayPage(context, holiday, date);
                    }
                } else {
                    ret = openHolidayPage(context, holiday, date);
                }
                break;
            default:
                ret = openHolidayPage(context, holiday, date);
                break;
        }

        return ret;
    }

    private boolean openHolidayPage(Context context, HolidayEntity holiday, long date) {
        // The name and year are built as query fragments that start with "&", to be placed into
        // the default_sub_url format string.
        String nameAgr = "&name=" + holiday.getName();
        String yearAgr = "&year=" + SubscriptionUtils.formatMillis(date, "yyyy");

        String holidayUrl = null;
        String dateAgr;
        if (this.context != null) {
            // Entries in the "节气" category open the monthly solar-term page with a full yyyy-MM-dd
            // date; every other category opens the holiday page with name and year.
            if ("节气".equals(holiday.getCategory())) {
                dateAgr = "&date=" + SubscriptionUtils.formatMillis(date, "yyyy-MM-dd");
                holidayUrl = this.context.getString(R.string.default_sub_url,
                        "/jieqi-month/index?from=honor_jq&dark=1", dateAgr);
            } else {
                holidayUrl = this.context.getString(R.string.default_sub_url,
                        "/holiday-month/index?from=honor_jr", nameAgr + yearAgr);
            }
        }
        // The result of this call decides what jumpToPage returns on the generic path.
        return CalendarHelper.loadUrlWithHoliday(context, holidayUrl, holiday.getName(), date, holiday.getCategory());
    }

    public void loadDbData() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            // A missing or unreadable file throws here; the catch logs it and the table stays as
            // it was.
            db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
            if (null == db || !db.isOpen()) {
                return;
            }

            cursor = db.query(
                    "holiday",
                    new String[]{"name", "description", "category", "icon", "color"},
                    null, null, null, null, null);

            // getColumnIndexOrThrow fails the whole load if any of the five columns is missing,
            // rather than loading partial rows.
            int nameIndex = cursor.getColumnIndexOrThrow("name");
            int descIndex = cursor.getColumnIndexOrThrow("description");
            int categoryIndex = cursor.getColumnIndexOrThrow("category");
            int colorIndex = cursor.getColumnIndexOrThrow("color");
            int iconIndex = cursor.getColumnIndexOrThrow("icon");
            while (cursor.moveToNext()) {
                String name = cursor.getString(nameIndex);
                String describe = cursor.getString(descIndex);
                String category = cursor.getString(categoryIndex);
                int type = cursor.getInt(colorIndex);
                String iconName = cursor.getString(iconIndex);
                HolidayEntity.LineColor color;
                // The color column maps 1 to RED, 2 to YELLOW and 3 to GREEN; any other value,
                // including 0 for a null column, becomes BLANK.
                switch (type) {
                    case 1:
                        color = HolidayEntity.LineColor.RED;
                        break;
                    case 2:
                        color = HolidayEntity.LineColor.YELLOW;
                        break;
                    case 3:
                        color = HolidayEntity.LineColor.GREEN;
                        break;
                    default:
                        color = HolidayEntity.LineColor.BLANK;
                        break;
                }
                HolidayEntity holidayEntity = new HolidayEntity(name, describe, iconName, category, color);
                synchronized (holidays) {
                    // Rows are keyed by name, so a later row with the same name replaces an
                    // earlier one.
                    holidays.put(name, holidayEntity);
                }
            }
        } catch (Exception e) {
            CalendarLog.logErrorWithException(TAG, "loadDbData error.", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 加载假期图标
     *
     * @param icon 图标URL或资源名称
     * @param holidayName 假期名称，用于查找本地图标资源
     */
    public void loadImageIcon(HwImageView imageView, String icon, String holidayName) {
        if (null == imageView || null == context) {
            return;
        }
        // Icons are suppressed entirely in the inward-folded mode.
        if (ValmeBexUtil.isInwardFolded()) {
            CalendarLog.logInfo(TAG, "isVerticalInwardFoldMainMode no icon show ");
            return;
        }

        Context contextFromView = imageView.getContext();
        if (null == contextFromView) {
            return;
        }
        // Skips views whose activity is finishing or destroyed, so no image is set on a screen
        // that is being torn down.
        if ((contextFromView instanceof Activity) && (((Activity) contextFromView).isDestroyed() || ((Activity) contextFromView).isFinishing())) {
            return;
        }

        switch (supplier) {
            case "1":
                applyIcon(imageView, icon);
                break;
            case "100":
                // For supplier "100" the icon comes from the local config by holiday name and the
                // icon argument is ignored; the view is shown even when the name has no mapping.
                if (!TextUtils.isEmpty(holidayName)) {
                    imageView.setVisibility(View.VISIBLE);
                    String resId = holidayIconMap.get(holidayName);
                    if (TextUtils.isEmpty(resId)) {
                        CalendarLog.logWarn(TAG, "loadImageIcon, resource name is null for " + holidayName);
                    } else {
                        int resourceId = context.getResources().getIdentifier(
                                resId, "drawable", context.getPackageName());
                        if (resourceId > 0) {
                            imageView.setImageResource(resourceId);
                        } else {
                            CalendarLog.logWarn(TAG, "Resource not found for icon: " + resId);
                        }
                    }
                }
                break;
            default:
                applyIcon(imageView, icon);
        }
    }


    /**
     * 重新DB数据
     */
    public void reloadDbData() {
        // The preset path comes from the subscription config; a missing value or file leaves the
        // current table and dbPath untouched.
        String filePath = SubConfigHelper.getInstance().getHolidayConfig().getPresetFilePath();
        if (TextUtils.isEmpty(filePath)) {
            CalendarLog.logWarn(TAG, "reloadDbData filePath is null");
            return;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            CalendarLog.logWarn(TAG, "reloadDbData file not exists");
            return;
        }

        // dbPath changes before loading, so later loadDbData calls also read the preset file.
        dbPath = filePath;
        if (!holidays.isEmpty()) {
            synchronized (holidays) {
                // The table is emptied before reloading so rows missing from the new file do not
                // remain.
                holidays.clear();
            }
        }
        loadDbData();
    }

    /**
     * 设置假期第三方供应商
     */
    public void setSupplier(String supplier) {
        CalendarLog.logInfo(TAG, "setSupplier:" + supplier);
        // Takes effect on the next jumpToPage or loadImageIcon call; nothing already shown is
        // refreshed.
        this.supplier = supplier;
    }
}

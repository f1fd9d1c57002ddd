/*
 * Keeps process-wide, bounded LruCache maps of festival decorations keyed by yyyyMMdd day strings:
 * per-day backgrounds, per-day icons, the festival id of each day, and the views each festival id
 * may appear in. getDateRange produces the day keys. updateFestivalBackgrounds,
 * updateFestivalIcons and updateSupportedViews fill the caches, and getBackground and
 * getFestivalIcon only read them. The getters return nothing until the matching update has run for
 * that day. Before reading, both getters check the decoration preference, the fold state, the
 * region and the locale. isInFestivalRange derives a day span from the cached keys, and
 * handleHolidayEvent separately routes a tapped holiday event to HolidayHelper.
 */
package com.hihonor.calendar.subscription.theme;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.LruCache;
import android.util.Pair;

import com.android.calendar.CalendarController;
import com.android.calendar.hap.subscription.SubscriptionUtils;
import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.subscription.bean.HolidayEntity;

import subscription.helper.HolidayHelper;

import app.common.CommonUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

/**
 * 节日日历配置管理类，负责管理节日主题时间、图标、背景等配置信息
 */
public final class FestivalThemeConfig {
    
    // 使用相同的标签前缀常量
    private static final String TAG_PREFIX = "AppFestivalThemeConfig";

    // 日历背景图像：Date + night/light + Drawable
    private static final LruCache<String, Map<String, Drawable>> backgroundCache = new LruCache<>(50);

    // 日历节日图标：Date + device + Drawable
    private static final LruCache<String, Map<String, Drawable>> iconCache = new LruCache<>(50);

    // 日历节日显示视图：ID +列表
    private static final LruCache<String, List<String>> supportedViewsCache = new LruCache<>(50);

    // 日期对应的节日ID：Date + ID
    private static final LruCache<String, String> dateFestivalIds = new LruCache<>(100);

    /**
     * 清空缓存
     */
    public static void clearCaches(){
        // After this call, both getters return no decoration and isInFestivalRange returns false
        // until the update methods are run again.
        backgroundCache.evictAll();
        iconCache.evictAll();
        supportedViewsCache.evictAll();
        dateFestivalIds.evictAll();
    }


    /**
     * 生成日期范围字符串列表（yyyyMMdd格式）
     * @param startDate 开始日期，格式：yyyyMMdd
     * @param endDate 结束日期，格式：yyyyMMdd
     * @return 日期字符串列表
     */
    public static ArrayList getDateRange(String startDate, String endDate) {
        // The raw list holds only String entries, and the update methods in this class cast it
        // back to ArrayList<String>.
        ArrayList dateList = new ArrayList();

        try {
            // formatDate uses the same pattern and locale, so the strings produced here match the
            // keys looked up by getBackground and getFestivalIcon.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
            Date start = sdf.parse(startDate);
            Date end = sdf.parse(endDate);

            Calendar cal = Calendar.getInstance();
            cal.setTime(start);

            // Both ends are inclusive: a range from the 1st to the 3rd of a month yields three
            // entries. If the end is before the start the loop never runs, and a parse failure
            // returns whatever was collected so far.
            while (!cal.getTime().after(end)) {
                String dateStr = sdf.format(cal.getTime());
                dateList.add(dateStr);
                cal.add(Calendar.DAY_OF_MONTH, 1);
            }
        } catch (Exception e) {
            CalendarLog.logErrorWithException(TAG_PREFIX,"Error generating date range", e);
        }

        return dateList;
    }

    /**
     * 格式化日期
     * @param date 日期对象
     * @return 格式化后的日期字符串，格式：yyyyMMdd
     */
    public static String formatDate(CalendarTime date) {
        SimpleDateFormat currentYearFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // The instant is converted in the default time zone, so the key names the local calendar
        // day of that moment.
        return currentYearFormat.format(new Date(date.toMillis()));
    }

    /**
     * 从缓存获取背景图片
     * @param date 日历显示日期
     * @param configuration 当前配置
     * @return 缓存的背景图片Drawable，如果不存在则返回null
     */
    public static Drawable getBackground(CalendarTime date, Configuration configuration) {

        // The current festival only supplies the default value of the decoration preference; with
        // no current festival the default is on.
        FestivalThemeBean.FestivalDetail festivalDetail = ThemeConfigManager.getInstance(CommonUtils.getAppContext()).getCurrentFestivalDetail();

        // 日历设置中，节日开关
        boolean isSolarFestivalDefaultOn = festivalDetail == null || festivalDetail.isSwitchDefaultOn();
        // Only Chinese-locale users are gated by the preference; other locales skip this check and
        // go on to the region test.
        if(CalendarUtils.isChineseLocale(CommonUtils.getAppContext()) && !CalendarHelper2.getBooleanPreference(CommonUtils.getAppContext(),
                "preferences_shows_festival_decoration", isSolarFestivalDefaultOn)){
            return null;
        }

        // 内折状態のMonth画面でも背景が表示されない
        if (ValmeBexUtil.isInwardFolded()) {
            return null;
        }

        // 背景のMap取得
        if(CalendarHelper2.isInChina()){
            // Outside the region, or when neither the Chinese locale nor holiday-icon display
            // applies, control falls through to null.
            if (CalendarUtils.isChineseLocale(CommonUtils.getAppContext())
                    || SubscriptionUtils.isShowHolidayIcon(CommonUtils.getAppContext())) {
                String strDate = formatDate(date);
                // Cacheから取得
                Map<String, Drawable> map = backgroundCache.get(strDate);
                // A cache miss returns null instead of loading anything, so a background appears
                // only after updateFestivalBackgrounds has stored that day.
                if (null != map) {
                    // Only UI_MODE_NIGHT_YES selects the night drawable; any other night bits,
                    // including undefined, select light.
                    boolean isNight = (configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
                    String key = isNight ? "night" : "light";
                    return map.get(key);
                }
            }
        }


        return null;
    }

    /**
     * 从缓存中获取指定日期的节日图标
     * @param type 显示日历类型，格式：phone/pad/icon
     * @param date 日历显示日期
     * @param businessName 当前视图名称，需在节日支持的视图列表中
     * @return Pair：是否显示图标，以及图标Drawable（不显示时为null）
     */
    public static Pair getFestivalIcon(String type, CalendarTime date, String businessName) {

        // Returns a raw Pair of Boolean and Drawable, whose first value is true only when a
        // non-null icon comes back. The preference, fold and region gates mirror getBackground.
        FestivalThemeBean.FestivalDetail festivalDetail = ThemeConfigManager.getInstance(CommonUtils.getAppContext()).getCurrentFestivalDetail();

        // 日历设置中，节日开关
        boolean isSolarFestivalDefaultOn = festivalDetail == null || festivalDetail.isSwitchDefaultOn();
        if(CalendarUtils.isChineseLocale(CommonUtils.getAppContext()) && !CalendarHelper2.getBooleanPreference(CommonUtils.getAppContext(),
                "preferences_shows_festival_decoration", isSolarFestivalDefaultOn)){
            return new Pair(false, null);
        }

        // 内折状態のMonth画面でも背景が表示されない
        if (ValmeBexUtil.isInwardFolded()) {
            return new Pair(false, null);
        }

        // アイコンのMap取得
        if(CalendarHelper2.isInChina()){
            if (CalendarUtils.isChineseLocale(CommonUtils.getAppContext())
                    || SubscriptionUtils.isShowHolidayIcon(CommonUtils.getAppContext())) {
                // The phone and pad cards need holiday-icon display even under the Chinese locale,
                // while other types such as icon only need the outer condition.
                if (TextUtils.equals(type, "phone") || TextUtils.equals(type, "pad")) {
                    // phone/pad は法定休日アイコン表示が有効な場合のみアイコンを表示可能
                    if (!SubscriptionUtils.isShowHolidayIcon(CommonUtils.getAppContext())) {
                        return new Pair(false, null);
                    }
                }
                String strDate = formatDate(date);
                // Cacheから取得
                Map<String, Drawable> map = iconCache.get(strDate);
                // The type must equal one of the map keys written by updateFestivalIcons: phone,
                // pad, icon or icon_anim.
                if (null != map && map.containsKey(type)) {

                    // Views are filtered only when the day has a festival id from
                    // updateFestivalBackgrounds and that id has a non-empty view list; otherwise
                    // every businessName is allowed.
                    String id = dateFestivalIds.get(strDate);

                    if (id != null) {
                        List<String> supportedViews = supportedViewsCache.get(id);
                        if (supportedViews != null && !supportedViews.isEmpty()) {
                            if (!supportedViews.contains(businessName)) {
                                return new Pair(false, null);
                            }
                        }
                    }

                    Drawable icon = map.get(type);
                    // containsKey can be true while the stored value is null, because card entries
                    // are written even when decoding failed. That case ends in (false, null).
                    if (icon != null) {
                        return new Pair(true, icon);
                    }
                }

            }
        }


        return new Pair(false, null);
    }

    /**
     * 检查给定日期是否在节日缓存文件范围内
     * @param date CalendarTime 当前日期
     * @return 如果日期在缓存范围内返回true，否则返回false
     */
    public static boolean isInFestivalRange(CalendarTime date) {
        // 合并两个缓存的键，计算实际日期范围
        String[] actualRange = getActualDateRangeFromKeys();
        
        // With both caches empty there is no span, so every date is outside.
        if (actualRange == null) {
            return false;
        }
        
        String currentDate = formatDate(date);
        String startDate = actualRange[0];
        String endDate = actualRange[1];
        
        // Keys are fixed-width, so string order is date order. Any day between the smallest and
        // largest key counts as inside even without its own entry. With keys for two separate
        // festivals, for example, the gap between them is in range.
        return currentDate.compareTo(startDate) >= 0 && currentDate.compareTo(endDate) <= 0;
    }
    
    /**
     * 从当前key集合计算实际日期范围
     * @return 包含开始日期和结束日期的数组，如果没有key则返回null
     */
    private static String[] getActualDateRangeFromKeys() {
        // 合并两个缓存的key，排除重复的值
        TreeSet<String> keySet = new TreeSet<>();
        // snapshot copies the entries, so reading them does not change LRU access order. The
        // TreeSet sorts the keys and merges days present in both caches.
        keySet.addAll(iconCache.snapshot().keySet());
        keySet.addAll(backgroundCache.snapshot().keySet());
        
        if (keySet.isEmpty()) {
            return null;
        }
        
        // 计算实际的最小和最大日期
        String startDate = keySet.iterator().next();
        // The iterator's first element is the smallest key, and the loop leaves endDate at the
        // last one, which is the largest.
        String endDate = startDate;
        for (String key : keySet) {
            endDate = key;
        }
        
        return new String[]{startDate, endDate};
    }
    /**
     * 处理节假日事件，跳转到节假日页面
     * @param data 事件
     * @param context 上下文
     * @param isSystemCalendar 是否为系统日历
     * @return 跳转成功返回true
     */
    public static boolean handleHolidayEvent(Event data,Context context,boolean isSystemCalendar) {
        String country = data.getCountry();
        // For a non-system calendar, an event with no country is treated as CN.
        if (!isSystemCalendar && TextUtils.isEmpty(country)) {
            country = "CN";
        }
        // Non-system events need the CN country, matched case-insensitively; system-calendar
        // events depend on the holiday-icon setting instead.
        if ((!isSystemCalendar && "CN".equalsIgnoreCase(country))||(isSystemCalendar && SubscriptionUtils.isShowHolidayIcon(context))) {
            // The holiday is looked up by the event title, and no match returns false without
            // jumping.
            HolidayEntity holidayEntity = HolidayHelper.getInstance(context).getHoliday(data.getTitle());
            if (null != holidayEntity) {
                boolean isSuccessJumpPage = HolidayHelper.getInstance(context).jumpToPage(context, holidayEntity, data.getSelectMillis(), data.getPosition());
                if(isSuccessJumpPage){
                    // The saved controller value is cleared only when the jump succeeded.
                    CalendarController.setSaveDataValue(null);
                }
                return isSuccessJumpPage;
            }
        }
        return false;
    }

    /**
     * 更新节日背景图缓存
     * @param themeId Theme ID
     * @param dateRange Date list
     * @param iconDrawable Light background
     * @param iconDrawableNight Night background
     */
    public static void updateFestivalBackgrounds(String themeId, ArrayList dateRange, Drawable iconDrawable, Drawable iconDrawableNight) {
       // An empty range only logs and leaves every cache unchanged.
       if(dateRange.isEmpty()) {
            CalendarLog.logWarn(TAG_PREFIX, "updateFestivalBackgrounds: festivalId or dateList is null/empty, festivalId=".concat(themeId));
            return; 
       }

        // Every day gets a new map holding the same two drawables, and an existing entry for that
        // day is replaced, so the last festival written wins. backgroundCache holds 50 entries, so
        // a 60-day range keeps backgrounds only for the 50 most recently put days.
        for(String date : (ArrayList<String>)dateRange){
            if (date == null || date.isEmpty()) {
                CalendarLog.logWarn(TAG_PREFIX, "updateFestivalBackgrounds: skip null/empty date");
                continue;
            }
            Map dateBackgroundsMap = new HashMap();
            dateBackgroundsMap.put("light", iconDrawable);
            dateBackgroundsMap.put("night", iconDrawableNight);
            
            // 更新 FESTIVALS_BG Cache，使用日期作为key
            backgroundCache.put(date, dateBackgroundsMap);
        }
        
        // The logged count is the full range size, including skipped empty dates.
        CalendarLog.logInfo(TAG_PREFIX, "Updated FESTIVALS_BG with " + dateRange.size() + " dates for festival: " + themeId);

        for(String date : (ArrayList<String>)dateRange){
            if (date == null || date.isEmpty()) {
                continue;
            }
            // This day-to-id link is what getFestivalIcon uses to find supported views, so themeId
            // must match the id given to updateSupportedViews. With room for 100 entries, it can
            // outlive evicted backgrounds.
            dateFestivalIds.put(date, themeId);
        }
    }

    /**
     * 更新节日图标缓存
     * @param festivalId Festival ID
     * @param dateRange Date list
     */
    public static void updateFestivalIcons(String festivalId, ArrayList dateRange) {
        if(dateRange.isEmpty()) {
            CalendarLog.logWarn(TAG_PREFIX, "updateFestivalIcons: festivalId or dateList is null/empty, festivalId=".concat(festivalId));
            return;
        }

        // 预取主图标和动画图标
        FestivalResourceManager festivalResourceManager = FestivalResourceManager.getInstance(CommonUtils.getAppContext());
        // The main and animation icons belong to the festival, so they are resolved once and
        // shared by every day's map; cards belong to single days and are resolved inside the loop.
        File mainIconFile = festivalResourceManager.getDateIconFile(festivalId, "main_icon");
        File animIconFile = festivalResourceManager.getDateIconFile(festivalId, "animation_icon");
        FestivalResourceManager mgr = FestivalResourceManager.getInstance(CommonUtils.getAppContext());

        Drawable cachedMainIcon = null;
        Drawable cachedAnimIcon = null;

        if (mainIconFile != null && mainIconFile.exists()) {
            String mainPath = mainIconFile.getPath();
            // The resource manager's cache, keyed by file path, is checked first and the file is
            // decoded only on a miss. A failed decode is not cached, so it is tried again on the
            // next call.
            cachedMainIcon = mgr.getCachedDrawable(mainPath);
            if (cachedMainIcon == null) {
                cachedMainIcon = Drawable.createFromPath(mainPath);
                if (cachedMainIcon != null) {
                    mgr.cacheDrawable(mainPath, cachedMainIcon);
                }
            }
        }

        if (animIconFile != null && animIconFile.exists()) {
            String animPath = animIconFile.getPath();
            cachedAnimIcon = mgr.getCachedDrawable(animPath);
            if (cachedAnimIcon == null) {
                cachedAnimIcon = Drawable.createFromPath(animPath);
                if (cachedAnimIcon != null) {
                    mgr.cacheDrawable(animPath, cachedAnimIcon);
                }
            }
        }

        for(String date : (ArrayList<String>)dateRange){
            if (date == null || date.isEmpty()) {
                CalendarLog.logWarn(TAG_PREFIX, "updateFestivalIcons: skip null/empty date");
                continue;
            }

            // Days that already have an icon map keep it, unlike backgrounds. A later festival
            // covering the same day leaves its icons unchanged until clearCaches empties the
            // cache.
            Map dateIconsMap = (Map) iconCache.get(date);
            // 如果缓存中存在则不用处理
            if(dateIconsMap != null){
                continue;
            } else {
                dateIconsMap = new HashMap();
            }

            // 主图标和动画图标（复用预取结果）
            if (cachedMainIcon != null) {
                dateIconsMap.put("icon", cachedMainIcon);
            }
            if (cachedAnimIcon != null) {
                dateIconsMap.put("icon_anim", cachedAnimIcon);
            }

            // phone card
            File phoneCardFile = festivalResourceManager.getDateCardFile(festivalId,date,"month_card_phone");
            // Without a phone card file the phone key is absent, so getFestivalIcon returns
            // (false, null) for type phone on that day.
            if(phoneCardFile != null && phoneCardFile.exists()) {
                String phonePath = phoneCardFile.getPath();
                Drawable cached = mgr.getCachedDrawable(phonePath);
                if (cached == null) {
                    cached = Drawable.createFromPath(phonePath);
                    if (cached != null) {
                        mgr.cacheDrawable(phonePath, cached);
                    }
                }
                dateIconsMap.put("phone", cached);
            }

            // pad card
            File padCardFile = festivalResourceManager.getDateCardFile(festivalId,date,"month_card_pad");
            // The pad card follows the same lookup and decode path as the phone card, including
            // storing the key even when decoding returned null.
            if(padCardFile != null && padCardFile.exists()) {
                String padPath = padCardFile.getPath();
                Drawable cached = mgr.getCachedDrawable(padPath);
                if (cached == null) {
                    cached = Drawable.createFromPath(padPath);
                    if (cached != null) {
                        mgr.cacheDrawable(padPath, cached);
                    }
                }
                dateIconsMap.put("pad", cached);
            }

            // 更新 SOLAR_FESTIVALS Cache，使用日期作为key
            iconCache.put(date, dateIconsMap);
        }
       
        // The logged count is the whole range, including skipped and already cached days.
        CalendarLog.logInfo(TAG_PREFIX, "Updated SOLAR_FESTIVALS with " + dateRange.size() + " dates for festival: " + festivalId);
    }

    /**
     * 更新节日对应的日历视图缓存
     * @param festivalId Festival ID
     * @param supportedViews List of Supported Views
     */
    public static void updateSupportedViews(String festivalId, List<String> supportedViews) {
        // Null or empty lists are ignored, leaving any earlier list for that id in place. A
        // missing list means no restriction in getFestivalIcon, so an empty list cannot be used to
        // lift a restriction.
        if(supportedViews == null || supportedViews.isEmpty()) return;

        // A copy is stored, so later changes to the caller's list do not affect the cache.
        supportedViewsCache.put(festivalId, new ArrayList<String>(supportedViews));

        CalendarLog.logInfo(TAG_PREFIX, "Updated supported views for festival: " + festivalId + ", views: " + supportedViews);
    }


}

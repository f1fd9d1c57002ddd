/*
 * Manages festival and month-prompt theme resources on disk under the app's files directory. Zip
 * packages kept in SubOpsCfg/theme/cloudZips are extracted into SubOpsCfg/theme/res/festivalTheme
 * or SubOpsCfg/theme/res/monthTheme. The resulting lists of relative file paths drive loading
 * drawables and date ranges into FestivalThemeConfig and DatePromptConfig. A lazily created
 * singleton holds the application context, while a static DrawablePool shares cached drawables
 * across the whole process. Festival refresh and month-prompt refresh both follow the same
 * pattern: check the stored end date, clear files and zips when it has passed, otherwise apply the
 * resources already extracted.
 */
package com.hihonor.calendar.subscription.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.cache.DrawablePool;
import app.cache.UpdateNotifier;
import app.helper.CommonUtils;

import com.android.calendar.configuration.dateprompt.DatePromptConfig;
import com.android.calendar.configuration.dateprompt.PromptConfigData;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.GsonUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class FestivalResourceManager {
    private static final String TAG = "lff FestivalResourceManager";

    /**
     * Static, so every caller shares one pool that outlives any single instance; cacheDrawable and
     * loadMonthStartIcon write into it, keyed by path.
     */
    private static final DrawablePool drawableCache = new DrawablePool();
    /**
     * volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed instance.
     */
    private static volatile FestivalResourceManager instance;

    /**
     * Used to resolve getFilesDir() and the display density; every resource path built in this
     * class is relative to the files directory.
     */
    private final Context context;

    // 路径常量
    private static final String appBackgroundDir =
            File.separator + "app_background/";
    /**
     * Each directory constant starts with File.separator and ends with '/', so joining with a
     * festival id gives, on Android, 'f1/app_background/xhdpi/light.webp' for festival 'f1'.
     */
    private static final String dateCardsDir = File.separator + "date_cards/";
    private static final String dateIconsDir = File.separator + "date_icons/";

    /**
     * The context is used only on the first call that creates the instance; later calls return
     * that instance whatever context they pass.
     */
    public static FestivalResourceManager getInstance(Context context) {
        if (instance == null) {
            synchronized (FestivalResourceManager.class) {
                if (instance == null) {
                    instance = new FestivalResourceManager(context);
                }
            }
        }
        return instance;
    }

    private FestivalResourceManager(Context context) {
        new Handler(Looper.getMainLooper());
        // Keeps the application context rather than the caller's, so the long-lived singleton does
        // not hold on to an Activity.
        this.context = context.getApplicationContext();
    }
    /**
     * 根据路径缓存Drawable
     * @param path
     * @param drawable
     */
    public static void cacheDrawable(String path, Drawable drawable) {
        drawableCache.putDrawable(path, drawable);
    }

    /**
     * 根据缓存 获取Drawable
     * @param path
     * @return
     */
    public static Drawable getCachedDrawable(String path) {
        return drawableCache.getDrawable(path);
    }

    /**
     * 将cacheDir下的指定压缩包解压到前缀路径
     *
     * @param zipFileName 压缩包在cacheDir下的文件名
     * @param targetDirPrefix 解压到的目标路径前缀，如 SubOpsCfg/theme/res/test
     * @return 是否全部解压成功
     */
    public static boolean extractZip(Context context, String zipFileName, String targetDirPrefix) {
        FileInputStream fis = null;
        try {
            // Zips are always read from filesDir/SubOpsCfg/theme/cloudZips, and the target is also
            // resolved against filesDir, so targetDirPrefix must be a relative path.
            final File cacheDir = new File(context.getFilesDir()
                    + File.separator
                    + "SubOpsCfg/theme/cloudZips");
            File zipFile = new File(cacheDir, zipFileName);
            // A missing entry or a directory with that name returns false before any stream is
            // opened, leaving nothing for the finally block to close.
            if (!zipFile.exists() || !zipFile.isFile()) {
                return false;
            }
            fis = new FileInputStream(zipFile);
            File targetDir = new File(context.getFilesDir(), targetDirPrefix);
            // The target tree is created on demand; if mkdirs fails the method returns false and
            // the finally block still closes the stream opened above.
            if (!targetDir.exists()) {
                if (!targetDir.mkdirs()) {
                    return false;
                }
            }
            // The result of CommonUtils.extractZipStream is returned as is; the stream is closed
            // in the finally block only after extraction returns.
            return CommonUtils.extractZipStream(fis, targetDir);
        } catch (IOException e) {
            // An IOException from opening the stream or from extraction is logged and reported as
            // false rather than thrown.
            CalendarLog.logErrorWithException(TAG, "Failed to extract ZIP from cache: " + zipFileName, e);
            return false;
        } finally {
            closeQuietly(fis);
        }
    }

    /**
     * Accepts null and logs instead of throwing, so a failed close cannot replace the result
     * already chosen by extractZip.
     */
    private static void closeQuietly(FileInputStream fis) {
        if (fis != null) {
            try {
                fis.close();
            } catch (IOException e) {
                CalendarLog.logWarnWithException(TAG, "Failed to close stream", e);
            }
        }
    }

    /**
     * Depth-first walk that appends the path of each regular file relative to baseDir; directories
     * themselves are never added. A directory whose listFiles returns null is skipped without
     * error.
     */
    private static void collectRelativePaths(File baseDir, File currentDir, ArrayList fileList) {
        File[] files = currentDir.listFiles();
        if (files == null) {
            return;
        }

        for (File file : files) {
            if (file.isDirectory()) {
                collectRelativePaths(baseDir, file, fileList);
            } else {
                fileList.add(getRelativePath(baseDir, file));
            }
        }
    }

    /**
     * Compares canonical paths so links and '..' segments are resolved before the prefix test.
     * Example: base /data/files/res and file /data/files/res/a/b.webp give 'a/b.webp', the +1
     * dropping the separator. A file outside base, or any exception, yields an empty string, which
     * the caller still adds to the list.
     */
    private static String getRelativePath(File baseDir, File file) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(basePath)
                    ? filePath.substring(basePath.length() + 1)
                    : "";
        } catch (Exception e) {
            CalendarLog.logWarnDetail(TAG, "getRelativePath failed");
            return "";
        }
    }

    /**
     * 查询path目录下的所有文件
     * @param context
     * @param path
     * @return
     */
    public static ArrayList listRelativeFiles(Context context, String path) {
        // Returns an empty list when the path is absent or is a plain file, so callers test
        // isEmpty rather than null.
        File baseDir = new File(context.getFilesDir(), path);
        ArrayList fileList = new ArrayList<>();
        if (baseDir.exists() && baseDir.isDirectory()) {
            collectRelativePaths(baseDir, baseDir, fileList);
        }
        return fileList;
    }

    /**
     * Picks the festival to show and applies its resources. Returns before the expiry check change
     * nothing; once the festival counts as expired, its caches, folder and calendar zips are
     * removed even if no replacement festival exists.
     */
    public void refreshFestivalMap() {
        CalendarLog.logInfoDetail(TAG, "updateFestivalMapFromFiles begin");

        final ThemeConfigManager manager = ThemeConfigManager.getInstance(context);

        FestivalThemeBean.FestivalDetail oldFestival = manager.getCurrentFestivalDetail();
        // Its festival list is searched later for the entry whose date ranges, supported views and
        // id are applied.
        FestivalThemeBean mergedBean = manager.getFestivalBean("updateFestival");

        if (oldFestival == null || mergedBean == null || mergedBean.getFestivals() == null || mergedBean.getFestivals().isEmpty()) {
            CalendarLog.logWarnDetail(TAG, "updateFestivalMapFromFiles No valid festival theme found");
            return;
        }

        String oldId = oldFestival.getId();
        String startTime = oldFestival.getThemeStartDate();
        String endTime = oldFestival.getThemeEndDate();
        String packagePath = oldFestival.getPackageUrl();
        // All four fields must be non-empty: the end date drives the expiry test and the id drives
        // clearing and matching, so incomplete data stops the refresh without touching files.
        if (TextUtils.isEmpty(oldId) || TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime) || TextUtils.isEmpty(packagePath)){
            CalendarLog.logWarnDetail(TAG, "festival theme json error");
            return;
        }

        String endDate = oldFestival.getThemeEndDate();
        // A second bean, fetched with 'festival Expired', supplies the replacement chosen by
        // FestivalConfigHelper.getEarliestActiveFestival when the current festival has ended.
        FestivalThemeBean festivalOldData = manager.getFestivalBean("festival Expired");
        FestivalThemeBean.FestivalDetail nextFestival = null;
        if (festivalOldData != null && festivalOldData.getFestivals() != null) {
            nextFestival = FestivalConfigHelper.getEarliestActiveFestival(festivalOldData.getFestivals());
        }

        // Starts as true, so an end date that fails to parse is handled as expired and its
        // resources are cleared.
        boolean isExpired = true;
        try {
            // Formatting today and parsing it back drops the time of day, so only dates are
            // compared: an end date equal to today is not after it and stays active, and it
            // expires from the next day.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            String currentDateStr = sdf.format(new Date());
            Date currentDate = sdf.parse(currentDateStr);
            Date endDateObj = sdf.parse(endDate);
            isExpired = currentDate.after(endDateObj);
        } catch (Exception e) {
            CalendarLog.logErrorWithException(TAG, "Failed to parse end date: " + endDate, e);
        }

        // On expiry the old festival's resources are cleared first; the replacement is then saved
        // through saveFestivalDetail under the key from getFestivalConfigJson and becomes the id
        // to match below.
        if (isExpired) {
            clearFestivalResources(oldFestival.getId());
            if (nextFestival == null) {
                CalendarLog.logWarnDetail(TAG, "updateFestivalMapFromFiles No valid festival theme found");
                return;
            }
            CalendarLog.logWarnDetail(TAG, "updateFestivalMapFromFiles nextFestival: " + nextFestival.getId());
            oldFestival = nextFestival;
            saveFestivalDetail(manager.getFestivalConfigJson(), oldFestival);
        }

        FestivalThemeBean.FestivalDetail matchedFestival = null;
        String targetId = oldFestival.getId();

        // Linear search by id where the first equal entry wins if ids repeat; an empty targetId
        // never matches anything.
        for (FestivalThemeBean.FestivalDetail festival : mergedBean.getFestivals()) {
            if (!TextUtils.isEmpty(targetId) && targetId.equals(festival.getId())) {
                matchedFestival = festival;
                break;
            }
        }

        if (matchedFestival == null) {
            CalendarLog.logWarnDetail(TAG, "updateFestivalMapFromFiles No matching festival id: " + targetId);
            return;
        }

        // Lists the whole festivalTheme tree rather than one festival's folder; findBackgroundFile
        // and getFestivalFile narrow by festival id later.
        final ArrayList files = listRelativeFiles(context, "SubOpsCfg/theme/res/festivalTheme");
        CalendarLog.logInfo(TAG, "updateFestivalMapFromFiles files count: " + files.size());

        if (files.isEmpty()) {
            CalendarLog.logWarnDetail(TAG, "updateFestivalMapFromFiles No files found");
            return;
        }

        applyFestivalResources(mergedBean, matchedFestival, files);
        CalendarLog.logWarnDetail(TAG, "updateFestivalMapFromFiles Festival map updated successfully for: " + targetId);
    }

    /**
     * Loads backgrounds, supported views and icon dates for one festival from the listed relative
     * paths. Any exception, including one from getCanonicalPath, is logged and ends the method, so
     * any steps still pending (views, icons) are skipped.
     */
    private void applyFestivalResources(FestivalThemeBean mergedBean, FestivalThemeBean.FestivalDetail festival, ArrayList files) {
        try {
            if (mergedBean.getFestivals() == null || mergedBean.getFestivals().isEmpty()) {
                CalendarLog.logWarn(TAG, "No festival config res ");
                return;
            }

            // 获取 appBackground 日期范围，若为空则使用主题日期范围
            String appBgStartDate = festival.getAppBackgroundStartDate();
            String appBgEndDate = festival.getAppBackgroundEndDate();
            String themeStartDate = festival.getThemeStartDate();
            String themeEndDate = festival.getThemeEndDate();
            new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());

            // 优先使用 appBackground 的日期范围
            String selectedStartDate = appBgStartDate;
            String selectedEndDate = appBgEndDate;

            // Falls back when a background date is null or empty.
            if (TextUtils.isEmpty(selectedStartDate) || TextUtils.isEmpty(selectedEndDate)) {
                CalendarLog.logWarn(TAG, "Background date range is empty : " + festival.getId() + ", using theme range");
                selectedStartDate = themeStartDate;
                selectedEndDate = themeEndDate;
            }

            // Null or empty values reach here only when the theme range is missing too, because
            // the fallback above replaces both bounds together.
            if (selectedStartDate == null || selectedEndDate == null || selectedStartDate.isEmpty()
                    || selectedEndDate.isEmpty()) {
                CalendarLog.logWarn(TAG, "Still no valid date range after fallback for: " + festival.getId());
                return;
            }

            // The dates between the bounds come from FestivalThemeConfig.getDateRange; an empty
            // result stops here before any image is decoded.
            ArrayList<String> dateList =
                    FestivalThemeConfig.getDateRange(selectedStartDate, selectedEndDate);
            if (dateList.isEmpty()) {
                CalendarLog.logWarn(TAG, "Generated dateList is null or empty for: " + festival.getId());
                return;
            }


            String festivalId = festival.getId();
            if (festivalId != null && !festivalId.isEmpty()) {
                // The light image is found per density and passed to updateFestivalBackgrounds as
                // the ani drawable, and the night image as the static one.
                File aniBitmapFile = findBackgroundFile(files, festivalId, "light");
                File staticBitmapFile = findBackgroundFile(files, festivalId, "night");

                Drawable aniDrawable = null;
                Drawable staticDrawable = null;

                // Drawable.createFromPath returns null for a file it cannot decode, which is then
                // handled the same as a missing file.
                if (aniBitmapFile != null && aniBitmapFile.exists()) {
                    aniDrawable = Drawable.createFromPath(aniBitmapFile.getCanonicalPath());
                }
                if (staticBitmapFile != null && staticBitmapFile.exists()) {
                    staticDrawable = Drawable.createFromPath(staticBitmapFile.getCanonicalPath());
                }

                // 只有当两张图片至少有一张存在时才更新
                if (aniDrawable != null || staticDrawable != null) {
                    // Either drawable may be null here when only one of the two images was found
                    // or decoded.
                    FestivalThemeConfig.updateFestivalBackgrounds(
                            festivalId, dateList, aniDrawable, staticDrawable);
                }

                // 更新支持的视图
                if (festival.getSupportedViews() != null
                        && !festival.getSupportedViews().isEmpty()) {
                    // Supported views are sent only when the list is non-empty; otherwise no
                    // update call is made for them.
                    FestivalThemeConfig.updateSupportedViews(
                            festivalId, festival.getSupportedViews());
                }

                // 更新主图标
                boolean hasMainIcon = false;
                // Checks only that some listed path contains both 'date_icons' and
                // 'main_icon.webp'; the file is not opened here, and only the id and date list go
                // to updateFestivalIcons.
                for (String file : (ArrayList<String>) files) {
                    if (file.contains("date_icons") && file.contains("main_icon.webp")) {
                        hasMainIcon = true;

                        // 优先使用 dateIcons 的日期范围
                        String iS = festival.getDateIconsStartDate();
                        String iE = festival.getDateIconsEndDate();

                        // Same fallback to the theme range as for backgrounds, when an icon date
                        // is null or empty.
                        if (TextUtils.isEmpty(iS) || TextUtils.isEmpty(iE)) {
                            CalendarLog.logWarn(TAG, "Icon date range is null/empty for: " + festivalId + ", using theme range");
                            iS = themeStartDate;
                            iE = themeEndDate;
                        }

                        // Same guard as for the backgrounds: both bounds must be non-empty after
                        // the fallback to the theme range.
                        if (iS != null && iE != null && !iS.isEmpty() && !iE.isEmpty()) {
                            ArrayList<String> iconList = FestivalThemeConfig.getDateRange(iS, iE);
                            if (!iconList.isEmpty()) {
                                FestivalThemeConfig.updateFestivalIcons(festivalId, iconList);
                                String festivalId_Lis = festival.getId();
                                CalendarLog.logInfoDetail(TAG, "notifyThemeUpdated " + festivalId_Lis);
                                // The notification is posted only after updateFestivalIcons has
                                // run with a non-empty date list for this id.
                                UpdateNotifier.postDatePrompt(festivalId_Lis);
                                CalendarLog.logInfo(TAG, "cloud icon updateFestivalIcons : " + iconList.size());
                            } else {
                                CalendarLog.logWarn(TAG, "Generated iconList is null or empty for: " + festivalId);
                            }
                        } else {
                            CalendarLog.logWarn(TAG, "Still no valid icon date range after fallback for: " + festivalId);
                        }
                        // Stops at the first matching icon path whatever the date outcome, so the
                        // icon range is worked out at most once.
                        break;
                    }
                }

                if (!hasMainIcon) {
                    CalendarLog.logWarn(TAG, "No main icon resource (main_icon.webp) found for festival: " + festivalId);
                }
            } else {
                CalendarLog.logWarn(TAG, "FestivalId is null or empty");
            }
        } catch (Exception e) {
            CalendarLog.logErrorWithException(
                    TAG,
                    "Failed to init cloud background resources from files",
                    e);
        }
    }

    /**
     * Reloads the stored month prompt config. A null bean from GsonUtil returns without changes; a
     * past end date clears DatePromptConfig, deletes the extracted monthTheme tree and the month
     * zips; otherwise the start icon is reapplied before the config is pushed to DatePromptConfig.
     */
    public void refreshPromptConfig() {
        final ThemeConfigManager manager = ThemeConfigManager.getInstance(context);
        PromptConfigData oldPromptConfig = (PromptConfigData) GsonUtil.gsonToBean(PromptConfigData.class, manager.getMonthTipOpsJson());
        if (oldPromptConfig == null) {
            return;
        }
        String endDate = oldPromptConfig.getEndDate();
        if (!FestivalConfigHelper.isEndDateNotPast(endDate)) {
            CalendarLog.logInfoDetail(TAG, "cleanupAllMonthThemeResources ");
            DatePromptConfig.getInstance().clearConfigData();
            File monthTipDir = new File(context.getFilesDir(), "SubOpsCfg/theme/res/monthTheme");
            if (monthTipDir.exists() && monthTipDir.isDirectory()) {
                deleteRecursively(monthTipDir);
                CalendarLog.logInfoDetail(TAG, "Cleaned up month prompt resource files");
            }
            // Removes every cloudZips file whose name ends with '_month_theme.zip', which includes
            // 'monthTip_month_theme.zip' read by installMonthTheme.
            deleteCloudZips("_month_theme.zip");
            CalendarLog.logWarnDetail(TAG, "Prompt config data is expired, clean res " + endDate);
            return;
        }
        applyMonthStartIcon();
        DatePromptConfig.getInstance().updatePromptConfig(oldPromptConfig);
    }

    /**
     * A config whose end date has passed is not written through saveMonthTipConfig but is still
     * pushed to DatePromptConfig and its icon loaded, so it takes effect in memory only. A null
     * promptConfig throws inside the try and is only logged.
     */
    public void savePromptConfig(PromptConfigData promptConfig, String json) {
        try {
            String endDate = promptConfig.getEndDate();
            if (!FestivalConfigHelper.isEndDateNotPast(endDate)) {
                CalendarLog.logWarn(TAG, "not save config data is expired" + endDate);
            } else {
                ThemeConfigManager.getInstance(context).saveMonthTipConfig(promptConfig, json);
            }
            DatePromptConfig.getInstance().updatePromptConfig(promptConfig);
            // Uses loadMonthStartIcon, which also puts the decoded icon in the static pool, unlike
            // applyMonthStartIcon used by refresh and install.
            loadMonthStartIcon();
        } catch (Exception e) {
            CalendarLog.logErrorWithException(
                    TAG,
                    "Failed to init tip icon resources from files",
                    e);
        }
    }

    // 按屏幕密度查找背景图文件
    private File findBackgroundFile(ArrayList files, String festivalId, String type) {
        // Maps density to a resource folder: 1.0 gives mdpi, 1.5 hdpi, 2.75 xhdpi, 3.0 xxhdpi and
        // 4.0 or more xxxhdpi.
        float density = context.getResources().getDisplayMetrics().density;
        String densityDir = density >= 4.0f ? "xxxhdpi" :
                density >= 3.0f ? "xxhdpi" :
                        density >= 2.0f ? "xhdpi" :
                                density >= 1.5f ? "hdpi" : "mdpi";

        // Matched with contains against relative paths, e.g. 'f1/app_background/xxhdpi/light.webp'
        // for festival 'f1' and type 'light'.
        String expectedPath = festivalId + appBackgroundDir + densityDir + "/" + type + ".webp";
        String defaultPath = festivalId + appBackgroundDir + "default/" + type + ".webp";

        // 按密度匹配
        String matchedPath = null;
        // Lookup order is the density folder, then the default folder, then any path containing
        // 'app_background' and the type that ends in .webp or .png; that last tier does not check
        // festivalId.
        for (String file : (ArrayList<String>) files) {
            if (file.contains(expectedPath)) {
                matchedPath = file;
                break;
            }
        }

        // 默认目录备用
        if (matchedPath == null) {
            for (String file : (ArrayList<String>) files) {
                if (file.contains(defaultPath)) {
                    matchedPath = file;
                    break;
                }
            }
        }

        // 类型匹配备用
        if (matchedPath == null) {
            for (String file : (ArrayList<String>) files) {
                if (file.contains("app_background") && file.contains(type) && (file.endsWith(".webp") || file.endsWith(".png"))) {
                    matchedPath = file;
                    break;
                }
            }
        }

        // 解析实际文件
        return matchedPath != null ? getFestivalFile(matchedPath) : null;
    }

    /**
     * 获取指定节日的日期卡片资源文件
     *
     * @param festivalId 节日ID
     * @param dateStr 日期字符串
     * @param cardType 卡片类型
     * @return 节日资源文件，如果文件不存在则返回null
     */
    public File getDateCardFile(String festivalId, String dateStr, String cardType) {
        // For festival 'f1', date 'd' and card type 'big' the relative path is
        // 'f1/date_cards/d/big.webp' below the festivalTheme folder.
        String path = festivalId + dateCardsDir + dateStr + "/" + cardType + ".webp";
        return getFestivalFile(path);
    }

    /**
     * 获取指定节日的日期图标资源文件
     *
     * @param festivalId 节日ID
     * @param type 图标类型
     * @return 节日资源文件，如果文件不存在则返回null
     */
    public File getDateIconFile(String festivalId, String type) {
        String path = festivalId + dateIconsDir + "/" + type + ".webp";
        return getFestivalFile(path);
    }

    /**
     * 查找指定文件名的节日资源文件
     *
     * @param fileName 文件名
     * @return 節日資源文件，如果文件不存在则返回null
     */
    public File getFestivalFile(String fileName) {
        // Every festival lookup resolves its argument as a relative path below
        // filesDir/SubOpsCfg/theme/res/festivalTheme.
        File baseDir = context.getFilesDir();
        File resDir = new File(baseDir, "SubOpsCfg/theme/res/festivalTheme");

        // 确保资源目录存在
        if (!resDir.exists()) {
            // Any lookup creates the folder as a side effect; the mkdirs result is ignored because
            // the existence check below decides the return value.
            resDir.mkdirs();
        }

        // 解析文件名为文件路径
        String filePath = fileName;
        File targetFile = new File(resDir, filePath);

        // A directory at that path returns null, the same as a missing file.
        if (targetFile.exists() && targetFile.isFile()) {
            CalendarLog.logInfoDetail(TAG, "find file: " + targetFile.getName());
            return targetFile;
        }

        return null;
    }

    /**
     * 检查当前节日是否启用appbar动画
     *
     * @return 如果启用appbar动画则返回true，否则返回false
     */
    public boolean hasAppBarAnim() {
        // Reads the current festival from ThemeConfigManager on each call; no current festival
        // means false.
        FestivalThemeBean.FestivalDetail festivalDetail = ThemeConfigManager.getInstance(context).getCurrentFestivalDetail();
        return festivalDetail != null && festivalDetail.isAppBarAnim();
    }

    /**
     * 删除指定节日的所有资源
     */
    public void clearFestivalResources(String festivalId) {
        // 1. 先清理缓存
        FestivalThemeConfig.clearCaches();

        // 2. 删除资源文件
        File baseDir = context.getFilesDir();
        // Only this festival's subfolder is removed, while clearCaches above is called with no id
        // and so clears FestivalThemeConfig as a whole.
        String festivalDirPath = "SubOpsCfg/theme/res/festivalTheme" + File.separator + festivalId;

        // 2.1 删除主资源目录
        File festivalDir = new File(baseDir, festivalDirPath);
        if (festivalDir.exists() && festivalDir.isDirectory()) {
            // deleteRecursively can stop partway, so a false result may leave some of the
            // festival's files on disk.
            if (deleteRecursively(festivalDir)) {
                CalendarLog.logInfoDetail(TAG, "Cleaned up all festival resource files and directory: ");
            } else {
                CalendarLog.logWarnDetail(TAG, "Failed to clean up festival resource directory");
            }
        } else {
            CalendarLog.logInfoDetail(TAG, "Cleaned resource directory does not exist " + festivalId);
        }

        String currentZips = "_calendar_theme.zip";
        // Removes every cloudZips file ending in '_calendar_theme.zip', not just one tied to
        // festivalId.
        deleteCloudZips(currentZips);
    }

    /**
     * Deletes regular files in cloudZips whose names end with zipsType, skipping subfolders. An
     * empty suffix is refused because endsWith("") matches every name; a null suffix throws on
     * isEmpty.
     */
    public void deleteCloudZips(String zipsType) {
        if (zipsType.isEmpty()) {
            CalendarLog.logWarnDetail(TAG, "File suffix cannot be null or empty");
            return;
        }
        final File cacheDir = new File(context.getFilesDir()
                + File.separator
                + "SubOpsCfg/theme/cloudZips");

        // 获取目录下所有文件
        File[] files = cacheDir.listFiles();
        // listFiles returns null when the folder is missing or cannot be read, leaving nothing to
        // delete.
        if (files == null) {
            return;
        }

        // 遍历所有文件，找到需要删除的.zip文件
        for (File file : files) {
            // 检查是否是文件且以指定后缀结尾
            if (file.isFile() && file.getName().endsWith(zipsType)) {
                boolean deleted = file.delete();
                if (deleted) {
                    CalendarLog.logInfoDetail(TAG, "Deleted file: " + file.getName());
                } else {
                    CalendarLog.logWarnDetail(TAG, "Failed to delete file: " + file.getName());
                }
            }
        }
    }

    /**
     * Renames a zip inside cloudZips and replaces any existing target. Returns false when the
     * source is missing, the old target cannot be deleted or renameTo fails; in that last case the
     * old target has already been deleted.
     */
    public boolean renameCloudZip(String oldName, String newName) {
        if (oldName == null || newName == null) {
            CalendarLog.logError(TAG, "File names cannot be null");
            return false;
        }

        final File cacheDir = new File(context.getFilesDir()
                + File.separator
                + "SubOpsCfg/theme/cloudZips");
        File oldFile = new File(cacheDir, oldName);
        File newFile = new File(cacheDir, newName);

        if (!oldFile.exists()) {
            CalendarLog.logWarnDetail(TAG, "Source file does not exist: ");
            return false;
        }

        if (newFile.exists()) {
            if (!newFile.delete()) {
                return false;
            }
        }
        return oldFile.renameTo(newFile);
    }

    /**
     * 安装节日资源包并更新缓存
     */
    public void installFestivalPackage(FestivalThemeBean.FestivalDetail mFestival, FestivalThemeBean mergedJsonData, String zipFileName) {
        // Checked before anything is deleted, so a missing name leaves the installed resources in
        // place.
        if (zipFileName == null || zipFileName.isEmpty()) {
            CalendarLog.logError(TAG, "Zip file name cannot be null or empty");
            return;
        }

        // 1. 清理旧资源
        File oldResource = new File(context.getFilesDir(), "SubOpsCfg/theme/res/festivalTheme");
        // Deletes the entire festivalTheme tree, every festival's folder, so afterwards only the
        // new package's files remain; if extraction then fails, no festival files remain.
        if (oldResource.isDirectory()) {
            deleteRecursively(oldResource);
        }

        CalendarLog.logInfo(TAG, "Extracting festival package from cache: " + zipFileName);

        // 2. 解压指定的缓存压缩包
        final String extractPath = "SubOpsCfg/theme/res/festivalTheme";
        // zipFileName is resolved inside cloudZips by extractZip. On success the extracted list is
        // handed to applyFestivalResources with mFestival and mergedJsonData as given, without the
        // expiry check done in refreshFestivalMap.
        if (extractZip(context, zipFileName, extractPath)) {
            CalendarLog.logInfo(TAG, "Successfully extracted festival package");

            // 3. 获取解压的文件列表
            final ArrayList extractedFiles = listRelativeFiles(context, extractPath);
            CalendarLog.logInfo(TAG, "Extracted files count: " + extractedFiles.size());

            // Logs only each file's own name, the text after the last separator, or an empty
            // string for a blank entry.
            for (Object file : extractedFiles) {
                String relPath = (String) file;
                if (relPath != null && !relPath.isEmpty()) {
                    int slashIndex = relPath.lastIndexOf(File.separator);
                    if (slashIndex != -1) {
                        relPath = relPath.substring(slashIndex + 1);
                    }
                } else {
                    relPath = "";
                }
                CalendarLog.logDebugPrefixed(TAG, "  - " + relPath);
            }

            // 4. 加载资源到内存并更新缓存
            applyFestivalResources(mergedJsonData, mFestival, extractedFiles);
        } else {
            CalendarLog.logError(TAG, "Failed to extract festival package: " + extractPath);
        }
    }

    /**
     * Depth-first delete that returns false at the first child it cannot remove, leaving later
     * siblings and the folder itself in place. For a plain file or a missing path it simply
     * returns file.delete().
     */
    private static boolean deleteRecursively(File file) {
        if (file.exists() && file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (child.isDirectory()) {
                        if (!deleteRecursively(child)) {
                            return false;
                        }
                    } else {
                        if (child.delete()) {
                            CalendarLog.logInfoDetail(TAG, " delete file " + child.getName());
                        } else {
                            return false;
                        }
                    }
                }
            }
        }
        return file.delete();
    }

    /**
     * 安装月历节假日资源包并更新缓存
     */
    public void installMonthTheme() {
        // 解压指定的缓存压缩包
        CalendarLog.logInfo(TAG, "Extracting festival package from cache: " + "monthTip_month_theme.zip");
        final String extractPath = "SubOpsCfg/theme/res/monthTheme";
        // The zip name is fixed, so the month package must sit in cloudZips under exactly this
        // name.
        if (extractZip(context, "monthTip_month_theme.zip", extractPath)) {
            CalendarLog.logInfo(TAG, "Successfully extracted festival package");

            // Extracts over whatever monthTheme already holds; unlike the festival install, the
            // folder is not cleared first.
            applyMonthStartIcon();

        } else {
            CalendarLog.logError(TAG, "Failed to extract festival package: " + extractPath);
        }
    }
    /**
     * Each load decodes the file afresh and keeps the result in the static pool under its
     * canonical path. A null decode is not cached.
     */
    private void loadMonthStartIcon() {
        try {
            // 在月主题目录中查找start_icon文件
            final File monthThemeDir = new File(context.getFilesDir(), "SubOpsCfg/theme/res/monthTheme");
            if (!monthThemeDir.exists() || !monthThemeDir.isDirectory()) {
                CalendarLog.logWarn(TAG, "Month theme directory does not exist");
                return;
            }

            // findStartIcon walks the tree depth-first and returns the first file whose name
            // contains 'start_icon', so with several matches the listFiles order decides which one
            // is used.
            File startIconFile = findStartIcon(monthThemeDir);
            if (startIconFile != null && startIconFile.exists()) {
                String realPath = startIconFile.getCanonicalPath();
                Drawable startIcon = Drawable.createFromPath(realPath);
                if (startIcon != null) {
                    drawableCache.putDrawable(realPath, startIcon);
                }
                if (startIcon != null) {
                    DatePromptConfig.getInstance().updateStartIcon(startIcon);
                } else {
                    CalendarLog.logWarn(TAG, "Failed to create Drawable from path: " + realPath);
                }
            } else {
                CalendarLog.logWarn(TAG, "start_icon.webp file not found in month theme directory");
            }
        } catch (Exception e) {
            CalendarLog.logErrorWithException(
                    TAG,
                    "Failed to load start icon from month theme",
                    e);
        }
    }
    /**
     * Uses the first listed relative path containing 'start_icon' and passes the decoded drawable
     * to DatePromptConfig even when decoding yields null; nothing is cached. With no match the
     * start icon is left as it was.
     */
    private void applyMonthStartIcon() {
        final ArrayList monthTipFiles = listRelativeFiles(context, "SubOpsCfg/theme/res/monthTheme");
        // 加载主题logo图标
        String startIconPath = null;
        for (Object file : monthTipFiles) {
            String relPath = (String) file;
            // The test is on the whole relative path, so a file inside a folder whose name
            // contains 'start_icon' matches as well.
            if (relPath.contains("start_icon")) {
                // 从filesDir构建完整路径
                String monthRes = "SubOpsCfg/theme/res/monthTheme";
                File iconFile =
                        new File(
                                context.getFilesDir() + File.separator + monthRes,
                                relPath);
                try {
                    startIconPath = iconFile.getCanonicalPath();
                    Drawable startIcon =Drawable.createFromPath(startIconPath);
                    DatePromptConfig.getInstance().updateStartIcon(startIcon);
                } catch (Exception e) {
                    CalendarLog.logWarnDetail(TAG, "month start icon get failed");
                }
                break;
            }
        }
    }
    /**
     * 递归查找start_icon文件
     *
     * @param dir 要查找的目录
     * @return start_icon文件，如果未找到则返回null
     */
    private static File findStartIcon(File dir) {
        if (!dir.exists() || !dir.isDirectory()) {
            return null;
        }

        File[] files = dir.listFiles();
        if (files == null) {
            return null;
        }

        for (File file : files) {
            if (file.isDirectory()) {
                File result = findStartIcon(file);
                if (result != null) {
                    return result;
                }
            } else if (file.isFile() && (file.getName().contains("start_icon"))) {
                return file;
            }
        }

        return null;
    }
    /**
     * 保存节日详情到配置管理器
     *
     * @param key 配置键
     * @param festivalDetail 节日详情对象
     */
    public void saveFestivalDetail(String key, FestivalThemeBean.FestivalDetail festivalDetail) {
        // Persistence is delegated to ThemeConfigManager.saveFestivalConfig; refreshFestivalMap
        // passes the key returned by getFestivalConfigJson.
        ThemeConfigManager.getInstance(context).saveFestivalConfig(key, festivalDetail);
    }


}

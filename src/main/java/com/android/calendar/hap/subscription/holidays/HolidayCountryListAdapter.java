/*
 * Adapter for an expandable list of holiday countries. Each group row is a country with a switch
 * and each child row is a language with a radio button. setData drops blocked regions and
 * re-localizes country names before the rows are shown. setDisplayCountrySet must be called before
 * any switch is toggled, because onCheckedChanged adds codes to and removes codes from that shared
 * set and then saves it. Turning a switch on marks the row as displayed and queues a download job;
 * setSuccessPositionByCode and setFailedPositionByCode let a caller report the result back into
 * the row flags. On the China build, the "CN" and "CN_CHINA" rows share the stored code "CN".
 */
package com.android.calendar.hap.subscription.holidays;

import app.eventdata.EventContext;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.constraintlayout.motion.widget.q_2;

import holiday.HolidayDownloadData;
import holiday.HolidayLocalData;

import com.android.calendar.hap.subscription.SubscriptionDownloadService;
import com.android.calendar.hap.subscription.SubscriptionUtils;
import com.android.calendar.AppContext;
import com.android.calendar.util.HnUtils;
import com.hihonor.android.widget.card.HnExpandableCardGroupCallback;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.desktopcard.DesktopCardManager;
import com.hihonor.calendar.desktopcard.presenter.TodayCardPresenter;
import com.hihonor.calendar.searchservice.HolidayDataHelper;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.calendar.widget.month.small.MonthDateWidgetProvider;
import com.hihonor.uikit.hwradiobutton.widget.HwRadioButton;
import com.hihonor.uikit.hwswitch.widget.HwSwitch;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

import app.config3.ConfigUtils;
import app.locale.RegionBlockUtils;
import app.locale.TabooConfigReader;

public class HolidayCountryListAdapter extends BaseExpandableListAdapter implements HnExpandableCardGroupCallback,
        CompoundButton.OnCheckedChangeListener {
    /**
     * 延迟刷新小部件的时间（毫秒）
     */
    private static final int DEFAULT_DELAY_MILLS = 100;

    /**
     * log tag
     */
    private static final String TAG = "HolidayCountryListAdapter";

    /**
     * 文件后缀格式
     */
    private static final String ICS_FILE_NAME = ".ics";

    /**
     * 本地节假日显示状态广播的参数
     */
    public static final String KEY_CHINA_HOLIDAY_DISPLAY = "key_china_holiday_display";

    /**
     * Broadcast action sent by notifyWidgetLocalHolidayDisplay, with KEY_CHINA_HOLIDAY_DISPLAY as
     * its boolean extra.
     */
    public static final String ACTION_DISPLAY_LOCAL_HOLIDAY = "com.hihonor.calendar.display_local_holiday";

    /**
     * Rows in display order. Group positions index this list, and child positions index each row's
     * language list. The field stays null until setData runs; setData turns a null argument into
     * an empty list.
     */
    private ArrayList<CountryRowInfo> mData;

    private LayoutInflater mInflater;

    private Context mContext;

    /**
     * Codes of the countries the user has switched on. The set is held by reference from
     * setDisplayCountrySet and is written to the "subscription_holiday_display_country" setting
     * whenever it is saved.
     */
    private HashSet<String> mDisplayCountrySet;

    /**
     * Base directory for downloads. Each country's file is saved under a sub-path named by its
     * code.
     */
    private String mSavePath;

    /**
     * Sampled once in the constructor and read only by getGroupView. startDownloadService checks
     * connectivity again on each call.
     */
    private boolean mIsNetworkAvailable;

    /**
     * Created lazily and then reused, so repeated offline toggles show the same toast instance.
     */
    private Toast mToast = null;

    private EventContext holidaysClearInstance;


    /**
     * constructor
     *
     * @param context context
     * @param path path to save ics files
     */
    public HolidayCountryListAdapter(Context context, String path) {
        // With a null context or an empty path, the constructor returns before any field is
        // assigned.
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        mContext = context;
        mSavePath = path;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        CalendarLog.logFunctionName(TAG);
        mIsNetworkAvailable = CalendarHelper2.isNetworkAvailable(context);
        holidaysClearInstance = new EventContext(mContext);
    }

    /**
     * set checked infomation
     *
     * @param display display
     */
    public void setDisplayCountrySet(HashSet<String> display) {
        // A null argument is replaced by an empty set, so the later add and remove calls always
        // have a set to work on.
        mDisplayCountrySet = display;
        if (mDisplayCountrySet == null) {
            mDisplayCountrySet = new HashSet<>();
        }
    }

    /**
     * 传入数据
     *
     * @param data
     */
    public void setData(ArrayList<CountryRowInfo> data) {
        if (data == null) {
            mData = new ArrayList<>();
        } else {
            // Blocked rows are removed first, so the naming pass only touches rows that will be
            // shown. Both passes change the caller's list in place, and that same list becomes
            // mData.
            getWhiteRegionsList(data);
            checkRegionsList(data);
            mData = data;
        }
    }

    /**
     * Recomputes each row's display name in the current default language. For example, row code
     * "DE" with default locale en_US builds Locale("en", "DE"), which displays as "Germany". Null
     * rows are skipped.
     */
    private void checkRegionsList(ArrayList<CountryRowInfo> data) {
        int size = data.size();
        for (int i = 0; i < size; i++) {
            if (data.get(i) == null) {
                continue;
            }
            String countryName = data.get(i).getCountryName();
            String countryCode = data.get(i).getCountryCode();
            // Only the country part of this locale is used for the name lookups below; the
            // language just follows the device default.
            Locale locale = new Locale(Locale.getDefault().getLanguage(), countryCode);
            // On the China build, the "CN" row always gets the fixed common-festivals string and
            // skips every other naming rule.
            if (HolidayCountryHelper.getInstance().isChinaVersion() && "CN".equals(countryCode)) {
                data.get(i).setCountryName(mContext.getString(R.string.commonly_festivals));
                continue;
            }
            String getCountryName;
            Locale localeDisplay = Locale.getDefault();
            // When both reflective checks pass, the name comes from the reflective
            // getDisplayCountry. Otherwise the platform name is used, with the two overrides
            // below.
            if (ConfigUtils.invokeStaticLocaleCheck("getBlockedRegions",
                    new Class[]{Context.class, Locale.class}, new Object[]{mContext, locale})
                    && ConfigUtils.invokeStaticLocaleCheck("getDisplayCountry",
                    new Class[]{Locale.class, Locale.class}, new Object[]{locale, localeDisplay})) {
                getCountryName = (String) ConfigUtils.invokeStaticLocaleMethod("getDisplayCountry",
                        new Class[]{Locale.class, Locale.class}, new Object[]{locale, localeDisplay});
            } else {
                getCountryName = locale.getDisplayCountry(localeDisplay);
                // special cases
                Locale myMM = new Locale("my", "MM");
                // The "ZG" code is named after Myanmar ("my", "MM") with "(Zawgyi)" appended.
                if (locale.getCountry().equals("ZG")) {
                    getCountryName = myMM.getDisplayCountry(localeDisplay) + "(Zawgyi)";
                }
                // A non-null value from the taboo configuration for this region replaces any name
                // computed above.
                TabooConfigReader reader = new TabooConfigReader();
                String tabooName = reader.getValue(TabooConfigReader.SettingKey.REGION_NAME,
                        localeDisplay, locale.getCountry(), mContext);
                if (tabooName != null) {
                    getCountryName = tabooName;
                }
            }
            // An empty computed name leaves the row's existing name in place.
            if (TextUtils.isEmpty(getCountryName)) {
                CalendarLog.logInfoDetail(TAG, "getCountryName is null or empty.");
                continue;
            }
            if (!getCountryName.equals(countryName)) {
                CalendarLog.logInfoDetail(TAG, "change countryName.");
                data.get(i).setCountryName(getCountryName);
            }
        }
    }

    /**
     * Removes from data every row whose code is in the blocked list for the default locale; each
     * blocked code removes at most the first matching row. The break right after the removal stops
     * the inner loop before the cached dataSize could index past the shortened list. For example,
     * [US, XX, FR] with blocked [XX] becomes [US, FR].
     */
    private void getWhiteRegionsList(ArrayList<CountryRowInfo> data) {
        Locale locale = Locale.forLanguageTag(Locale.getDefault().toLanguageTag());
        ArrayList<String> blackRegions = RegionBlockUtils.getBlockedRegions(mContext, locale);
        if (blackRegions == null || blackRegions.isEmpty()) {
            CalendarLog.logInfoDetail(TAG, "blackRegions is null or empty.");
            return;
        }
        int blackSize = blackRegions.size();
        for (int i = 0; i < blackSize; i++) {
            int dataSize = data.size();
            for (int j = 0; j < dataSize; j++) {
                if (data.get(j) != null && data.get(j).getCountryCode().equals(blackRegions.get(i))) {
                    data.remove(j);
                    break;
                }
            }
        }
        CalendarLog.logInfoDetail(TAG, "country data list size " + data.size());
    }


    /**
     * Returns true only when the country's .ics file is readable. The directory is built from the
     * first files-dir path plus "/Calendar/holidays" and the country code; when that first path is
     * null, the directory part stays empty.
     */
    private boolean isHasDownload(String locationCountry) {
        String mIcsDir = "";
        String[] ltPath = AppContext.getFilesDirPaths(mContext);
        if (ltPath[0] != null) {
            mIcsDir = q_2.c(ltPath[0], "/Calendar/holidays", new StringBuilder());
        }
        String path = AppContext.joinPath(mIcsDir, locationCountry);
        String name = androidx.concurrent.futures.a_2.c(locationCountry, ICS_FILE_NAME);
        String icsFile = AppContext.joinPath(path, name);
        return AppContext.isFileReadable(icsFile);
    }

    /**
     * 根据布局ID创建视图
     */
    private View newChildView(int position, ViewGroup parent) {
        return mInflater.inflate(position, parent, false);
    }

    private View newGroupView(int position, ViewGroup parent) {
        return mInflater.inflate(position, parent, false);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null for group positions outside the list and for child positions past the row's
        // language list.
        if (groupPosition < 0 || mData.size() <= groupPosition) {
            return null;
        }
        CountryRowInfo data = mData.get(groupPosition);
        if (data == null || data.getLanguageResList().size() <= childPosition) {
            return null;
        }
        return data.getLanguageResList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        CalendarLog.logDebugPrefixed(TAG, "getChildId.");
        // The child id is just the child position, so children at the same index in different
        // groups get the same id.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        // 获取数据有异常
        if (mData == null || mData.isEmpty()) {
            return null;
        }
        // 建立界面模板
        View root = convertView;
        // A recycled convertView is reused; a new view is inflated only when none is given.
        if (root == null) {
            root = newChildView(R.layout.country_expandablelist_child_item, parent);
        }
        // The tag check gives a recycled view without a ChildViewHolder a fresh holder before the
        // cast below.
        if (!(root.getTag() instanceof ChildViewHolder)) {
            ChildViewHolder holder = new ChildViewHolder();
            holder.mNameText = (HwTextView) root.findViewById(R.id.language_name);
            holder.mRadioButton = (HwRadioButton) root.findViewById(R.id.radio_select);
            root.setTag(holder);
        }
        // 获取模板句柄
        ChildViewHolder holder = (ChildViewHolder) root.getTag();
        // If the positions fall outside the data, a reused view keeps whatever text and radio
        // state it showed before.
        if (groupPosition >= 0 && mData.size() > groupPosition
                && mData.get(groupPosition).getLanguageResList().size() > childPosition) {
            LanguageResInfo data = mData.get(groupPosition).getLanguageResList().get(childPosition);
            // The raw languageCode string is shown as the label, and the radio button reflects the
            // primary flag.
            holder.mNameText.setText(data.languageCode);
            holder.mRadioButton.setChecked(data.primary);
        }
        return root;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Positions at or past the end, and null rows, report zero children.
        if (mData.size() <= groupPosition) {
            return 0;
        }
        CountryRowInfo data = mData.get(groupPosition);
        if (data == null) {
            return 0;
        }

        return data.getLanguageResList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (groupPosition < 0 || mData.size() <= groupPosition) {
            return null;
        }
        return mData.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // 空指针报错，实际当中适配器不应为空。
        if (mData == null) {
            return 0;
        }
        return mData.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The group id is the position itself, matching getGroupId's counterpart for children.
        return groupPosition;
    }

    /**
     * 获取对应的view
     *
     * @param groupPosition
     * @param isExpanded
     * @param convertView
     * @param parent
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // 获取数据有异常
        if (mData == null || mData.isEmpty()) {
            return null;
        }
        // 建立界面模板
        View root = convertView;
        if (root == null) {
            root = newGroupView(R.layout.country_expandablelist_group_item, parent);
        }
        if (!(root.getTag() instanceof GroupViewHolder)) {
            GroupViewHolder holder = new GroupViewHolder();
            holder.mNameText = (HwTextView) root.findViewById(R.id.country_name);
            holder.mDescText = (HwTextView) root.findViewById(R.id.country_desc);
            holder.mSwitch = (HwSwitch) root.findViewById(R.id.switch_download);
            root.setTag(holder);
        }
        // 获取模板句柄
        GroupViewHolder holder = (GroupViewHolder) root.getTag();
        CountryRowInfo data = mData.get(groupPosition);
        holder.mNameText.setText(data.getCountryName());
        // The description line appears only for the China build's "CN" row. Every other row sets
        // it to GONE, so recycled views don't keep an old description.
        if (HolidayCountryHelper.getInstance().isChinaVersion() && "CN".equals(data.mCountryCode)) {
            holder.mDescText.setVisibility(View.VISIBLE);
            holder.mDescText.setText(R.string.commonly_festivals_desc);
        } else {
            holder.mDescText.setVisibility(View.GONE);
        }
        // 防止其他模板复用，需要对swith置空
        holder.mSwitch.setOnCheckedChangeListener(null);
        // The listener was detached just above, so these setChecked calls don't fire
        // onCheckedChanged and start downloads again. A displayed row is checked but enabled only
        // once it is downloaded, so a pending download keeps the switch locked on. A row that is
        // not displayed is unchecked and enabled.
        if (data.mIsDisplay) {
            holder.mSwitch.setEnabled(data.mIsDownload);
            if (!holder.mSwitch.isChecked()) {
                holder.mSwitch.setChecked(true);
            }
        } else {
            holder.mSwitch.setChecked(false);
            holder.mSwitch.setEnabled(true);
        }
        // A row that is not downloaded is disabled while the network was unavailable at
        // construction, whatever its display state.
        if (!mIsNetworkAvailable && !data.mIsDownload) {
            holder.mSwitch.setEnabled(false);
        }
        // The group position is stored on the switch for onCheckedChanged to read, and the
        // listener is attached again only after the state is set.
        holder.mSwitch.setTag(groupPosition);
        holder.mSwitch.setOnCheckedChangeListener(this);
        return root;
    }

    /**
     * All four divider-padding callbacks return -1 for any position.
     */
    public int getDividerPaddingStart(int groupPosition) {
        return -1;
    }

    public int getDividerPaddingEnd(int groupPosition) {
        return -1;
    }

    public int getDividerPaddingEnd(int groupPosition, int childPosition) {
        return -1;
    }

    public int getDividerPaddingStart(int groupPosition, int childPosition) {
        return -1;
    }

    /**
     * 当前子列表<code>position</code>数据集合是否可用
     *
     * @param groupPosition
     * @param childPosition
     * @return
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row is selectable.
        return true;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        HwSwitch mSwitch = (HwSwitch) buttonView;
        // For an enabled switch, the new state is applied again and a click accessibility event is
        // sent.
        if (mSwitch.isEnabled()) {
            mSwitch.setChecked(isChecked);
            mSwitch.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
        }
        // The position comes from the tag set in getGroupView. Positions outside the current data
        // are ignored.
        int groupPosition = (Integer) buttonView.getTag();
        if (groupPosition < 0 || groupPosition >= mData.size()) {
            return;
        }
        CountryRowInfo data = mData.get(groupPosition);
        // Region-specific preferences, widget notices and downloads are handled before the display
        // set changes.
        setChineseRowDefaultState(isChecked, data);

        CalendarReporter.reportSwitchStatusType(data.mCountryCode, isChecked);

        // On the China build, the "CN_CHINA" row is stored as "CN". For example, switching it on
        // adds "CN" to the set.
        String code = data.getCountryCode();
        if (HolidayCountryHelper.getInstance().isChinaVersion() && "CN_CHINA".equals(code)) {
            code = "CN";
        }

        // open
        if (isChecked) {
            mDisplayCountrySet.add(code);
            data.mIsDisplay = true;

            // The set is saved right away only when the file already exists. Otherwise only the
            // in-memory set changes here.
            if (data.mIsDownload) {
                SubscriptionUtils.setStringSet(mContext, "subscription_holiday_display_country",
                        mDisplayCountrySet);
            }

            // On the China build, the partner row's flags are cleared and the China filter and
            // holiday data are refreshed.
            if (HolidayCountryHelper.getInstance().isChinaVersion()) {
                updateChinaSelectionStatus(data);
                updateChinaLocalStatus(data, true);
            }

            // A download is requested on every switch-on, even for downloaded rows. If offline,
            // startDownloadService reverts the display flag and the set entry, and the refresh
            // that follows shows the switch off again.
            startDownloadService(data);
            notifyDataSetChanged();
        } else {
            // Switching off saves the set immediately and refreshes the cached holiday data.
            data.mIsDisplay = false;
            mDisplayCountrySet.remove(code);
            SubscriptionUtils.setStringSet(mContext, "subscription_holiday_display_country",
                    mDisplayCountrySet);
            // 更新缓存数据
            HolidayDataHelper.getInstance().refreshHolidayData(false);
            if (HolidayCountryHelper.getInstance().isChinaVersion()) {
                updateChinaLocalStatus(data, false);
            }
        }
    }

    /**
     * Records user-change preferences for some regions. When local festivals are shown and the
     * toggled code equals the device region, it also notifies the widgets and, on switch-on,
     * starts a download if the file is missing.
     */
    private void setChineseRowDefaultState(boolean isChecked, CountryRowInfo data) {
        String code = data.getCountryCode();
        if (HolidayCountryHelper.getInstance().isChinaVersion() && "CN_CHINA".equals(code)) {
            code = "CN";
        }
        setChineseFestivalUserChanged(code, isChecked);
        // The device region comes from the default locale; for example, zh_CN gives "CN".
        String countryCode = Locale.getDefault().getCountry();
        // 判断是否需要显示本地节假日，并且开关对应当前区域
        if (HnUtils.isNeedShowLocalFestival() && countryCode.equals(code)) {
            // 通知小部件
            notifyWidgetLocalHolidayDisplay(isChecked);
            // 区域变更，节假日功能开关状态发生变化
            if (isChecked) {
                if (!isHasDownload(countryCode)) {
                    // 判断当前数据是否存在，不存在，进行下载操作
                    startDownloadService(data);
                }
            }
        }
    }

    /**
     * 区域对应节假日开关变化，设置用户操作状态为已更改
     *
     * @param countryCode countryCode
     * @param isChecked isChecked
     */
    private void setChineseFestivalUserChanged(String countryCode, boolean isChecked) {
        // For "CN", both the user-changed flag and the checked state are saved. Then, after 100 ms
        // on a background task, the today card (when supported) and the month widget are
        // refreshed, which runs after the two writes above.
        if ("CN".equals(countryCode)) {
            SubscriptionUtils.setBoolean(mContext,
                    "key_china_check_state_user_changed", true);
            SubscriptionUtils.setBoolean(mContext, "key_china_check_state", isChecked);
            BackgroundTaskUtils.postBackgroundDelayed(new Runnable() {
                @Override
                public void run() {
                    if (DesktopCardManager.isCardSupported(HolidayCountryListAdapter.this.mContext)) {
                        TodayCardPresenter.getInstance(
                                        HolidayCountryListAdapter.this.mContext).
                                scheduleBackgroundUpdate(TAG, true, false);
                    }
                    MonthDateWidgetProvider.updateWidget(
                            HolidayCountryListAdapter.this.mContext);
                }
            }, DEFAULT_DELAY_MILLS);
        } else if ("TW".equals(countryCode)) {
            // For "TW", "HK" and "MO", only the user-changed flag is saved, not the checked state.
            SubscriptionUtils.setBoolean(mContext,
                    "key_tw_check_state_user_changed", true);
        } else if ("HK".equals(countryCode)) {
            SubscriptionUtils.setBoolean(mContext,
                    "key_hk_check_state_user_changed", true);
        } else if ("MO".equals(countryCode)) {
            SubscriptionUtils.setBoolean(mContext,
                    "key_mo_check_state_user_changed", true);
        } else {
            CalendarLog.logDebugPrefixed(TAG, "this country no need set default");
        }
    }

    /**
     * Does nothing without a context. The broadcast is delivered only to receivers holding the
     * named permission.
     */
    private void notifyWidgetLocalHolidayDisplay(boolean visible) {
        if (mContext == null) {
            return;
        }
        Intent intent = new Intent(ACTION_DISPLAY_LOCAL_HOLIDAY);
        intent.putExtra(KEY_CHINA_HOLIDAY_DISPLAY, visible);
        mContext.sendBroadcast(intent, "com.android.calendar.hihonor.permission.CALENDAR_RECESS");
    }

    /**
     * Queues a SubscriptionDownloadService job for the row's country, or, when there is no
     * available active network, undoes the switch-on and shows a toast.
     */
    private void startDownloadService(CountryRowInfo data) {
        ConnectivityManager connectivityManager = HnUtils.getConnectivityService(mContext);
        CalendarLog.logFunctionName(TAG);
        String countryCode = data.getCountryCode();
        if (HolidayCountryHelper.getInstance().isChinaVersion() && "CN_CHINA".equals(countryCode)) {
            countryCode = "CN";
        }

        // When offline, the row is un-displayed and its code is removed from the in-memory set
        // without saving, and no job is queued.
        if (connectivityManager == null || connectivityManager.getActiveNetworkInfo() == null
                || !connectivityManager.getActiveNetworkInfo().isAvailable()) {
            data.mIsDisplay = false;
            mDisplayCountrySet.remove(countryCode);

            if (mToast == null) {
                mToast = Toast.makeText(mContext, R.string.connect_network_to_use, Toast.LENGTH_SHORT);
            }
            mToast.show();

            return;
        }

        // The post parameter bundle is built from the key "cc" and the country code.
        Bundle param = androidx.appcompat.graphics.drawable.a_2.g("cc", countryCode);

        // The job gets the full URL from the relative service path, saves to mSavePath joined with
        // the code, and reports back through the holiday callback action. Its extra callback
        // parameters are "2" and the code, the version key is per country, and the completion
        // toast is suppressed.
        Intent intent = new Intent(mContext, SubscriptionDownloadService.class);
        intent.putExtra("download_uri",
                SubscriptionUtils.getActualUrl(mContext,
                        "/servicesupport/calendar/getiCal.do"));
        intent.putExtra("download_post_param", param);
        intent.putExtra("download_save_path",
                AppContext.joinPath(mSavePath, countryCode));
        intent.putExtra("download_callback_broadcast_action",
                "com.android.calendar.subscription.download.holiday.callback");
        intent.putExtra("download_extra_callback_param",
                SubscriptionUtils.convertStrArrayToBundle(
                        new String[]{
                                Integer.toString(2),
                                countryCode}));
        intent.putExtra("download_save_file_version", "subscription_holiday_data_info_version_" + countryCode);
        intent.putExtra("download_done_not_toast", true);
        SubscriptionDownloadService.enqueueWork(mContext, intent);

    }

    /**
     * 将对应区域的条目标记为已下载并显示
     *
     * @param code country code
     */
    public void setSuccessPositionByCode(String code) {
        // Empty codes are ignored. When the China filter is on, "CN" is matched as "CN_CHINA".
        // Only the first matching row is marked displayed and downloaded, and the list refreshes
        // only if a row matched.
        if (TextUtils.isEmpty(code)) {
            return;
        }
        // 当中国版本过滤大陆时，查找时使用 “CN_CHINA” 进行匹配
        if (HolidayCountryHelper.getInstance().isFilterChina() && "CN".equals(code)) {
            code = "CN_CHINA";
        }

        final int size = getGroupCount();
        for (int i = 0; i < size; ++i) {
            CountryRowInfo data = mData.get(i);
            if (code.equals(data.mCountryCode)) {
                data.mIsDisplay = true;
                data.mIsDownload = true;
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Marks the first matching row as neither downloaded nor displayed and always refreshes. It
     * then removes the code as received from the display set and saves the set.
     */
    public void setFailedPositionByCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return;
        }
        // The code is copied so that only the row lookup uses the remapped value.
        String temp = code;
        // 当中国版本过滤大陆时，查找时使用 “CN_CHINA” 进行匹配
        if (HolidayCountryHelper.getInstance().isFilterChina() && "CN".equals(code)) {
            temp = "CN_CHINA";
        }
        final int size = getGroupCount();
        for (int i = 0; i < size; ++i) {
            CountryRowInfo data = mData.get(i);
            if (temp.equals(data.mCountryCode)) {
                data.mIsDownload = false;
                data.mIsDisplay = false;
                break;
            }
        }
        notifyDataSetChanged();

        mDisplayCountrySet.remove(code);
        SubscriptionUtils.setStringSet(mContext, "subscription_holiday_display_country",
                mDisplayCountrySet);
    }

    /**
     * group
     *
     * @param groupPosition groupPosition
     * @return 中国版本下排序索引大于0的条目返回1，其余返回0
     */
    public int getCardGroupId(int groupPosition) {
        // On the China build, rows with a sort index above 0 go to card group 1 and the rest to
        // group 0; for example, sort index 3 gives 1. Every row is group 0 on other builds.
        if (HolidayCountryHelper.getInstance().isChinaVersion()) {
            if (mData.size() <= groupPosition) {
                return 0;
            }
            CountryRowInfo data = mData.get(groupPosition);
            if (data == null) {
                return 0;
            }
            return data.getSortIndex() > 0 ? 1 : 0;
        } else {
            return 0;
        }
    }

    /**
     * 将SIM卡所属区域的条目设置为显示状态
     *
     * @param simCountryCode sim country
     */
    public void setDisplayForSimCountry(String simCountryCode) {
        // Marks only the first row whose code equals the SIM country as displayed. The display set
        // and the download flag are left unchanged.
        if (TextUtils.isEmpty(simCountryCode)) {
            return;
        }
        final int size = getGroupCount();
        for (int i = 0; i < size; ++i) {
            CountryRowInfo data = mData.get(i);
            if (simCountryCode.equals(data.mCountryCode)) {
                data.mIsDisplay = true;
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * 选择大陆地区操作是同时操作两个节假日，因此数据需要同步。
     *
     * @param data country data
     */
    private void updateChinaSelectionStatus(CountryRowInfo data) {
        // Selecting "CN" clears the "CN_CHINA" row's display and download flags, and selecting
        // "CN_CHINA" clears those of "CN". Any other code returns without changes.
        String targetCode = null;
        String code = data.mCountryCode;
        if ("CN_CHINA".equals(code)) {
            targetCode = "CN";
        } else if ("CN".equals(code)) {
            targetCode = "CN_CHINA";
        }
        if (targetCode == null) {
            return;
        }
        for (CountryRowInfo temp : mData) {
            if (targetCode.equals(temp.mCountryCode)) {
                temp.mIsDisplay = false;
                temp.mIsDownload = false;
                break;
            }
        }
    }

    /**
     * 中国地区发生变化时，需要清空对应节假日数据或者重新加载数据
     *
     * @param data country data
     * @param isAdd whether the switch was turned on
     */
    private void updateChinaLocalStatus(CountryRowInfo data, boolean isAdd) {
        // Rows other than "CN" and "CN_CHINA" are ignored.
        boolean isCn = "CN".equals(data.mCountryCode);
        boolean isCnChina = "CN_CHINA".equals(data.mCountryCode);
        if (!isCn && !isCnChina) {
            return;
        }
        if (isAdd) {
            // The China filter is turned on when "CN_CHINA" is switched on and off when "CN" is.
            // Local holiday data is then reloaded and the "CN" download cache refreshed.
            HolidayCountryHelper.getInstance().setFilterChina(isCnChina);
            HolidayLocalData.reload();
            HolidayDownloadData.refreshHolidayCache(mContext, "CN");
            return;
        }

        // Switching either China row off only clears the filter if it is set.
        if (HolidayCountryHelper.getInstance().isFilterChina()) {
            HolidayCountryHelper.getInstance().setFilterChina(false);
        }
    }

    /**
     * View holders are kept in each row view's tag, so recycled views skip the findViewById
     * lookups.
     */
    private static class ChildViewHolder {
        private HwTextView mNameText;

        private HwRadioButton mRadioButton;
    }

    private static class GroupViewHolder {
        private HwTextView mNameText;

        private HwTextView mDescText;

        private HwSwitch mSwitch;
    }
}

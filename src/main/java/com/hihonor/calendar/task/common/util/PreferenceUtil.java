/*
 * Keeps the task module's small settings in SharedPreferences. Most getters and setters go through
 * getTaskPreferences, which opens one private store. Two other helpers return separate stores, one
 * for reminder-expired state and one for location info. Every write builds an editor and calls
 * apply(), so the new value is visible in memory at once and reaches disk in the background.
 * Readers fall back to a fixed default (0, "", 2, true or false) when the context is null or the
 * key was never written. The voice-to-text helpers are linked: the feature switch gates the
 * improvement-program value, and the stored privacy choice decides service use when
 * Utils.isInternal() returns true.
 */
package com.hihonor.calendar.task.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.calendar.Utils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.task.tasklist.tasklist.tasklistfragment.TaskListFragment;

import java.util.UUID;

/**
 * 便签资料库对外基础功能的包装接口
 */
public class PreferenceUtil {
    private static final String TAG = PreferenceUtil.class.getSimpleName();
    // 保存便签删除状态的的preference的name字符串
    private static final String PREFERENCE_NAME_REMINDER_EXPIRED = "reminder_expired";
    // 保存地址选择列表信息的的preference的name字符串
    private static final String PREFERENCE_NAME_LOCATION_INFO = "lo_info";
    // 保存待办上报起始时间信息的的preference的name字符串
    private static final String PREFERENCE_TASK_REPORTER_START_TIME = "task_reporter_start_time";
    /**
     * Public, unlike the other keys; saveTaskFilterSelect stores this key as an int in the task
     * store.
     */
    public static final String PREFERENCE_TASK_FILTER_SELECT_TYPE = "task_filter_select_type";
    /**
     * Prefix for the per-card keys written by saveSelectCardTag; it is joined with the other key
     * constants rather than used alone.
     */
    private static final String PREFIX_CARD_FLAG = "task_card_flag_";
    private static final String PREFERENCE_TASK_FOLDER_GROUP_TYPE = "folderGroupType";
    private static final String PREFERENCE_TASK_CARD_ID = "_task_card_id";
    private static final String PREFERENCE_TAG_POSITION = "tagUuid";
    private static final String KEY_EXTEND_FEATURE_SPEECH_TO_TEXT = "speech_to_voice_feature";

    // 按用户的操作行为使用Interge表示
    // 用户没有去勾选隐私声明
    public static final int USER_SEE_AGREEMENT_AND_CLICK_VALUE = 0;
    // 用户去勾选隐私声明并允许
    public static final int USER_SEE_AGREEMENT_AND_CLICK_ALLOW = 1;
    // 用户去勾选隐私声明，不允许
    public static final int USER_SEE_AGREEMENT_AND_CLICK_FORBID = 2;
    // 保存备忘录语音转文字功能隐私协议获取时间
    public static final String KEY_AGREEMENT_VOICE_TO_TEXT_TIME = "voice_to_text_agreement_time";

    // 保存备忘录语音转文字功能隐私协议版本
    public static final String KEY_AGREEMENT_VOICE_TO_TEXT_VERSION = "voice_to_text_agreement_version";

    // 用户点击不允许时，保存备忘录语音转文字功能隐私协议获取时间
    public static final String KEY_DISAGREEMENT_VOICE_TO_TEXT_TIME = "voice_to_text_disagreement_time";

    // 保存备忘录隐私协议
    public static final String KEY_AGREEMENT_VOICE_TO_TEXT = "voice_to_text_agreement";

    // 保存备忘录语音转文字ASR APPID
    public static final String VOICE_TO_TEXT_ASR_APP_ID = "voice_to_text_asr_app_id";

    // 备忘录语音转文字隐私协议版本
    private static final int VOICE_TO_TEXT_PRIVACY_VERSION = 5; // 版本号

    // 保存备忘录语音优化计划勾选状态
    public static final String KEY_AGREEMENT_VOICE_IMPROVEMENT_PROGRAM = "voice_improvement_program";

    /**
     * Name of the store returned by getTaskPreferences, which holds every task key in this class;
     * reminder_expired and lo_info are separate store names, not keys in it.
     */
    private static final String TASK_SHARED_PREFERENCE_NAME = "com.hihonor.calendar.task";

    /**
     * 获取提醒事项删除的状态记录
     *
     * @param context 上下文
     * @return SharedPreferences
     */
    public static SharedPreferences getReminderExpiredStatusPreference(Context context) {
        // Returns null instead of throwing, so callers of the returned store must check for null
        // themselves.
        if (context == null) {
            return null;
        } else {
            // MODE_PRIVATE limits the file to this app; the same instance is returned for the same
            // name within the process.
            return context.getSharedPreferences(PREFERENCE_NAME_REMINDER_EXPIRED, Context.MODE_PRIVATE);
        }
    }

    /**
     * 保存待办上报起始时间
     *
     * @param context 上下文
     * @param time 上报时间
     */
    public static void saveTaskReporterStartTime(Context context, long time) {
        if (context == null) {
            Log.e(TAG, "context is null.");
            return;
        }

        SharedPreferences preferences = getTaskPreferences(context);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong(PREFERENCE_TASK_REPORTER_START_TIME, time);
            // Because apply() updates memory first, a getTaskReporterStartTime call made right
            // after this sees the new time even before the disk write ends.
            editor.apply();
        }
    }

    /**
     * 获取待办上报信息
     *
     * @param context 上下文
     * @return 上报时间
     */
    public static long getTaskReporterStartTime(Context context) {
        if (context == null) {
            Log.e(TAG, "context is null.");
            return 0;
        }

        long curTime = 0;
        SharedPreferences preferences = getTaskPreferences(context);
        if (preferences != null) {
            // A key that was never saved reads as 0, which looks the same as a stored start time
            // of 0.
            curTime = preferences.getLong(PREFERENCE_TASK_REPORTER_START_TIME, 0);
        }

        return curTime;
    }

    /**
     * 保存筛选的选择
     *
     * @param context 上下文
     * @param select 筛选类型
     */
    public static void saveTaskFilterSelect(Context context, int select) {
        if (context == null) {
            Log.e(TAG, "context is null.");
            return;
        }

        SharedPreferences preferences = getTaskPreferences(context);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(PREFERENCE_TASK_FILTER_SELECT_TYPE, select);
            editor.apply();
        }
    }

    /**
     * 获取筛选待办的选择
     *
     * @param context 上下文
     * @return 筛选类型
     */
    public static int getTaskFilterSelectType(Context context) {
        if (context == null) {
            Log.e(TAG, "context is null.");
            return 0;
        }

        int select = 0;
        SharedPreferences preferences = getTaskPreferences(context);
        if (preferences != null) {
            // An unset filter reads as 0, the same as a context or store that is missing.
            select = preferences.getInt(PREFERENCE_TASK_FILTER_SELECT_TYPE, 0);
        }

        return select;
    }

    /**
     * 保存弹窗选中的标签
     *
     * @param context 上下文
     * @param folderId folderId(hm default folder) / card id(default folder)
     * @param folderGroupType 文件夹分组信息
     */
    public static void saveSelectTagUUid(Context context, String folderId, int folderGroupType) {
        if (context == null) {
            Log.e(TAG, "context is null.");
            return;
        }

        SharedPreferences preferences = getTaskPreferences(context);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(PREFERENCE_TAG_POSITION, folderId);
            // folderId is always queued for writing, but the group type is written only when
            // TaskListFragment.isTaskPopGroupType accepts it. If it is rejected, the older group
            // type stays stored next to the new folderId, and getPopSelectFolderGroupType returns
            // that older value.
            if (TaskListFragment.isTaskPopGroupType(folderGroupType)) {
                editor.putInt(PREFERENCE_TASK_FOLDER_GROUP_TYPE, folderGroupType);
            } else {
                Log.warn(TAG, "save type error folder " + folderGroupType + " folder " + folderId);
            }

            editor.apply();
        }
    }

    /**
     * 获取弹窗所有选中的组类型
     *
     * @param context 上下文
     * @return type
     */
    public static int getPopSelectFolderGroupType(Context context) {
        if (context == null) {
            Log.e(TAG, "context is null.");
            return 0;
        }

        int uuid = 0;
        SharedPreferences preferences = getTaskPreferences(context);
        if (preferences != null) {
            // The int read here is the group type. When it was never saved, it defaults to 2, not
            // to 0 as the other int readers do. A null context still gives 0.
            uuid = preferences.getInt(PREFERENCE_TASK_FOLDER_GROUP_TYPE, 2);
        }

        return uuid;
    }

    /**
     * 弹窗获取选中的folderId
     *
     * @param context 上下文
     * @return folderId
     */
    public static String getPopSelectFolderId(Context context) {
        if (context == null) {
            Log.e(TAG, "context is null.");
            return "";
        }

        String uuid = "";
        SharedPreferences preferences = getTaskPreferences(context);
        if (preferences != null) {
            // With no saved value, the empty string comes back, which matches what a null context
            // returns.
            uuid = preferences.getString(PREFERENCE_TAG_POSITION, "");
        }

        return uuid;
    }

    /**
     * 左上角菜单中选中的类型
     *
     * @param context 上下文
     * @param uuid id
     * @param folderGroupType 文件夹类型
     * @param cardId 卡片id
     */
    public static void saveSelectCardTag(Context context, String uuid, int folderGroupType, int cardId) {
        if (context == null) {
            Log.e(TAG, "context is null.");
            return;
        }

        SharedPreferences preferences = getTaskPreferences(context);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            // One key per card. For example, cardId 7 gives
            // "task_card_flag_tagUuid_task_card_id7", so each card keeps its own uuid and
            // getSelectCardTag must build the identical string to read it.
            String key = PREFIX_CARD_FLAG + PREFERENCE_TAG_POSITION + PREFERENCE_TASK_CARD_ID + cardId;
            editor.putString(key, uuid);
            // This key has no card id in it, so a save for any card overwrites the group type for
            // all cards. No getter in this class reads it back.
            key = PREFIX_CARD_FLAG + PREFERENCE_TASK_FOLDER_GROUP_TYPE;
            editor.putInt(key, folderGroupType);
            editor.apply();
        }
    }

    /**
     * 左上角菜单中选中的type
     *
     * @param context 上下文
     * @param cardId id号
     * @return folder ID
     */
    public static String getSelectCardTag(Context context, int cardId) {
        if (context == null) {
            Log.e(TAG, "context is null.");
            return "";
        }

        String uuid = "";
        SharedPreferences preferences = getTaskPreferences(context);
        if (preferences != null) {
            String key = PREFIX_CARD_FLAG + PREFERENCE_TAG_POSITION + PREFERENCE_TASK_CARD_ID + cardId;
            uuid = preferences.getString(key, "");
        }

        return uuid;
    }

    /**
     * 获取地址选择列表信息
     *
     * @param context 上下文
     * @return SharedPreferences
     */
    public static SharedPreferences getLocationInfoPreference(Context context) {
        if (context == null) {
            return null;
        } else {
            // Separate store from the task store; only the store is returned, and reading or
            // writing it is left to the caller.
            return context.getSharedPreferences(PREFERENCE_NAME_LOCATION_INFO, Context.MODE_PRIVATE);
        }
    }

    /**
     * 允许加入语音优化计划或不允许加入语音优化计划
     *
     * @param context 上下文
     * @param allowedVoiceImprovement true为允许加入语音优化计划，false为不允许加入语音优化计划
     */
    public static void setAllowedVoiceImprovement(Context context, boolean allowedVoiceImprovement) {
        if (context == null) {
            return;
        }
        SharedPreferences preferences = getTaskPreferences(context);
        // Written to the task store under the key that getVoiceImprovementProgramSwitchValue
        // reads.
        preferences.edit().putBoolean(KEY_AGREEMENT_VOICE_IMPROVEMENT_PROGRAM, allowedVoiceImprovement).apply();
    }

    /**
     * 获取用户语音转文字优化计划是否勾选
     *
     * @param context 上下文
     * @return boolean
     */
    public static boolean getVoiceImprovementProgramSwitchValue(Context context) {
        SharedPreferences preferences = getTaskPreferences(context);
        if (preferences == null) {
            Log.e(TAG, "checkVoiceToTextPrivacy preference is null");
            return false;
        }
        // The feature switch is checked before the stored choice, so when the switch is off the
        // result is false whatever the user ticked.
        if (!hasOpenedSpeechToTextFeature(context)) {
            return false;
        }

        // An unset choice counts as opted in. On a fresh install the switch defaults to true and
        // this key is absent, so the result is true.
        return preferences.getBoolean(KEY_AGREEMENT_VOICE_IMPROVEMENT_PROGRAM, true);
    }

    /**
     * 获取待办的SharedPreferences
     *
     * @param context 上下文
     * @return SharedPreferences
     */
    public static SharedPreferences getTaskPreferences(Context context) {
        if (context == null) {
            return null;
        } else {
            return context.getSharedPreferences(TASK_SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        }
    }

    /**
     * 用户是否开启语音转文字的开关
     *
     * @param context 上下文
     * @return boolean
     */
    public static boolean isUseVoiceToTextServices(Context context) {
        // When Utils.isInternal() returns false, no store is read and the answer is true whatever
        // privacy choice was saved.
        if (!Utils.isInternal()) {
            return true;
        }
        SharedPreferences preferences = getTaskPreferences(context);
        if (preferences == null) {
            Log.e(TAG, "checkVoiceToTextPrivacy preference is null");
            return false;
        }
        // A missing entry counts as not yet answered (VALUE); only a stored ALLOW gives true.
        int privacyStatus = preferences.getInt(KEY_AGREEMENT_VOICE_TO_TEXT, USER_SEE_AGREEMENT_AND_CLICK_VALUE);

        return privacyStatus == USER_SEE_AGREEMENT_AND_CLICK_ALLOW;
    }

    /**
     * 更新用户主动立即更新或关闭开关
     *
     * @param context 上下文
     * @param status isNeedOpenSpeechToText
     */
    public static void setSpeechToTextFeatureStatus(Context context, boolean status) {
        if (context == null) {
            return;
        }
        SharedPreferences preferences = getTaskPreferences(context);
        if (preferences == null) {
            Log.e(TAG, "setSpeechToTextFeatureStatus preference is null");
            return;
        }
        // This is the same key that hasOpenedSpeechToTextFeature reads, so a false here also makes
        // getVoiceImprovementProgramSwitchValue return false.
        preferences.edit().putBoolean(KEY_EXTEND_FEATURE_SPEECH_TO_TEXT, status).apply();
    }

    /**
     * 返回是否开启语音转文字的development option of feature
     *
     * @param context 上下文
     * @return boolean
     */
    public static boolean hasOpenedSpeechToTextFeature(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences preferences = getTaskPreferences(context);
        if (preferences == null) {
            Log.e(TAG, "hasOpenedSpeechToTextFeature preference is null");
            return false;
        }
        // An unset switch counts as on (true); only an explicit
        // setSpeechToTextFeatureStatus(false) turns it off.
        return preferences.getBoolean(KEY_EXTEND_FEATURE_SPEECH_TO_TEXT, true);
    }

    /**
     * 记录用户允许使用备忘录语音转文字权益的数据
     *
     * @param context 上下文
     */
    public static void agreeVoiceToTextService(Context context) {
        // Stores 1 (ALLOW), the one status for which isUseVoiceToTextServices returns true when
        // Utils.isInternal() is true.
        setVoicePrivacySharePreference(context, USER_SEE_AGREEMENT_AND_CLICK_ALLOW);
    }

    /**
     * 记录用户明确表示不允许使用备忘录语音转文字权益的数据
     *
     * @param context 上下文
     */
    public static void disagreeVoiceToTextService(Context context) {
        // Stores 2 (FORBID). This differs from 0, which means "never answered", though
        // isUseVoiceToTextServices treats both as false.
        setVoicePrivacySharePreference(context, USER_SEE_AGREEMENT_AND_CLICK_FORBID);
    }

    /**
     * 设置备忘录语音转文字隐私协议的用户选择状态
     *
     * @param context 上下文
     * @param status 用户选择状态
     */
    public static void setVoicePrivacySharePreference(Context context, int status) {
        if (context == null) {
            return;
        }
        SharedPreferences preferences = getTaskPreferences(context);
        // The int is stored as given without a range check. Any value other than 1 later reads as
        // "not allowed" in isUseVoiceToTextServices.
        SharedPreferences.Editor editor = preferences.edit().putInt(KEY_AGREEMENT_VOICE_TO_TEXT, status);
        editor.apply();
    }

    /**
     * 生成新的 ASR APPID
     *
     * @param context 上下文
     */
    public static void generateNewAppIdForAsr(Context context) {
        if (context == null) {
            return;
        }
        // A random UUID string has 36 characters with four hyphens; removing them leaves 32 hex
        // characters.
        String appId = UUID.randomUUID().toString().replace("-", "");
        if (!TextUtils.isEmpty(appId)) {
            SharedPreferences preferences = getTaskPreferences(context);
            // Each call replaces the id stored earlier, so callers get a new id every time this
            // runs.
            preferences.edit().putString(VOICE_TO_TEXT_ASR_APP_ID, appId).apply();
        }
    }

    /**
     * 设置备忘录语音转文字隐私协议版本
     *
     * @param context 上下文
     */
    public static void setVoiceToTextPrivacyVersion(Context context) {
        SharedPreferences preferences = getTaskPreferences(context);
        if (preferences == null) {
            Log.e(TAG, "setVoiceToTextPrivacyVersion sharedPreferences is null");
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        if (editor == null) {
            Log.e(TAG, "setVoiceToTextPrivacyVersion editor is null");
            return;
        }
        // Writes the fixed constant 5, not a caller's value; the method takes no version argument,
        // so recording another version means changing VOICE_TO_TEXT_PRIVACY_VERSION.
        editor.putInt(KEY_AGREEMENT_VOICE_TO_TEXT_VERSION, VOICE_TO_TEXT_PRIVACY_VERSION);
        editor.apply();
    }
}

/*
 * Static helpers over one private SharedPreferences file, "com.hihonor.calendar.task". It holds
 * voice-to-text consent, feature switches and privacy version, the ASR app id, the selected folder
 * tag and type, per-card tag uuids, and the primary-page flag. The "my review" switches instead go
 * through CalendarHelper2 with the application context. Each writer that takes a context returns
 * without writing when the context is null, and the readers then return false, 0 or "". Writes use
 * apply(), so they are visible in memory at once and reach disk asynchronously.
 */
package com.hihonor.calendar.task.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;

import java.util.UUID;

/**
 * TaskPreferences
 */
public final class TaskPreferences {
    /**
     * Fallback for the agreement value when it was never stored.
     */
    public static final int DEFAULT_VALUE = 0;

    /**
     * Outside a Chinese system locale, consent is treated as given without reading the preference
     * or the context.
     */
    public static boolean isVoiceToTextAgreed(Context context) {
        if (!CalendarUtils.isChineseSystemLocale()) {
            return true;
        }
        SharedPreferences preference = context == null ? null :
                context.getSharedPreferences("com.hihonor.calendar.task", Context.MODE_PRIVATE);
        if (preference == null) {
            CalendarLog.logError("l", "checkVoiceToTextPrivacy preference is null");
            return false;
        }
        // Stored 1 means agreed and 2 means refused. A missing value defaults to 0, so agreement
        // holds only after agreeVoiceToTextService runs, and any value other than 1 counts as
        // refused.
        boolean isAgree = preference.getInt("voice_to_text_agreement", DEFAULT_VALUE) == 1;
        return isAgree;
    }

    /**
     * isSpeechToTextFeatureEnabled
     *
     * @param context 不能为null
     * @return 是否打开语音转文字功能
     */
    public static boolean isSpeechToTextFeatureEnabled(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences preference = context.getSharedPreferences("com.hihonor.calendar.task", Context.MODE_PRIVATE);
        if (preference == null) {
            CalendarLog.logError("l", "hasOpenedSpeechToTextFeature preference is null");
            return false;
        }

        // Defaults to true when never set, so the feature counts as on until
        // setSpeechToTextFeatureEnabled stores false under the same key.
        return preference.getBoolean("speech_to_voice_feature", true);
    }

    /**
     * isVoiceImprovementProgramEnabled
     *
     * @param context 不能为null
     * @return 获取用户是否同意用户体验改进计划
     */
    public static boolean isVoiceImprovementProgramEnabled(Context context) {
        SharedPreferences preference = context == null ? null :
                context.getSharedPreferences("com.hihonor.calendar.task", Context.MODE_PRIVATE);
        if (preference == null) {
            CalendarLog.logError("l", "checkVoiceToTextPrivacy preference is null");
            return false;
        }

        // Also defaults to true when never set.
        return preference.getBoolean("voice_improvement_program", true);
    }

    /**
     * 设置用户是否同意用户体验改进计划
     *
     * @param context 不能为null
     * @param value   值
     */
    public static void setVoiceImprovementProgram(Context context, boolean value) {
        if (context == null) {
            return;
        }
        SharedPreferences preference = context.getSharedPreferences("com.hihonor.calendar.task", Context.MODE_PRIVATE);
        preference.edit().putBoolean("voice_improvement_program", value).apply();
    }

    /**
     * 设置是否打开语音转文字功能
     *
     * @param context 不能为null
     * @param value   值
     */
    public static void setSpeechToTextFeatureEnabled(Context context, boolean value) {
        if (context == null) {
            return;
        }
        SharedPreferences preference = context.getSharedPreferences("com.hihonor.calendar.task", Context.MODE_PRIVATE);
        if (preference == null) {
            CalendarLog.logError("l", "setSpeechToTextFeatureStatus preference is null");
            return;
        }
        preference.edit().putBoolean("speech_to_voice_feature", value).apply();
    }

    /**
     * 同意语音转文字
     */
    public static void agreeVoiceToTextService(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences preference = context.getSharedPreferences("com.hihonor.calendar.task", Context.MODE_PRIVATE);
        // Overwrites any earlier refusal, so isVoiceToTextAgreed returns true from then on in a
        // Chinese locale.
        preference.edit().putInt("voice_to_text_agreement", 1).apply();
    }

    /**
     * 不同意语音转文字
     */
    public static void disagreeVoiceToTextService(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences preference = context.getSharedPreferences("com.hihonor.calendar.task", Context.MODE_PRIVATE);
        preference.edit().putInt("voice_to_text_agreement", 2).apply();
    }

    /**
     * 生成新的ASR应用ID
     */
    public static void generateNewAppIdForAsr(Context context) {
        if (context == null) {
            return;
        }
        // A 36-character random UUID loses its four hyphens, leaving 32 hex characters. Each call
        // replaces the previously stored id.
        String appId = UUID.randomUUID().toString().replace("-", "");
        if (!TextUtils.isEmpty(appId)) {
            SharedPreferences preferences = context.getSharedPreferences("com.hihonor.calendar.task", Context.MODE_PRIVATE);
            preferences.edit().putString("voice_to_text_asr_app_id", appId).apply();
        }
    }

    public static void saveTaskCardFlag(final Context context, final String tagUuid, final int type,
                                        final int cardId) {
        if (context == null) {
            CalendarLog.logError("l", "context is null.");
            return;
        }
        SharedPreferences preference = context.getSharedPreferences("com.hihonor.calendar.task", Context.MODE_PRIVATE);
        if (preference != null) {
            SharedPreferences.Editor editor = preference.edit();
            // Each card has its own key; for example, cardId 7 stores under
            // "task_card_flag_tagUuid_task_card_id7". The folder type below uses one key shared by
            // all cards, so the last card saved sets it.
            String tagUuidStoreFlag = "task_card_flag_tagUuid_task_card_id" + cardId;
            editor.putString(tagUuidStoreFlag, tagUuid);
            editor.putInt("task_card_flag_folderGroupType", type);
            editor.apply();
        }
    }

    public static void saveFolder(final Context context, final int folderGroupType, final String uuid) {
        if (context == null) {
            CalendarLog.logError("l", "context is null.");
            return;
        }
        SharedPreferences preference = context.getSharedPreferences("com.hihonor.calendar.task", Context.MODE_PRIVATE);
        if (preference != null) {
            SharedPreferences.Editor editor = preference.edit();
            // The tag uuid is stored for any type. The type itself is stored only for 2 to 5, so
            // saveFolder(ctx, 6, "x") stores "x" and keeps the previously stored type.
            editor.putString("tagUuid", uuid);
            // Java matches switch cases by value, so placing default first does not change which
            // case runs.
            switch (folderGroupType) {
                default:
                    CalendarLog.logWarnDetail("l", "save type error folder " + folderGroupType + " folder " + uuid);
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                editor.putInt("folderGroupType", folderGroupType);
            }
            editor.apply();
        }
    }

    /*记录主页面是否已使用，保存在SharedPreferences中*/
    public static void setPrimaryPageUsed(Context context, boolean b) {
        if (context == null) {
            CalendarLog.logWarn("l", "setCalendarPrimaryPageUsed: context is null");
            return;
        }
        SharedPreferences preference = context.getSharedPreferences("com.hihonor.calendar.task", Context.MODE_PRIVATE);
        if (preference == null) {
            CalendarLog.logWarn("l", "setCalendarPrimaryPageUsed: preferences is null");
            return;
        }
        preference.edit().putBoolean("primary_page_used", b).apply();
    }

    /**
     * get from sp stored folder type
     *
     * @param context not null
     * @return 2 if no folder type is stored, 0 if context is null
     */
    public static int getFolderGroupType(final Context context) {
        if (context == null) {
            CalendarLog.logError("l", "context is null.");
            return 0;
        }
        SharedPreferences preference = context.getSharedPreferences("com.hihonor.calendar.task", Context.MODE_PRIVATE);
        if (preference != null) {
            // Returns 2, the lowest type that saveFolder accepts, when no type was ever saved.
            return preference.getInt("folderGroupType", 2);
        }
        return 0;
    }

    public static String getTaskCardTagUuid(final int cardId, final Context context) {
        if (context == null) {
            CalendarLog.logError("l", "context is null.");
            return "";
        }
        SharedPreferences preference = context.getSharedPreferences("com.hihonor.calendar.task", Context.MODE_PRIVATE);
        if (preference != null) {
            String tagUuidStoreFlag = "task_card_flag_tagUuid_task_card_id" + cardId;
            // Builds the same per-card key as saveTaskCardFlag, and returns "" when that card has
            // nothing saved.
            return preference.getString(tagUuidStoreFlag, "");
        }
        return "";
    }

    public static String getTagUuid(final Context context) {
        if (context == null) {
            CalendarLog.logError("l", "context is null.");
            return "";
        }
        SharedPreferences preference = context.getSharedPreferences("com.hihonor.calendar.task", Context.MODE_PRIVATE);
        if (preference != null) {
            // Reads the tag uuid written by saveFolder, or "" if none has been saved.
            return preference.getString("tagUuid", "");
        }
        return "";
    }

    /**
     * setVoiceToTextPrivacyVersion
     *
     * @param context 不能为null
     */
    public static void setVoiceToTextPrivacyVersion(Context context) {
        SharedPreferences sharedPreferences = context == null ? null : context.
                getSharedPreferences("com.hihonor.calendar.task", Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            CalendarLog.logError("l", "setVoiceToTextPrivacyVersion sharedPreferences is null");
            return;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (editor == null) {
            CalendarLog.logError("l", "setVoiceToTextPrivacyVersion editor is null");
            return;
        }
        // Records version 5 under a key separate from the agreement value, so changing this number
        // does not reset agreement.
        editor.putInt("voice_to_text_agreement_version", 5);
        editor.apply();
    }

    /**
     * Turns on the main switch and four sub-features, and stamps each sub-feature with the current
     * time.
     */
    public static void enableMyReview() {
        CalendarHelper2.putBooleanPreference(CalendarUtils.getAppContext(), "sp_key_my_review_main",
                true);
        // Time keys are used exactly as passed. This one lacks the "sp_key_" prefix that the other
        // three have, so readers must use this exact string.
        enableReviewFeature("sp_key_my_review_collection",
                "my_review_collection_turn_on_time");
        enableReviewFeature("sp_key_my_review_note", "sp_key_my_review_note_turn_on_time");
        enableReviewFeature("sp_key_my_review_spend", "sp_key_my_review_spend_turn_on_time");
        enableReviewFeature("sp_key_my_review_city", "sp_key_my_review_city_turn_on_time");
    }

    /**
     * Clears the main switch and the four sub-feature flags, leaving their turn-on time keys
     * unchanged.
     */
    public static void disableMyReview() {
        CalendarHelper2.putBooleanPreference(CalendarUtils.getAppContext(), "sp_key_my_review_main",
                false);
        CalendarHelper2.putBooleanPreference(CalendarUtils.getAppContext(), "sp_key_my_review_collection", false);
        CalendarHelper2.putBooleanPreference(CalendarUtils.getAppContext(), "sp_key_my_review_note", false);
        CalendarHelper2.putBooleanPreference(CalendarUtils.getAppContext(), "sp_key_my_review_spend", false);
        CalendarHelper2.putBooleanPreference(CalendarUtils.getAppContext(), "sp_key_my_review_city", false);
    }

    public static void enableReviewFeature(String key, String timeKey) {
        CalendarHelper2.putBooleanPreference(CalendarUtils.getAppContext(), key, true);
        // In this call the value comes before the key, unlike the boolean call above. Every enable
        // overwrites the time, so re-enabling resets it to now.
        CalendarHelper2.putLongPreference(CalendarUtils.getAppContext(), System.currentTimeMillis(), timeKey);
    }
}

package com.hihonor.aipluginengine.nlu;

import android.content.Context;
import android.text.TextUtils;

/**
 * NLU interface
 */
@Deprecated
public class NluService {
    /**
     * A thin facade over the NluLocalService singleton, where all bind state lives.
     */
    private static final NluService NLU_SERVICE = new NluService();

    private static final String TAG = "NluService";

    private NluService() {
    }

    /**
     * getInstance
     *
     * @return NLUService instance
     */
    public static NluService getInstance() {
        return NLU_SERVICE;
    }

    /**
     * init
     *
     * @param context  context
     * @param listener listener
     */
    public void init(Context context, OnResultListener<Integer> listener) {
        // Call this before anything else. It stores the application context that later calls use
        // to bind again, and without it every call returns an empty string or false. The result
        // arrives through the listener, possibly on a worker thread.
        NluLocalService.getInstance().bindService(context, listener);
    }

    /**
     * check personal gallery data is complete
     *
     * @return is complete
     */
    public boolean checkGalleryCustomData() {
        return NluLocalService.getInstance().checkGalleryCustomData();
    }

    /**
     * import personal gallery data
     *
     * @param content content
     */
    public void importGalleryCustomData(String content) {
        // Null or empty input returns before any bind attempt or remote call. The methods below
        // check their input the same way.
        if (content == null || content.isEmpty()) {
            return;
        }
        NluLocalService.getInstance().importGalleryCustomData(content);
    }

    /**
     * analyze gallery intention
     *
     * @param text text
     * @return String
     */
    public String analyzeGalleryIntention(String text) {
        if (text == null || text.isEmpty()) {
            // Equal by value to "", which the other methods return.
            return new String();
        }
        return NluLocalService.getInstance().analyzeGalleryIntention(text);
    }

    /**
     * analyze message content
     *
     * @param content content
     * @return String
     */
    public String analyzeMessageText(String content) {
        if (content == null || content.isEmpty()) {
            return "";
        }
        return NluLocalService.getInstance().analyzeMessageText(content);
    }

    /**
     * get entity
     *
     * @param text text
     * @return String
     */
    public String getEntity(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        return NluLocalService.getInstance().getEntity(text);
    }

    /**
     * get word segment
     *
     * @param text text
     * @return String
     */
    public String getWordSegment(String text) {
        // TextUtils.isEmpty is the same null-or-empty test that the other methods spell out.
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return NluLocalService.getInstance().getWordSegment(text);
    }

    /**
     * get command
     *
     * @param text text
     * @return String
     */
    public String getCommand(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        return NluLocalService.getInstance().getCommand(text);
    }

    /**
     * get xy version
     *
     * @return String
     */
    public String getXYVersion() {
        // There is no input to check, so this goes straight to the service, which may bind and
        // block.
        return NluLocalService.getInstance().getXYVersion();
    }

    /**
     * clear resources
     */
    public void onDestroy() {
        // Unbinds but keeps the stored context, so a later call binds again on its own. Call init
        // again to register a new listener.
        NluLocalService.getInstance().unBindService();
    }

    /**
     * get word perplexity
     *
     * @param text text
     * @return String
     */
    public String getWordPerplexity(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        return NluLocalService.getInstance().getWordPerplexity(text);
    }

    /**
     * is vocab match
     *
     * @param text text
     * @return String
     */
    public String isVocabMatch(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        return NluLocalService.getInstance().isVocabMatch(text);
    }

    /**
     * get entity for magic text
     *
     * @param text text
     * @return String
     */
    public String getEntityForMagicText(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        return NluLocalService.getInstance().getEntityForMagicText(text);
    }

    /**
     * normalize chinese
     *
     * @param text text
     * @return String
     */
    public String normalizeChinese(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        return NluLocalService.getInstance().normalizeChinese(text);
    }

    /**
     * get word pos
     *
     * @param text text
     * @return String
     */
    public String getWordPos(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return NluLocalService.getInstance().getWordPos(text);
    }

    /**
     * get word pos with custom dict
     *
     * @param text text
     * @return String
     */
    public String getWordPosWithCust(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return NluLocalService.getInstance().getWordPosWithCust(text);
    }
}

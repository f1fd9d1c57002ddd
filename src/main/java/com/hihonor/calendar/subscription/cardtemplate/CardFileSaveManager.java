package com.hihonor.calendar.subscription.cardtemplate;

import com.hihonor.calendar.subscription.model.CardTemplateInfo;
import com.hihonor.calendar.subscription.report.CdnInfo;

import okhttp3.ResponseBody;

/**
 * 接收到数据进行存储，并通知进行下一步处理
 */
public class CardFileSaveManager {
    /**
     * This tag is the same as the downloader's, so both classes log under one name.
     */
    private static final String TAG = "CardTemplateDownloader";

    private static final String CARD_TEMPLATE_DIRECTORY = "/Calendar/subscription/templates";

    private static CardFileSaveManager sInstance;

    /**
     * 卡片模板保存完成监听
     */
    public interface ISaveFileListener {
        /**
         * 卡片模板存储完成信息返回
         *
         * @param templateInfo  templateInfo
         * @param filePath    下载文件路径
         * @param fileData  下载的文件数据
         * @param cdnInfo   cdn相关的信息
         * @param traceId   post请求的traceId
         */
        void onSaveFinish(CardTemplateInfo templateInfo, String filePath, String fileData, CdnInfo cdnInfo,
                String traceId);
    }

    private ISaveFileListener mSaveListener = null;

    private CardFileSaveManager() {}

    /**
     * get instance
     */
    public static synchronized CardFileSaveManager getInstance() {
        if (sInstance == null) {
            sInstance = new CardFileSaveManager();
        }
        return sInstance;
    }

    /**
     * 设置保存结束监听
     *
     * @param listener 监听
     */
    public void setSaveResourceListener(ISaveFileListener listener) {
        // Only one listener is held. A later call replaces the earlier one, so a save reports to
        // whoever registered last.
        mSaveListener = listener;
    }

    /**
     * 进行文件存储，并通知监听
     *
     * @param pathName 文件保存路径全名称
     * @param templateInfo templateInfo
     * @param body 服务器返回数据
     * @param cdnInfo   cdn相关的信息
     * @param traceId   post请求的traceId
     */
    public void saveFileAfterDownload(String pathName, CardTemplateInfo templateInfo, ResponseBody body,
            CdnInfo cdnInfo, String traceId) {
        // This is null when body is null, and empty when the file can't be created or an
        // IOException occurs. The listener is still called with that value.
        String fileData = CardFileUtils.saveCardFileAndGetFileData(body, pathName);
        // The field is read once so the null check and the call use the same listener, even if it
        // is replaced meanwhile.
        ISaveFileListener listener = mSaveListener;
        if (listener != null) {
            listener.onSaveFinish(templateInfo, pathName, fileData, cdnInfo, traceId);
        }
    }
}

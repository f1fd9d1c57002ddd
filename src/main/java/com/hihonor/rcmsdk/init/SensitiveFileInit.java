/*
 * Keeps a locally stored sensitive-word list in step with a server word library.
 * updateSensitiveWords reads the last full-sync time, last delta-sync time and server version from
 * stored strings, then asks the server for page 1. It then either rebuilds the word set from every
 * page of full data, or applies add and remove deltas to the set read back from the existing file.
 * Either way saveSensitiveWords rewrites the file under fileLock, and only afterwards are the
 * matching timestamp and version stored. The server's close-check flag is recorded on every
 * non-null response.
 */
package com.hihonor.rcmsdk.init;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.hihonor.rcmsdk.client.ScasCheckClient;
import com.hihonor.rcmsdk.client.SensitiveWordRequestRiskApi;
import com.hihonor.rcmsdk.domain.ITRiskDeltaResult;
import com.hihonor.rcmsdk.domain.ITRiskSensitiveWordResponse;
import com.hihonor.rcmsdk.domain.RiskConfig;
import com.hihonor.rcmsdk.utils.AppKeyUtil;
import com.hihonor.rcmsdk.utils.CodeUtil;
import com.hihonor.rcmsdk.utils.FileUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SensitiveFileInit {
    /**
     * Key under which the server's close-check flag is stored as "1" or "0".
     */
    public static final String IS_ClOSE_SENSITIVE_CHECK = "isCloseSensitiveCheck";
    /**
     * Guards the word file: saveSensitiveWords holds it across both the delete and the rewrite, so
     * no other holder of the lock sees the file between those steps. getFileLock hands it out so
     * other code can hold the same lock while touching the file.
     */
    private final static Object fileLock = new Object();

    private static void saveSensitiveWords(RiskConfig riskConfig, Set<String> sensitiveSet) {

        synchronized (fileLock) {


            String saveFilePath = riskConfig.getSensitiveFilePath();

            int defaultValue = FileUtil.defaultValue;
            // 删除原文件
            try {
                String fileName = "sensitive_file_name.txt";
                File file = new File(saveFilePath, fileName);

                if (file.exists()) {
                    // A failed delete, or an exception in this block, is only logged; the new
                    // content is still written below.
                    boolean deleted = file.delete();
                    if (deleted) {
                        Log.w("FileUtils", "文件删除成功");
                    } else {
                        Log.w("FileUtils", "文件删除失败");
                    }
                }
            } catch (Exception e) {
                CodeUtil.log("deleteInnerFile", e);
            }



            String jsonString = new Gson().toJson(sensitiveSet);
            // The JSON text is replaced by its XOR-hex form keyed with the config's aesKey bytes,
            // so the file never holds the plain word list. The delta path reads it back through
            // FileUtil.parseEncryptedWordSet.
            jsonString=AppKeyUtil.xorHexEncode(jsonString, riskConfig.getAesKey().getBytes(StandardCharsets.UTF_8));
            // 获取需要保存的文件内容
            int lineLength = 500;
            StringBuilder stringBuilder = new StringBuilder();
            int startIndex = 0;
            // Splits the encoded text into 500-character lines joined by CRLF. For example, a
            // 1203-character string becomes lines of 500, 500 and 203 characters with two
            // separators, and an empty string yields an empty file body.
            while (startIndex < jsonString.length()) {
                int endIndex = Math.min(startIndex + lineLength, jsonString.length());
                String jsonLine = jsonString.substring(startIndex, endIndex);

                if (stringBuilder.length() > 0) {
                    stringBuilder.append("\r\n");
                }

                stringBuilder.append(jsonLine);

                startIndex = endIndex;
            }
            String jsonLines = stringBuilder.toString();

            FileUtil.writeTextToFile(riskConfig.getSensitiveFilePath()+"sensitive_file_name.txt", jsonLines);
        }

    }


    private static void saveServerVersion(ITRiskSensitiveWordResponse firstResp, RiskConfig riskConfig) {
        // A version of 0 or below is not stored, which leaves any earlier saved version in place.
        if (firstResp.getVersion() > 0) {
            CodeUtil.setString(riskConfig.getContext().get(), "serverVersionCode", firstResp.getVersion() + "");
        }
    }

    public static Object getFileLock() {
        return fileLock;
    }

    public static String getSensitiveWordFilePath() {
        RiskConfig riskConfig = ScasCheckClient.getRiskConfig();
        return riskConfig.getSensitiveFilePath() + "sensitive_file_name.txt";
    }

    public static boolean updateSensitiveWords() {
        try {
            RiskConfig riskConfig = ScasCheckClient.getRiskConfig();

            // Without network permission nothing is requested or changed.
            if (!riskConfig.isNetworkGranted()) {
                return false;
            }

            String lastUpdateTime = CodeUtil.getString(riskConfig.getContext().get(), "lastSyncTime");
            String lastUpdateDeltaTime = CodeUtil.getString(riskConfig.getContext().get(), "lastDeltaSyncTime");
            String serverVersionCode = CodeUtil.getString(riskConfig.getContext().get(), "serverVersionCode");

            long startTime = CodeUtil.parseLong(lastUpdateTime);
            long startDeltaTime = CodeUtil.parseLong(lastUpdateDeltaTime);
            long versionCode = CodeUtil.parseLong(serverVersionCode);
            int pageNum = 1;
            int pageSize = 10000;
            ITRiskSensitiveWordResponse firstResp = null;

            // 请求云端词库
            firstResp = SensitiveWordRequestRiskApi.requestUpdateSensitiveWordsNew(startTime, startDeltaTime, versionCode, pageNum, pageSize);
            // A null first page ends the update with false before any stored value is touched.
            if (firstResp == null) {
                CodeUtil.log("加载失败", "response null");
                return false;
            }

            CodeUtil.log("response_start=", "" + firstResp.toString());

                // 判断是否关闭了敏感词检测
                CodeUtil.setString(riskConfig.getContext().get(), IS_ClOSE_SENSITIVE_CHECK, firstResp.isCloseSensitiveCheck() ? "1" : "0");

                // 全量数据
                if (!CodeUtil.collectIsEmpty(firstResp.getTotalData()) && firstResp.getTotalData().size() > 0) {
                    CodeUtil.log("全量更新", "" + firstResp.getTotalData().size());
                    Set<String> sensitiveSet = new HashSet<>();
                    sensitiveSet.addAll(firstResp.getTotalData());

                    // 判断是否需要分页获取词库，完成敏感词更新
                    int totalSize = firstResp.getTotalSize();

                    // 更新分页逻辑处理
                    int size = 10000;

                    // Number of pages at 10000 words each, rounded up. For totalSize 25000 this
                    // gives 2.5, ceil 3, so the loop fetches pages 2 and 3; a totalSize up to
                    // 10000 fetches no more pages.
                    double da = Math.ceil(totalSize / (double) size);
                    // 第1页已在上面获取，这里获取第2页到最后一页
                    for (int i = 2; i <= da; i++) {
                        ITRiskSensitiveWordResponse respN = null;
                        // Later pages reuse the same cursors and version. A null page response
                        // throws on getTotalData and falls to the catch, so nothing is saved and
                        // false is returned.
                        respN = SensitiveWordRequestRiskApi.requestUpdateSensitiveWordsNew(startTime, startDeltaTime, versionCode, i, size);

                        CodeUtil.log("全量更新_子任务_结束", i + ";size=" + sensitiveSet.size() + ";cursize=" + respN.getTotalData().size());
                        sensitiveSet.addAll(respN.getTotalData());
                    }

                    // The full-sync time is taken before the file is written, and it is stored
                    // only after saveSensitiveWords finishes.
                    long currentTime = System.currentTimeMillis();
                    saveSensitiveWords(riskConfig, sensitiveSet);
                    CodeUtil.setString(riskConfig.getContext().get(), "lastSyncTime", "" + currentTime);
                    saveServerVersion(firstResp, riskConfig);
                    return true;
                } else {
                    // 增量数据
                    CodeUtil.log("增量更新", "" + (firstResp.getUpdateDatas() == null ? 0 : firstResp.getUpdateDatas().size()));
                    // A null or empty delta list takes the no-change branch below.
                    if (!CodeUtil.collectIsEmpty(firstResp.getUpdateDatas())) {
                        List<ITRiskDeltaResult> deltaResult = new ArrayList<>();
                        deltaResult.addAll(firstResp.getUpdateDatas());

                        // 原文件敏感词
                        String oldSensitiveWords = FileUtil.readSensitiveWordFile();

                        // Starts from the words already on disk, decoded from the saved file.
                        Set<String> sensitiveSet = FileUtil.parseEncryptedWordSet(oldSensitiveWords);

                        if (!CodeUtil.collectIsEmpty(deltaResult)) {
                            // 解析云端词库基础上更新增量
                            for (int i = 0; i < deltaResult.size(); i++) {
                                ITRiskDeltaResult curDelta = deltaResult.get(i);
                                // Operate type 1 adds the word and type 2 removes it; any other
                                // type is ignored. Repeated adds collapse because the set holds
                                // each word once.
                                if (curDelta.getOperateType() == 1) {
                                    sensitiveSet.add(curDelta.getWord());
                                }
                                if (curDelta.getOperateType() == 2) {
                                    sensitiveSet.remove(curDelta.getWord());
                                }
                            }
                        }
                        saveSensitiveWords(riskConfig, sensitiveSet);

                        // 更新时间和版本
                        long currentTime = System.currentTimeMillis();
                        CodeUtil.setString(riskConfig.getContext().get(), "lastDeltaSyncTime", "" + currentTime);
                        saveServerVersion(firstResp, riskConfig);
                        return true;
                    } else {
                        // 更新时间和版本
                        long currentTime = System.currentTimeMillis();
                        // An empty delta still advances the delta-sync time and version, but this
                        // path falls through to return false.
                        CodeUtil.setString(riskConfig.getContext().get(), "lastDeltaSyncTime", "" + currentTime);
                        saveServerVersion(firstResp, riskConfig);
                    }
                }

        } catch (Exception e) {
            // 返回失败
            CodeUtil.log("Start sensitive exception", e);
        }

        // Reached when the delta list is empty or an exception was caught.
        return false;
    }
}

/*
 * Reads, decodes and writes the sensitive-word data kept in local files. readSensitiveWordFile
 * returns the file's lines joined together, read while holding the lock from SensitiveFileInit.
 * parseEncryptedWordSet turns hex text into a set of words: it XOR-decodes the text with the
 * RiskConfig AES key, then parses the JSON array with Gson. writeTextToFile replaces a file's
 * content with the given text.
 */
package com.hihonor.rcmsdk.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hihonor.rcmsdk.client.ScasCheckClient;
import com.hihonor.rcmsdk.init.SensitiveFileInit;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Logger;

/**
 * 文件操作
 */
public final class FileUtil {

    public static final int defaultValue = 0;
    private static final Logger LOGGER = Logger.getLogger(FileUtil.class.getName());

    /**
     * 从本地文件中读取敏感词
     *
     * @return String
     */
    public static String readSensitiveWordFile() {
        // Code that synchronizes on the same lock object from SensitiveFileInit cannot run while
        // this read is in progress.
        synchronized (SensitiveFileInit.getFileLock()) {
            StringBuilder contentBuilder = new StringBuilder();
            File file = new File(SensitiveFileInit.getSensitiveWordFilePath());
            // A missing file yields an empty string.
            if (!file.exists()) {
                return contentBuilder.toString();
            }
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine strips line terminators and none are added back, so a multi-line
                    // file comes back as one string with its lines run together.
                    contentBuilder.append(line);
                }
            } catch (IOException e) {
                // On a read error the text read so far is returned.
                CodeUtil.log("getServerRawSensitiveWord", e);
            }
            return contentBuilder.toString();
        }
    }

    /**
     * 解码逻辑
     *
     * @param encryptedWord 加密敏感词
     * @return Set
     */
    public static Set<String> parseEncryptedWordSet(String encryptedWord) {
        Set<String> keySet = new HashSet<>();
        if (CodeUtil.isEmpty(encryptedWord)) {
            // Blank or "null" input gives an empty, mutable set.
            return keySet;
        }
        //解密算法
        String stringXor = AppKeyUtil.xorHexDecode(encryptedWord,
                ScasCheckClient.getRiskConfig().getAesKey().getBytes(StandardCharsets.UTF_8));
        // The XOR key is the UTF-8 bytes of the RiskConfig AES key string, so a RiskConfig must
        // already be set; the decoded text must be a JSON array of strings such as ["a","b","a"],
        // which gives the set {a, b}.
        Gson gson = new Gson();
        Set<String> wordSet = gson.fromJson(stringXor, new TypeToken<Set<String>>() {
        }.getType());
        // Gson returns null for empty decoded text, so callers can get null rather than an empty
        // set.
        return wordSet;
    }

    /**
     * 写入文件
     *
     * @param filePath 文件路径
     * @param content 文件内容
     */
    public static void writeTextToFile(String filePath, String content) {
        // FileWriter without append mode truncates an existing file, so the new content replaces
        // the old.
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(filePath))) {
            writer.write(content);
            Log.w("FileUtils", "文件写入成功");
        } catch (IOException e) {
            CodeUtil.log("writeTextToFile", e);
        }
    }
}

/*
 * Reads text assets from the app's asset folder as UTF-8. getMarkFileFromAssets returns the raw
 * text, and testMarkData feeds an asset's text with fixed ids into
 * ContentCenterPresenter.parseAdStrategyWithId and returns what that call returns. Both methods
 * turn any exception into its message as the return value, so a caller cannot tell a result from
 * an error by type. Both close the stream in finally and ignore close failures.
 */
package com.hihonor.osoperationsdk.contenCenter;

import android.content.Context;

import com.hihonor.osoperationsdk.common.LogUtils;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class MarkUtil {
    public static String getMarkFileFromAssets(Context context, String strFilePath) {
        InputStream inputStream = null;
        try {
            try {
                inputStream = context.getAssets().open(strFilePath);
                // The buffer is sized from available() and filled with a single read call before
                // decoding.
                int size = inputStream.available();
                byte[] buffer = new byte[size];
                inputStream.read(buffer);
                String retStr = new String(buffer, StandardCharsets.UTF_8);
                return retStr;
            } catch (Exception e) {
                String errMsg = e.getMessage();
                return errMsg;
            }
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e2) {
                }
            }
        }
    }

    public static String testMarkData(Context context, String markFile) {
        InputStream inputStream = null;
        try {
            // The same id is passed both as the single-id argument and as the only element of this
            // list.
            List<String> codeIds = new ArrayList<>();
            codeIds.add("018dc8dbe4df4611a091fc6b88b42875");
            try {
                inputStream = context.getAssets().open(markFile);
                int size = inputStream.available();
                byte[] buffer = new byte[size];
                inputStream.read(buffer);
                String markdata = new String(buffer, StandardCharsets.UTF_8);
                String callBackStr =
                        ContentCenterPresenter.parseAdStrategyWithId(
                                markdata, "TY_44BCDVVL2YP66FC9J9MB", "018dc8dbe4df4611a091fc6b88b42875", codeIds,
                                new ContentCenterPresenter.StrategyCallback() {
                                    @Override
                                    public void onResult(int code, String adId, String strategy, String showForever) {
                                        LogUtils.i("MarkUtil", adId);
                                    }
                                });
                return callBackStr;
            } catch (Exception e) {
                String errMsg = e.getMessage();
                return errMsg;
            }
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e2) {
                }
            }
        }
    }
}

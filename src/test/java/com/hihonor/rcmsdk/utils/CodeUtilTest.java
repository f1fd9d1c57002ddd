package com.hihonor.rcmsdk.utils;

import static org.junit.Assert.assertTrue;

import com.hihonor.rcmsdk.client.InitRcmCallback;
import com.hihonor.rcmsdk.client.ScasCheckClient;
import com.hihonor.rcmsdk.domain.RiskConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * With logging switched on in the risk config, a tag and message log line reaches the log file.
 */
@RunWith(RobolectricTestRunner.class)
public class CodeUtilTest {
    @Test
    public void logWritesLineWhenLoggingIsOn() throws Exception {
        File dir = Files.createTempDirectory("risklog").toFile();
        RiskConfig config = new RiskConfig();
        config.setOpenLog(true);
        config.setSensitiveFilePath(dir.getPath() + "/");
        ScasCheckClient client = ScasCheckClient.getInstance();
        try {
            // On the main thread init only keeps the config and reports a failure.
            client.riskSdkInit(config, new InitRcmCallback() {
                @Override
                public void onFailure(String message) {
                }

                @Override
                public void onFailure(Throwable throwable, String message) {
                }

                @Override
                public void onSuccess() {
                }
            });
            CodeUtil.log("tag", "message");

            File logFile = new File(dir, "risk_log.txt");
            assertTrue(logFile.exists());
            String text = new String(Files.readAllBytes(logFile.toPath()), StandardCharsets.UTF_8);
            assertTrue(text.contains("|tag:message"));
        } finally {
            client.destroy();
        }
    }
}

/*
 * Exposes NLU operations as string-in, string-out calls that the singleton NluConnectionManager
 * forwards to a bound service. connect stores the callback, sets the connected flag and asks the
 * manager to bind. Each operation then checks isAvailable, which needs both this flag and the
 * manager's own connection state, and returns an empty string when either is false or the input is
 * empty. scheduleExtract and participleContact first send the text through shared memory as a file
 * descriptor, and fall back to the direct call when that yields nothing.
 */
package com.hihonor.voicekit.nlu;

import android.content.Context;
import android.os.MemoryFile;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;

public final class NluClient implements NluServiceClient {

    private static final String TAG = "c";

    private boolean connected;

    private NluServiceCallback _serviceConnectCallback;

    /**
     * Only a null context is rejected; a null callback is stored as is. The flag is set before
     * binding and the manager's connectService result is returned, so isAvailable still depends on
     * the manager reporting a live connection.
     */
    public final boolean connect(Context context, NluServiceCallback serviceConnectCallback) {
        if (context == null) {
            NluLog.error(TAG, "context and serviceConnectCallback should not be null.");
            return false;
        }
        this._serviceConnectCallback = serviceConnectCallback;
        connected = true;
        NluConnectionManager nluConnectionManager = NluConnectionManager.getInstance();
        return nluConnectionManager.connectService(this, context);
    }

    /**
     * Both checks are needed: connected follows this client's connect and destroy calls, while the
     * manager tracks the shared service binding.
     */
    public final boolean isAvailable() {
        return connected && NluConnectionManager.getInstance().isConnected();
    }

    public final NluServiceCallback getServiceConnectCallback() {
        return _serviceConnectCallback;
    }

    public final String extractInformation(String param) {
        NluLog.info(TAG, "start extractInformation.");
        return executeService("EXTRACT_INFORMATION", param);
    }

    public final String eventExtraction(String param) {
        NluLog.info(TAG, "start eventExtraction.");
        return executeService("EVENT_EXTRACTION", param);
    }

    public final String getWordSegment(String param) {
        NluLog.debug(TAG, "start getWordSegment.");
        return executeService("GET_WORDSEGMENT", param);
    }

    public final String getEntity(String param) {
        NluLog.debug(TAG, "start getEntity.");
        return executeService("GET_ENTITY", param);
    }

    public final String getLlmSchedule(String param) {
        NluLog.info(TAG, "getLLMSchedule start.");
        return executeService("GET_LLM_SCHEDULE", param);
    }

    public final String getVerticalDomain(String param) {
        NluLog.info(TAG, "getVerticalDomain start.");
        return executeService("GET_VERTICAL_DOMAIN", param);
    }

    public final String getEventLabel(String param) {
        NluLog.info(TAG, "getEventLabel start.");
        return executeService("GET_EVENT_LABEL", param);
    }

    /**
     * An empty result from the shared-memory path, including one caused by an exception there,
     * triggers a second call through executeService with the same name and text, so the service
     * may be reached twice.
     */
    public final String scheduleExtract(String param) {
        NluLog.info(TAG, "start scheduleExtract.");
        String result = executeServiceByPfd("SCHEDULE_EXTRACT", param);
        if (TextUtils.isEmpty(result)) {
            return executeService("SCHEDULE_EXTRACT", param);
        }
        return result;
    }

    public final String participleContact(String param) {
        String result = executeServiceByPfd("PARTICIPLE_CONTACT", param);
        if (TextUtils.isEmpty(result)) {
            return executeService("PARTICIPLE_CONTACT", param);
        }
        return result;
    }

    /**
     * A cleared connected flag marks the client as destroyed. Repeated calls only log a warning.
     */
    public final void destroy() {
        if (!connected) {
            NluLog.warn(TAG, "nlu service is already destroyed.");
            return;
        }
        NluConnectionManager manager = NluConnectionManager.getInstance();
        manager.disconnectService(this);
        connected = false;
        // Dropping the callback makes getServiceConnectCallback return null after destroy until
        // connect is called again.
        _serviceConnectCallback = null;
    }

    /**
     * Chooses the transport by the manager's engine type: VOICE_ENGINE goes through
     * executeVoiceEngineNluService with getVoiceEngine(), and any other value goes through
     * executeNluService with getZalmeRen(). Both receive the caller package name and a request
     * context map. The result is returned as the manager gives it.
     */
    private String executeService(String serviceName, String string) {
        NluLog.info(TAG, "executeNluService start, serviceName is " + serviceName + ".");
        if (!isAvailable()) {
            NluLog.error(TAG, "client is not init or service is unbind");
            return "";
        }
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        HashMap reqCtx = androidx.concurrent.futures.a_2.f("nlu-sdk-version", "1.2.3");
        NluConnectionManager manager = NluConnectionManager.getInstance();
        String pkgName = manager.getCallerPackageName();
        String result = EngineType.VOICE_ENGINE.equals(manager.getEngineType())
                ? NluConnectionManager
                .executeVoiceEngineNluService(manager.getVoiceEngine(), serviceName, string, pkgName, reqCtx)
                : NluConnectionManager
                        .executeNluService(manager.getZalmeRen(), serviceName, string, pkgName, reqCtx);
        NluLog.info(TAG, "executeNluService end, serviceName is " + serviceName + ".");
        return result;
    }

    /**
     * Sends the request through shared memory rather than as a string. The bytes go into a
     * MemoryFile, its descriptor is duplicated and passed to the service, and the first line read
     * from the returned descriptor is the result. Unlike executeService, this path uses
     * getVoiceEngine() whatever the engine type. Failures are logged and return resultLine, which
     * is still empty unless reading has already succeeded.
     */
    private String executeServiceByPfd(String serviceName, String string) {
        NluLog.info(TAG, "executeNluServiceByPfd start, serviceName is " + serviceName + ".");
        if (!isAvailable()) {
            NluLog.error(TAG, "client is not init or service is unbind");
            return "";
        }

        if (TextUtils.isEmpty(string)) {
            NluLog.error(TAG, "executeNluServiceByPfd, jsonText is empty");
            return "";
        }

        HashMap reqCtx = androidx.concurrent.futures.a_2.f("nlu-sdk-version", "1.2.3");
        NluConnectionManager manager = NluConnectionManager.getInstance();
        String pkgName = manager.getCallerPackageName();
        ParcelFileDescriptor resultPfd = null;
        ParcelFileDescriptor requestPfd = null;
        MemoryFile memoryFile = null;
        String resultLine = "";
        try {
            // getBytes uses the platform default charset, so a character outside ASCII can take
            // several bytes. The file is therefore sized from the byte array and not from
            // string.length().
            byte[] reqContent = string.getBytes();
            memoryFile = new MemoryFile(pkgName, reqContent.length);
            memoryFile.writeBytes(reqContent, 0, 0, reqContent.length);
            /*用反射获取MemoryFile的FileDescriptor*/
            Method m =  MemoryFile.class.getDeclaredMethod("getFileDescriptor");
            FileDescriptor fd = (FileDescriptor) m.invoke(memoryFile);
            // The duplicate is a separate descriptor that the service receives; it is closed on
            // its own, apart from memoryFile, in the finally block.
            requestPfd = ParcelFileDescriptor.dup(fd);
            resultPfd = NluConnectionManager.executeNluServiceByPfd(
                    manager.getVoiceEngine(), serviceName, requestPfd, pkgName, reqCtx);
            if (resultPfd == null) {
                NluLog.error(TAG, "executeNluServiceByPfd, resultPfd is empty");
                return resultLine;
            }
            FileDescriptor resultFd  = resultPfd.getFileDescriptor();
            // Only the first line is read, so a reply spanning several lines is cut at its first
            // line break. The reader is closed by try-with-resources, and resultPfd is closed
            // again in finally.
            try (BufferedReader bufferedReader = new BufferedReader(new FileReader(resultFd))) {
                resultLine = bufferedReader.readLine();
                NluLog.debug(TAG, "executeNluServiceByPfd result is: " + resultLine);
                if (TextUtils.isEmpty(resultLine)) {
                    NluLog.error(TAG, "executeNluServiceByPfd, result is empty");
                    return "";
                }
                NluLog.info(TAG,
                        "executeNluServiceByPfd result length is: " + resultLine.length());
            } catch (Exception e) {
                NluLog.error(TAG, "executeNluServiceByPfd error:" + e.getMessage());
                return resultLine;
            }
        } catch (Exception e) {
            NluLog.error(TAG, "executeNluServiceByPfd error:" + e.getMessage());
            return resultLine;
        } finally {
            try {
                if (resultPfd != null) {
                    resultPfd.close();
                }
                if (requestPfd != null) {
                    requestPfd.close();
                }
                if (memoryFile != null) {
                    memoryFile.close();
                }
            } catch (IOException ioException) {
                NluLog.error(TAG, "executeNluServiceByPfd close error:"
                        + ioException.getMessage());
            }
        }
        NluLog.info(TAG, "executeNluServiceByPfd end, serviceName is " + serviceName + ".");
        return resultLine;
    }
}

/*
 * Gives an app a string-in, string-out client for a remote NLG service, reached through the shared
 * NlgServiceConnector singleton. connect registers the client and starts binding. Commands such as
 * initRag, ragChat and createKnowledgeBase reach the service only once isReady sees both this
 * client's flag and the connector's status as connected. Each command sends a service name plus a
 * payload through NlgService and returns the service's reply. It returns an empty string when the
 * client is not ready, the input is empty or the call fails. disconnect hands the client back so
 * the connector can unbind once no client is left.
 */
package com.hihonor.voicekit.nlg.service;

import android.content.Context;
import android.os.MemoryFile;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.text.TextUtils;

import callback.ServiceCallback;
import app.log4.SdkLog;
import app.eventdata.AppUtils;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Locale;

public final class NlgClient {
    /**
     * Receives the connector's connect and disconnect notices; it is null after disconnect, so the
     * connector's notification loops skip this client.
     */
    private ServiceCallback callback;
    /**
     * Set by connect and cleared by disconnect; it means this client asked for the service, not
     * that binding succeeded.
     */
    private boolean connected;

    /**
     * Runs a text command synchronously over binder and returns the reply string. An empty string
     * stands for not ready, an empty request or a RemoteException, so callers cannot tell these
     * apart from an empty reply.
     */
    private String sendCommand(String serviceName, String request) {
        Locale locale = Locale.ENGLISH;
        SdkLog.logInfo("c", "executeNlgService start, serviceName is " + serviceName + ".");
        if (!isReady()) {
            SdkLog.logError("c", "client is not init or service is unbind");
            return "";
        } else if (TextUtils.isEmpty(request)) {
            return "";
        } else {
            HashMap params = androidx.concurrent.futures.a_2.f("nlg-sdk-version", "1.0.2");
            try {
                String callerPackage = NlgServiceConnector.getInstance().getCallerPackage();
                NlgService nlgService = NlgServiceConnector.getInstance().getNlgService();
                String executeRequest = nlgService.executeRequest(serviceName, request, callerPackage, params, null);
                SdkLog.logInfo("c", "executeNlgService end, serviceName is " + serviceName + ".");
                return executeRequest;
            } catch (RemoteException e) {
                SdkLog.logError("c", "executeNlgService error: " + e);
                return "";
            }
        }
    }

    /**
     * Follows the same flow as sendCommand but ships a file descriptor instead of text, with no
     * check on the descriptor or the map.
     */
    private String sendFileCommand(String serviceName, HashMap params,
                                   ParcelFileDescriptor fileDescriptor) {
        Locale locale = Locale.ENGLISH;
        SdkLog.logInfo("c", "executeNlgService start, serviceName is " + serviceName + ".");
        if (!isReady()) {
            SdkLog.logError("c", "client is not init or service is unbind");
            return "";
        }
        try {
            String callerPackage = NlgServiceConnector.getInstance().getCallerPackage();
            NlgService nlgService = NlgServiceConnector.getInstance().getNlgService();
            String executeFileRequest = nlgService.executeFileRequest(serviceName, fileDescriptor, callerPackage,
                    params, null);
            SdkLog.logInfo("c", "executeNlgService end, serviceName is " + serviceName + ".");
            return executeFileRequest;
        } catch (RemoteException e) {
            SdkLog.logError("c", "executeNlgService error: " + e);
            return "";
        }
    }

    /**
     * A cleared connected flag marks the client as already disconnected, so a second call only
     * logs a warning.
     */
    public final void disconnect() {
        if (!this.connected) {
            SdkLog.logWarn("c", "nlg service is already destroyed.");
            return;
        }
        // The connector drops this client and unbinds only when no other client remains, so the
        // shared binding survives for the others.
        NlgServiceConnector.getInstance().disconnectService(this);
        this.connected = false;
        this.callback = null;
    }

    public final void destroyRag() {
        sendCommand("DESTROY_RAG_ABILITY", "destroy");
    }

    public final ServiceCallback getCallback() {
        return this.callback;
    }

    public final boolean isReady() {
        // Both checks are needed: the local flag stays true after the service disconnects, and the
        // connector can be connected for other clients while this one never called connect.
        return this.connected && NlgServiceConnector.getInstance().isConnected();
    }

    public final void connect(Context context, ServiceCallback serviceCallback) {
        if (context == null) {
            SdkLog.logError("c", "context and serviceConnectCallback should not be null.");
            return;
        }
        this.callback = serviceCallback;
        // The flag is set before binding is even triggered, so isReady still waits on the
        // connector's status; the outcome arrives later through the callback.
        this.connected = true;
        NlgServiceConnector.getInstance().connect(this, context);
    }

    public final String initRag() {
        return sendCommand("INIT_RAG_ABILITY", "init");
    }

    public final String createKnowledgeBase(String serviceName, String content) {
        SdkLog.logInfo("c", "create knowledge base");
        if (AppUtils.isNullOrEmpty(content)) {
            return "";
        }
        HashMap params = androidx.concurrent.futures.a_2.f("nlg-sdk-version", "1.0.2");
        try {
            // getBytes uses the platform default charset, and the byte count, not the character
            // count, sizes the memory file.
            byte[] bytes = content.getBytes();
            String callerPackage = NlgServiceConnector.getInstance().getCallerPackage();
            MemoryFile memoryFile = new MemoryFile(callerPackage, bytes.length);
            memoryFile.writeBytes(bytes, 0, 0, bytes.length);
            // MemoryFile.getFileDescriptor is hidden, so it is reached by reflection
            ParcelFileDescriptor dup = ParcelFileDescriptor.dup(
                    (FileDescriptor) MemoryFile.class.getDeclaredMethod("getFileDescriptor", new Class[0]).
                            invoke(memoryFile, new Object[0]));
            try {
                return sendFileCommand(serviceName, params, dup);
            } finally {
                memoryFile.close();
                dup.close();
            }
        } catch (IOException | NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            SdkLog.logError("c", "create knowledge base error:" + e.getMessage());
            return "";
        }
    }

    public final String ragChat(String query) {
        SdkLog.logInfo("c", "rag chat");
        if (!AppUtils.isNullOrEmpty(query)) {
            return sendCommand("RAG_CHAT", query);
        }
        SdkLog.logWarn("c", "params error, return");
        return "";
    }
}

/*
 * Stand-in for the device awareness service (package com.hihonor.awareness, bound with action
 * com.hihonor.awareness.connect, or com.hihonor.awarenessnosigned.connect for apps without its
 * permission), a host program that this machine lacks; a test installs the package and binds both
 * actions to one instance. It keeps the SMS fences apps register
 * (a fence's args name the notice numbers it wants under "issue" and its action under "action")
 * and drops them on unregister, answering each request with code 10000. When a test hands it an
 * analysed SMS (notice number, analysis JSON and the SMS's date), it sends that analysis, with the
 * SMS's receive time,
 * to every fence that wants the notice number: to the fence's receiver class with its action, or
 * through its PendingIntent, as extra "awareness_fence".
 */
package hoststubs;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.hihonor.awareness.client.serviceInterface.AwarenessFence;
import com.hihonor.awareness.client.serviceInterface.AwarenessRequest;
import com.hihonor.awareness.client.serviceInterface.AwarenessService;
import com.hihonor.awareness.client.serviceInterface.WorkingEvent;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AwarenessSmsService extends AwarenessService.AwarenessServiceStub {
    private final Map<String, AwarenessRequest> fences = new ConcurrentHashMap<>();

    public AwarenessSmsService() {
        attachInterface(this, "com.hihonor.awareness.client.serviceInterface.IAwarenessService");
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    public boolean hasFence(String key) {
        return fences.containsKey(key);
    }

    @Override
    public boolean submitRequest(AwarenessRequest request) throws RemoteException {
        if ("unregister_fence".equals(request.getMessageType())) {
            fences.remove(request.getFenceId());
        } else {
            fences.put(request.getFenceId(), request);
        }
        if (request.getWorkingEventListener() != null) {
            request.getWorkingEventListener().onResult(
                    new WorkingEvent(request.getRequestId(), request.getFenceId(), 10000));
        }
        return true;
    }

    /**
     * An SMS received at smsDate was analysed as noticeNo with this result: tells every fence that
     * wants it, with the SMS's receive time.
     */
    public void smsAnalysed(Context app, String noticeNo, String analyzeResult, long smsDate)
            throws PendingIntent.CanceledException {
        for (AwarenessRequest request : fences.values()) {
            Bundle fenceArgs = request.getFence().getArgs();
            ArrayList<String> issues = fenceArgs.getStringArrayList("issue");
            if (issues == null || !issues.contains(noticeNo)) {
                continue;
            }
            Bundle args = new Bundle();
            args.putLong("timestamp", smsDate);
            args.putString("analyze_result", analyzeResult);
            Intent intent = new Intent().putExtra("awareness_fence",
                    AwarenessFence.build(request.getFenceId(), fenceArgs.getString("action"), args, null, null));
            if (request.getPendingIntent() != null) {
                request.getPendingIntent().send(app, 0, intent);
            } else {
                app.sendBroadcast(intent.setAction(request.getAction())
                        .setClassName(request.getPackageName(), request.getReceiver())
                        .setPackage(request.getPackageName()));
            }
        }
    }
}

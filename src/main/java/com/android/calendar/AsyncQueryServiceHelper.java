package com.android.calendar;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;

import com.hihonor.calendar.common.utils.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * AsyncQueryServiceHelper
 *
 * Runs the provider operations of AsyncQueryService on one background thread, each after its
 * delay, and posts each result to the handler that queued it. An operation still waiting can be
 * cancelled.
 */
public final class AsyncQueryServiceHelper {
    private static final String TAG = "AsyncQuery";

    private static final LinkedList<OperationInfo> PENDING = new LinkedList<>();

    private static final ScheduledExecutorService WORKER = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "AsyncQueryWorker");
        thread.setDaemon(true);
        return thread;
    });

    private AsyncQueryServiceHelper() {
    }

    /**
     * One queued operation: what to do, on which provider, and its result once done.
     */
    public static class OperationInfo {
        private final int op;
        private final ContentResolver resolver;
        private final Handler handler;
        private int token;
        private Object cookie;
        private Uri uri;
        private String[] projection;
        private String selection;
        private String[] selectionArgs;
        private String orderBy;
        private ContentValues values;
        private String authority;
        private ArrayList<ContentProviderOperation> cpo;
        private long delayMillis;
        private long scheduledTimeMillis;
        private Object result;

        public OperationInfo(int op, ContentResolver resolver, Handler handler) {
            this.op = op;
            this.resolver = resolver;
            this.handler = handler;
        }

        public int getOp() {
            return op;
        }

        public int getToken() {
            return token;
        }

        public void setToken(int token) {
            this.token = token;
        }

        public Object getCookie() {
            return cookie;
        }

        public void setCookie(Object cookie) {
            this.cookie = cookie;
        }

        public void setUri(Uri uri) {
            this.uri = uri;
        }

        public void setProjection(String[] projection) {
            this.projection = projection;
        }

        public void setSelection(String selection) {
            this.selection = selection;
        }

        public void setSelectionArgs(String[] selectionArgs) {
            this.selectionArgs = selectionArgs;
        }

        public void setOrderBy(String orderBy) {
            this.orderBy = orderBy;
        }

        public void setValues(ContentValues values) {
            this.values = values;
        }

        public void setAuthority(String authority) {
            this.authority = authority;
        }

        public void setCpo(ArrayList<ContentProviderOperation> cpo) {
            this.cpo = cpo;
        }

        public void setDelayMillis(long delayMillis) {
            this.delayMillis = delayMillis;
        }

        public long getScheduledTimeMillis() {
            return scheduledTimeMillis;
        }

        public Object getResult() {
            return result;
        }

        public boolean isNullResult() {
            return result == null;
        }

        /**
         * Runs the operation on the calling thread and keeps its result.
         */
        void execute() {
            try {
                switch (op) {
                    case AsyncQueryService.Operation.EVENT_ARG_QUERY:
                        Cursor cursor = resolver.query(uri, projection, selection, selectionArgs, orderBy);
                        if (cursor != null) {
                            // Fills the cursor window here, off the main thread.
                            cursor.getCount();
                        }
                        result = cursor;
                        break;
                    case AsyncQueryService.Operation.EVENT_ARG_INSERT:
                        result = resolver.insert(uri, values);
                        break;
                    case AsyncQueryService.Operation.EVENT_ARG_UPDATE:
                        result = resolver.update(uri, values, selection, selectionArgs);
                        break;
                    case AsyncQueryService.Operation.EVENT_ARG_DELETE:
                        result = resolver.delete(uri, selection, selectionArgs);
                        break;
                    case AsyncQueryService.Operation.EVENT_ARG_BATCH:
                        result = resolver.applyBatch(authority, cpo);
                        break;
                    default:
                        break;
                }
            } catch (RemoteException | OperationApplicationException | RuntimeException e) {
                Log.e(TAG, "operation " + AsyncQueryService.Operation.opToChar(op) + " failed: " + e.getMessage());
                result = null;
            }
        }
    }

    /**
     * Queues an operation to run after its delay.
     */
    public static void queueOperation(Context context, OperationInfo info) {
        info.scheduledTimeMillis = SystemClock.elapsedRealtime() + info.delayMillis;
        synchronized (PENDING) {
            PENDING.add(info);
        }
        WORKER.schedule(() -> run(info), Math.max(0, info.delayMillis), TimeUnit.MILLISECONDS);
    }

    private static void run(OperationInfo info) {
        synchronized (PENDING) {
            if (!PENDING.remove(info)) {
                return;
            }
        }
        info.execute();
        if (info.handler != null) {
            Message msg = info.handler.obtainMessage(info.token);
            msg.arg1 = info.op;
            msg.obj = info;
            msg.sendToTarget();
        }
    }

    /**
     * The operation queued last that has not run yet, or null.
     */
    public static AsyncQueryService.Operation getLastCancelableOperation() {
        synchronized (PENDING) {
            if (PENDING.isEmpty()) {
                return null;
            }
            OperationInfo last = PENDING.getLast();
            AsyncQueryService.Operation operation = new AsyncQueryService.Operation(last.token, last.op,
                    last.scheduledTimeMillis);
            return operation;
        }
    }

    /**
     * Drops the waiting operations with this token.
     *
     * @return how many were dropped
     */
    public static int cancelOperation(int token) {
        int canceled = 0;
        synchronized (PENDING) {
            Iterator<OperationInfo> it = PENDING.iterator();
            while (it.hasNext()) {
                if (it.next().token == token) {
                    it.remove();
                    canceled++;
                }
            }
        }
        return canceled;
    }
}

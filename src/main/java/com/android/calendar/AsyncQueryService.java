package com.android.calendar;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.hihonor.calendar.common.utils.Log;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 在日历客户端访问数据库的服务类
 */
public class AsyncQueryService extends Handler {

    private static final String TAG = "AsyncQuery";

    /**
     * Static, so tokens are unique across every instance in the process, not per service. After
     * Integer.MAX_VALUE the counter wraps to negative values.
     */
    private static AtomicInteger mUniqueToken = new AtomicInteger(0);

    private Context mContext;

    /**
     * The helper posts results to this handler. It defaults to this, so results reach
     * handleMessage.
     */
    private Handler mHandler = this;

    /**
     * This implicitly calls Handler(), which binds to the current thread's Looper. Create it on a
     * thread that has one; the on*Complete callbacks run on that thread.
     */
    public AsyncQueryService(Context context) {
        mContext = context;
    }

    /**
     * get the unique token.
     *
     * @return atomic integer
     */
    public final int getNextToken() {
        // Returns the value before the increment: the first call gives 0, the next gives 1.
        return mUniqueToken.getAndIncrement();
    }

    public final Operation getLastCancelableOperation() {
        return AsyncQueryServiceHelper.getLastCancelableOperation();
    }

    /**
     * cancels a pending Operation.
     *
     * @param token identifies the operation to be canceled
     * @return the result of AsyncQueryServiceHelper.cancelOperation
     */
    public final int cancelOperation(int token) {
        return AsyncQueryServiceHelper.cancelOperation(token);
    }

    /**
     * The token and cookie come back unchanged in onQueryComplete. Nothing here checks that the
     * token is unique. Unlike the other start methods, a query takes no delay.
     */
    public void startQuery(int token, Object cookie, Uri uri, String[] projection, String selection,
        String[] selectionArgs, String orderBy) {
        Log.hiLogPrintf("startQuery", "读取日程表数据:read User Event Info");
        // handleMessage expects the finished operation in obj, the token in what and this op code
        // in arg1. If these disagree, the result is dropped.
        AsyncQueryServiceHelper.OperationInfo operationInfo =
            new AsyncQueryServiceHelper.OperationInfo(Operation.EVENT_ARG_QUERY,
                mContext.getContentResolver(), mHandler);
        operationInfo.setToken(token);
        operationInfo.setCookie(cookie);
        operationInfo.setUri(uri);
        operationInfo.setProjection(projection);
        operationInfo.setSelection(selection);
        operationInfo.setSelectionArgs(selectionArgs);
        operationInfo.setOrderBy(orderBy);
        AsyncQueryServiceHelper.queueOperation(mContext, operationInfo);
    }

    public void startInsert(int token, Object cookie, Uri uri, ContentValues initialValues,
        long delayMillis) {
        AsyncQueryServiceHelper.OperationInfo operationInfo =
            new AsyncQueryServiceHelper.OperationInfo(Operation.EVENT_ARG_INSERT,
                mContext.getContentResolver(), mHandler);
        operationInfo.setToken(token);
        operationInfo.setCookie(cookie);
        operationInfo.setUri(uri);
        operationInfo.setValues(initialValues);
        operationInfo.setDelayMillis(delayMillis);
        AsyncQueryServiceHelper.queueOperation(mContext, operationInfo);
    }

    public void startUpdate(int token, Object cookie, Uri uri, ContentValues values,
        String selection, String[] selectionArgs, long delayMillis) {
        AsyncQueryServiceHelper.OperationInfo operationInfo =
            new AsyncQueryServiceHelper.OperationInfo(Operation.EVENT_ARG_UPDATE,
                mContext.getContentResolver(), mHandler);
        operationInfo.setToken(token);
        operationInfo.setCookie(cookie);
        operationInfo.setUri(uri);
        operationInfo.setValues(values);
        operationInfo.setSelection(selection);
        operationInfo.setSelectionArgs(selectionArgs);
        operationInfo.setDelayMillis(delayMillis);
        AsyncQueryServiceHelper.queueOperation(mContext, operationInfo);
    }

    public void startDelete(int token, Object cookie, Uri uri, String selection,
        String[] selectionArgs, long delayMillis) {
        Log.hiLogPrintf("startDelete", "删除日程表数据");
        AsyncQueryServiceHelper.OperationInfo operationInfo =
            new AsyncQueryServiceHelper.OperationInfo(Operation.EVENT_ARG_DELETE,
                mContext.getContentResolver(), mHandler);
        operationInfo.setToken(token);
        operationInfo.setCookie(cookie);
        operationInfo.setUri(uri);
        operationInfo.setSelection(selection);
        operationInfo.setSelectionArgs(selectionArgs);
        operationInfo.setDelayMillis(delayMillis);
        AsyncQueryServiceHelper.queueOperation(mContext, operationInfo);
    }

    public void startBatch(int token, Object cookie, String authority,
        ArrayList<ContentProviderOperation> cpo, long delayMillis) {
        AsyncQueryServiceHelper.OperationInfo operationInfo =
            new AsyncQueryServiceHelper.OperationInfo(Operation.EVENT_ARG_BATCH,
                mContext.getContentResolver(), mHandler);
        operationInfo.setToken(token);
        operationInfo.setCookie(cookie);
        operationInfo.setAuthority(authority);
        operationInfo.setCpo(cpo);
        operationInfo.setDelayMillis(delayMillis);
        AsyncQueryServiceHelper.queueOperation(mContext, operationInfo);
    }

    /**
     * A result whose type does not fit its op, such as a query that returns no Cursor, is dropped
     * silently. No callback runs.
     */
    @Override
    public void handleMessage(Message msg) {
        // 检查msg.obj是否为OperationInfo
        if (msg.obj instanceof AsyncQueryServiceHelper.OperationInfo) {
            AsyncQueryServiceHelper.OperationInfo operationInfo =
                (AsyncQueryServiceHelper.OperationInfo) msg.obj;
            if (operationInfo == null) {
                Log.e(TAG, "AsyncQueryService.handleMessage: info is null");
                return;
            }
            // An operation with a null result never reaches its on*Complete callback.
            if (operationInfo.isNullResult()) {
                Log.e(TAG, "AsyncQueryService.handleMessage: info’s result is null");
                return;
            }
            // The callback token comes from msg.what, not from operationInfo.getToken().
            int token = msg.what;
            switch (msg.arg1) {
                case Operation.EVENT_ARG_QUERY:
                    if (operationInfo.getResult() instanceof Cursor) {
                        onQueryComplete(token, operationInfo.getCookie(),
                            (Cursor) operationInfo.getResult());
                    }
                    break;
                case Operation.EVENT_ARG_INSERT:
                    if (operationInfo.getResult() instanceof Uri) {
                        onInsertComplete(token, operationInfo.getCookie(),
                            (Uri) operationInfo.getResult());
                    }
                    break;
                case Operation.EVENT_ARG_UPDATE:
                    // The Integer is unboxed to the int that onUpdateComplete takes.
                    if (operationInfo.getResult() instanceof Integer) {
                        onUpdateComplete(token, operationInfo.getCookie(),
                            (Integer) operationInfo.getResult());
                    }
                    break;
                case Operation.EVENT_ARG_DELETE:
                    if (operationInfo.getResult() instanceof Integer) {
                        onDeleteComplete(token, operationInfo.getCookie(),
                            (Integer) operationInfo.getResult());
                    }
                    break;
                case Operation.EVENT_ARG_BATCH:
                    if (operationInfo.getResult() instanceof ContentProviderResult[]) {
                        onBatchComplete(token, operationInfo.getCookie(),
                            (ContentProviderResult[]) operationInfo.getResult());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Each OperationInfo captures mHandler when it is built. Only operations started after this
     * call are redirected.
     */
    protected void setTestHandler(Handler testHandler) {
        mHandler = testHandler;
    }

    /**
     * Called when an asynchronous query is completed.
     *
     * @param token the token to identify the query, passed in from startQuery
     * @param cookie the cookie object that's passed in from startQuery
     * @param cursor The cursor holding the results from the query.
     */
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
    }

    /**
     * Called when an asynchronous insert is completed.
     *
     * @param token the token to identify the query, passed in from startInsert
     * @param cookie the cookie object that's passed in from startInsert
     * @param uri the URL of the newly created row
     */
    protected void onInsertComplete(int token, Object cookie, Uri uri) {
    }

    /**
     * Called when an asynchronous update is completed.
     *
     * @param token the token to identify the query, passed in from startUpdate
     * @param cookie the cookie object that's passed in from startUpdate
     * @param result the number of rows updated
     */
    protected void onUpdateComplete(int token, Object cookie, int result) {
    }

    /**
     * Called when an asynchronous delete is completed.
     *
     * @param token the token to identify the query, passed in from startDelete
     * @param cookie the cookie object that's passed in from startDelete
     * @param result the number of rows deleted
     */
    protected void onDeleteComplete(int token, Object cookie, int result) {
    }

    /**
     * Called when an asynchronous batch is completed.
     *
     * @param token the token to identify the query, passed in from startBatch
     * @param cookie the cookie object that's passed in from startBatch
     * @param results the array of results returned
     */
    protected void onBatchComplete(int token, Object cookie, ContentProviderResult[] results) {
    }

    /**
     * This class holds the token, type and scheduled time of an operation performed
     * asynchronously using AsyncQueryServiceHelper.
     */
    public static class Operation {
        /**
         * These codes are matched against msg.arg1 in handleMessage and mapped in opToChar. Keep
         * both in step when adding a code.
         */
        static final int EVENT_ARG_QUERY = 1;

        static final int EVENT_ARG_INSERT = 2;

        static final int EVENT_ARG_UPDATE = 3;

        static final int EVENT_ARG_DELETE = 4;

        static final int EVENT_ARG_BATCH = 5;

        private int token;

        private int op;

        private long scheduledExecutionTime;

        public Operation(int token, int op, long scheduledExecutionTime) {
            this.token = token;
            this.op = op;
            this.scheduledExecutionTime = scheduledExecutionTime;
        }


        /**
         * set token, operation, scheduledExecutionTime.
         *
         * @param operationInfo the operationInfo
         */
        public void update(AsyncQueryServiceHelper.OperationInfo operationInfo) {
            // A null argument leaves all three fields unchanged.
            if (operationInfo == null) {
                return;
            }
            this.token = operationInfo.getToken();
            this.op = operationInfo.getOp();
            this.scheduledExecutionTime = operationInfo.getScheduledTimeMillis();
        }

        /**
         * Any unknown code maps to '?'.
         */
        protected static char opToChar(int op) {
            switch (op) {
                case EVENT_ARG_BATCH:
                    return 'B';
                case EVENT_ARG_DELETE:
                    return 'D';
                case EVENT_ARG_INSERT:
                    return 'I';
                case EVENT_ARG_QUERY:
                    return 'Q';
                case EVENT_ARG_UPDATE:
                    return 'U';
                default:
                    return '?';
            }
        }

        public int getOp() {
            return op;
        }

        public int getToken() {
            return token;
        }

        /**
         * Token and op must both match. The scheduled time is ignored, and null never matches.
         */
        public boolean compareOperationInfo(AsyncQueryServiceHelper.OperationInfo operationInfo) {
            return operationInfo != null && operationInfo.getToken() == this.token
                && operationInfo.getOp() == this.op;
        }

        @Override
        public String toString() {
            StringBuilder str = new StringBuilder();
            str.append("Operation [");
            // Prints the numeric op code, not the opToChar letter.
            str.append("op=").append(op).append(", ");
            str.append("token=").append(token).append(", ");
            str.append("scheduledExecutionTime=").append(scheduledExecutionTime).append("]");
            return str.toString();
        }
    }
}

package com.hihonor.calendar.subscription.security;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.calendar.Utils;
import com.hihonor.calendar.common.utils.Log;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 广播类型安全封装
 */
public class SafeBroadcastSender {

    private static final String TAG = "SafeBroadcastSender";

    /**
     * Holds static entry points only and is never instantiated. Every send starts from
     * build(action).
     */
    private SafeBroadcastSender() {
    }

    /**
     * set action for sender.
     *
     * @param action This constructor takes an action associated with
     * @return IntentBuilder
     */
    public static IntentBuilder build(String action) {
        // Each call creates a new builder around a new Intent, so extras set in one build chain
        // never leak into another.
        return new IntentBuilder(action);
    }

    /**
     * BaseSender
     */
    private abstract static class BaseSender {

        /**
         * This is the builder's own Intent object, passed by reference. Extras added to the
         * builder after a sender is made still go out with it, and two senders from one builder
         * send the same Intent.
         */
        Intent mIntent;

        /**
         * May be null. Every send method then returns without sending and without logging.
         */
        Context mContext;

        BaseSender(Intent intent, Context context) {
            mIntent = intent;
            mContext = context;
        }

        /**
         * Each subclass's default route: permission-protected for public senders, in-process for
         * local senders.
         */
        public abstract void send();
    }

    /**
     * public sender.
     */
    public static class PublicSender extends BaseSender {

        public PublicSender(Intent intent, Context context) {
            super(intent, context);
        }

        /**
         * send broadcast without permission.
         */
        public void sendWithoutPermission() {
            if (mContext != null) {
                // No receiver permission is required, so any app registered for the action can
                // receive this unless setPackage narrowed the target.
                mContext.sendBroadcast(mIntent);
            }
        }

        /**
         * send broadcast with permission.
         */
        public void sendWithPermission(String permission) {
            // A null or empty permission sends nothing. It does not fall back to an unprotected
            // broadcast.
            if (TextUtils.isEmpty(permission)) {
                return;
            }

            if (mContext != null) {
                mContext.sendBroadcast(mIntent, permission);
            }
        }

        @Override
        public void send() {
            if (mContext != null) {
                // Only receivers holding this permission get the broadcast. Use
                // sendWithoutPermission when an open broadcast is intended.
                mContext.sendBroadcast(mIntent, "com.android.calendar.hihonor.permission.CALENDAR_ACCESS");
            }
        }
    }

    /**
     * local sender.
     */
    public static class LocalSender extends BaseSender {

        public LocalSender(Intent intent, Context context) {
            super(intent, context);
        }

        @Override
        public void send() {
            if (mContext != null) {
                // LocalBroadcastManager is a process-wide singleton built from the application
                // context. A context without one is skipped with a log line instead of a send.
                Context applicationContext = mContext.getApplicationContext();
                if (applicationContext == null) {
                    Log.i(TAG, "mContext.getApplicationContext() is null");
                    return;
                }
                // Delivered only to receivers registered through LocalBroadcastManager in this
                // process. Receivers registered with Context.registerReceiver or in other apps
                // never see it.
                LocalBroadcastManager.getInstance(mContext)
                        .sendBroadcast(mIntent);
            }
        }
    }

    /**
     * IntentBuilder
     */
    public static class IntentBuilder {

        /**
         * One Intent per builder, changed in place by every setter below and shared with every
         * sender this builder creates.
         */
        final Intent mIntent;

        IntentBuilder(String action) {
            mIntent = new Intent(action);
        }

        /**
         * get default local sender.
         *
         * @return LocalSender
         */
        public LocalSender localDefaultSender() {
            // Uses the app-wide context from Utils. If that is null, the returned sender silently
            // does nothing.
            return new LocalSender(mIntent, Utils.getAppContext());
        }


        /**
         * set context of sender.
         *
         * @param context context
         * @return LocalSender
         */
        public LocalSender localSender(Context context) {
            return new LocalSender(mIntent, context);
        }

        /**
         * get default public sender.
         *
         * @return PublicSender
         */
        public PublicSender publicDefaultSender() {
            return new PublicSender(mIntent, Utils.getAppContext());
        }

        /**
         * set context of sender.
         *
         * @param context context
         * @return PublicSender
         */
        public PublicSender publicSender(Context context) {
            return new PublicSender(mIntent, context);
        }

        /**
         * Set special flag bits for your Intent.
         *
         * @param flags flag bits
         * @return IntentBuilder
         */
        public IntentBuilder setFlags(int flags) {
            // Replaces all flags set earlier instead of adding to them. Call this once with every
            // flag combined.
            mIntent.setFlags(flags);
            return this;
        }

        /**
         * Set an explicit application package name that limits the components
         * this Intent will resolve to.
         *
         * @param packageName packageName
         * @return IntentBuilder
         */
        public IntentBuilder setPackage(String packageName) {
            // Restricts a public broadcast to receivers in that package. A later call replaces the
            // package, and null removes the restriction.
            mIntent.setPackage(packageName);
            return this;
        }

        /**
         * ADD URI data.
         *
         * @param data URI data
         * @return IntentBuilder
         */
        public IntentBuilder setData(Uri data) {
            // Replaces any earlier URI, and Intent.setData also clears a previously set MIME type.
            mIntent.setData(data);
            return this;
        }

        /**
         * Add extended data to the intent.
         *
         * @param name key
         * @param value extended data
         * @return IntentBuilder
         */
        public IntentBuilder putExtra(String name, boolean value) {
            // Every put method writes into the shared Intent. Reusing a key overwrites the earlier
            // value, whatever its type.
            mIntent.putExtra(name, value);
            return this;
        }

        /**
         * Add extended data to the intent.
         *
         * @param name key
         * @param value extended data
         * @return IntentBuilder
         */
        public IntentBuilder putExtra(String name, byte value) {
            mIntent.putExtra(name, value);
            return this;
        }

        /**
         * Add extended data to the intent.
         *
         * @param name key
         * @param value extended data
         * @return IntentBuilder
         */
        public IntentBuilder putExtra(String name, char value) {
            mIntent.putExtra(name, value);
            return this;
        }

        /**
         * Add extended data to the intent.
         *
         * @param name key
         * @param value extended data
         * @return IntentBuilder
         */
        public IntentBuilder putExtra(String name, short value) {
            mIntent.putExtra(name, value);
            return this;
        }

        /**
         * Add extended data to the intent.
         *
         * @param name key
         * @param value extended data
         * @return IntentBuilder
         */
        public IntentBuilder putExtra(String name, int value) {
            mIntent.putExtra(name, value);
            return this;
        }

        /**
         * Add extended data to the intent.
         *
         * @param name key
         * @param value extended data
         * @return IntentBuilder
         */
        public IntentBuilder putExtra(String name, long value) {
            mIntent.putExtra(name, value);
            return this;
        }

        /**
         * Add extended data to the intent.
         *
         * @param name key
         * @param value extended data
         * @return IntentBuilder
         */
        public IntentBuilder putExtra(String name, float value) {
            mIntent.putExtra(name, value);
            return this;
        }

        /**
         * Add extended data to the intent.
         *
         * @param name key
         * @param value extended data
         * @return IntentBuilder
         */
        public IntentBuilder putExtra(String name, double value) {
            mIntent.putExtra(name, value);
            return this;
        }

        /**
         * Add extended data to the intent.
         *
         * @param name key
         * @param value extended data
         * @return IntentBuilder
         */
        public IntentBuilder putExtra(String name, String value) {
            mIntent.putExtra(name, value);
            return this;
        }

        /**
         * Add extended data to the intent.
         *
         * @param name key
         * @param value extended data
         * @return IntentBuilder
         */
        public IntentBuilder putExtra(String name, CharSequence value) {
            // A String argument binds to the more specific String overload, not to this one.
            mIntent.putExtra(name, value);
            return this;
        }

        /**
         * Add extended data to the intent.
         *
         * @param name key
         * @param value extended data
         * @return IntentBuilder
         */
        public IntentBuilder putExtra(String name, Parcelable value) {
            mIntent.putExtra(name, value);
            return this;
        }

        /**
         * Add extended data to the intent.
         *
         * @param name key
         * @param value extended data
         * @return IntentBuilder
         */
        public IntentBuilder putExtra(String name, Parcelable[] value) {
            mIntent.putExtra(name, value);
            return this;
        }

        /**
         * Add extended data to the intent.
         *
         * @param name key
         * @param value extended data
         * @return IntentBuilder
         */
        public IntentBuilder putExtra(String name, Serializable value) {
            // A value whose type implements both Parcelable and Serializable matches two
            // overloads, so the call needs a cast to pick one.
            mIntent.putExtra(name, value);
            return this;
        }

        /**
         * Add extended data to the intent.
         *
         * @param name key
         * @param value extended data
         * @return IntentBuilder
         */
        public IntentBuilder putExtra(String name, boolean[] value) {
            mIntent.putExtra(name, value);
            return this;
        }

        /**
         * Add extended data to the intent.
         *
         * @param name key
         * @param value extended data
         * @return IntentBuilder
         */
        public IntentBuilder putExtra(String name, byte[] value) {
            mIntent.putExtra(name, value);
            return this;
        }

        /**
         * Add extended data to the intent.
         *
         * @param name key
         * @param value extended data
         * @return IntentBuilder
         */
        public IntentBuilder putExtra(String name, short[] value) {
            mIntent.putExtra(name, value);
            return this;
        }

        /**
         * Add extended data to the intent.
         *
         * @param name key
         * @param value extended data
         * @return IntentBuilder
         */
        public IntentBuilder putExtra(String name, char[] value) {
            mIntent.putExtra(name, value);
            return this;
        }

        /**
         * Add extended data to the intent.
         *
         * @param name key
         * @param value extended data
         * @return IntentBuilder
         */
        public IntentBuilder putExtra(String name, int[] value) {
            mIntent.putExtra(name, value);
            return this;
        }

        /**
         * Add extended data to the intent.
         *
         * @param name key
         * @param value extended data
         * @return IntentBuilder
         */
        public IntentBuilder putExtra(String name, long[] value) {
            mIntent.putExtra(name, value);
            return this;
        }

        /**
         * Add extended data to the intent.
         *
         * @param name key
         * @param value extended data
         * @return IntentBuilder
         */
        public IntentBuilder putExtra(String name, float[] value) {
            mIntent.putExtra(name, value);
            return this;
        }

        /**
         * Add extended data to the intent.
         *
         * @param name key
         * @param value extended data
         * @return IntentBuilder
         */
        public IntentBuilder putExtra(String name, double[] value) {
            mIntent.putExtra(name, value);
            return this;
        }

        /**
         * Add extended data to the intent.
         *
         * @param name key
         * @param value extended data
         * @return IntentBuilder
         */
        public IntentBuilder putExtra(String name, String[] value) {
            mIntent.putExtra(name, value);
            return this;
        }

        /**
         * Add extended data to the intent.
         *
         * @param name key
         * @param value extended data
         * @return IntentBuilder
         */
        public IntentBuilder putExtra(String name, CharSequence[] value) {
            mIntent.putExtra(name, value);
            return this;
        }

        /**
         * Add extended data to the intent.
         *
         * @param name key
         * @param value extended data
         * @return IntentBuilder
         */
        public IntentBuilder putParcelableArrayListExtra(String name, ArrayList<? extends Parcelable> value) {
            mIntent.putParcelableArrayListExtra(name, value);
            return this;
        }

        /**
         * Add extended data to the intent.
         *
         * @param name key
         * @param value extended data
         * @return IntentBuilder
         */
        public IntentBuilder putIntegerArrayListExtra(String name, ArrayList<Integer> value) {
            mIntent.putIntegerArrayListExtra(name, value);
            return this;
        }

        /**
         * Add extended data to the intent.
         *
         * @param name key
         * @param value extended data
         * @return IntentBuilder
         */
        public IntentBuilder putStringArrayListExtra(String name, ArrayList<String> value) {
            mIntent.putStringArrayListExtra(name, value);
            return this;
        }

        /**
         * Add extended data to the intent.
         *
         * @param name key
         * @param value extended data
         * @return IntentBuilder
         */
        public IntentBuilder putCharSequenceArrayListExtra(String name, ArrayList<CharSequence> value) {
            mIntent.putCharSequenceArrayListExtra(name, value);
            return this;
        }
    }
}

/*
 * A Builder gathers float ball fields into one FloatBallEvent plus a deadline, and build binds
 * them to a Context. Each control method writes a display code onto that event and resends the
 * whole event through FloatBallSender, so all calls must come from a worker thread. destroy clears
 * the context, after which every method logs and returns, and a new ball must be built.
 */
package com.hihonor.assistant.cardmgrsdk.floatball;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

import com.hihonor.assistant.cardmgr.utils.LogUtil;

import java.util.ArrayList;

/**
 * 提供对外方法
 */
public class YOYOFloatBall {

    /**
     * 默认悬浮球
     */
    public static final String TYPE_NORMAL = "TYPE_NORMAL";

    private final static String TAG = "YOYOFloatBall";

    /**
     * Display codes written onto the event before each send.
     */
    private final static int DISPLAY_TYPE_CREATE = 1;
    private final static int DISPLAY_TYPE_CTRL_HIDE = 3;
    private final static int DISPLAY_TYPE_CTRL_DESTROY = 4;
    private final static int DISPLAY_TYPE_CTRL_REDISPLAY = 5;

    /**
     * This is the same object the Builder holds, so Builder setters called after build also change
     * this ball's later sends.
     */
    private final FloatBallEvent event;
    private Context context;

    private final FloatBallSender sender;
    /**
     * Fixed at build time and sent as deadLong with every display call; it is 0 if setDeadLine was
     * never called.
     */
    private final long deadLine;
    private YOYOFloatBall(FloatBallEvent event, Context context, long deadLine) {
        sender = new FloatBallSender();
        this.event = event;
        this.context = context;
        this.deadLine = deadLine;
    }
    public void show() {
        if (context == null) {
            LogUtil.err(TAG, "float dismiss must rebuild!");
            return;
        }
        event.setDisplayType(DISPLAY_TYPE_CREATE);
        sender.showFloatBall(context, event, deadLine);
    }

    public void hide() {
        if (context == null) {
            LogUtil.err(TAG, "float dismiss must rebuild!");
            return;
        }
        event.setDisplayType(DISPLAY_TYPE_CTRL_HIDE);
        sender.showFloatBall(context, event, deadLine);
    }

    public void reShow() {
        if (context == null) {
            LogUtil.err(TAG, "float dismiss must rebuild!");
            return;
        }
        event.setDisplayType(DISPLAY_TYPE_CTRL_REDISPLAY);
        sender.showFloatBall(context, event, deadLine);
    }

    public void destroy() {
        if (context == null) {
            LogUtil.err(TAG, "float dismiss must rebuild!");
            return;
        }
        event.setDisplayType(DISPLAY_TYPE_CTRL_DESTROY);
        sender.showFloatBall(context, event, deadLine);
        // Clearing the context makes the ball unusable from here on.
        context = null;
    }

    public void setContinuedTime(long time) {
        if (context == null) {
            LogUtil.err(TAG, "float dismiss must rebuild!");
            return ;
        }
        // The continued-time bundle does not carry this display code; it stays on the event until
        // the next show, hide or reShow replaces it.
        event.setDisplayType(DISPLAY_TYPE_CTRL_DESTROY);
        sender.setContinuedTime(context, time, event.getBusinessId());
    }

    /**
     * businessId comes through the constructor, and every other field is left unset unless its
     * setter is called.
     */
    public static class Builder {
        FloatBallEvent event;
        long deadLine;
        public Builder(String businessId) {
            this.event = new FloatBallEvent();
            this.event.setBusinessId(businessId);
        }

        /**
         * 设置business 悬浮球支持公共球和专属球
         * @param business 非专属球默认填写TYPE_NORMAL
         */
        public Builder setBusiness(String business) {
            this.event.setBusiness(business);
            return this;
        }
        /**
         * 设置专属球对应的业务名
         */
        public Builder setBusinessName(String businessName) {
            this.event.setBusinessName(businessName);
            return this;
        }

        /**
         * 设置悬浮球点击意图
         *
         * @param pendingIntent 拉起应用的PendingIntent
         */
        public Builder setClickPendingIntent(PendingIntent pendingIntent) {
            this.event.setClickPendingIntent(pendingIntent);
            return this;
        }
        /**
         * 设置icon
         */
        public Builder setIconBitmap(Bitmap iconBitmap) {
            this.event.setIconBitmap(iconBitmap);
            return this;
        }
        /**
         * 设置悬浮球ID
         *
         * @param businessId 悬浮球的ID
         */
        public Builder setBusinessId(String businessId) {
            this.event.setBusinessId(businessId);
            return this;
        }

        /**
         * 设置通知意图
         *
         * @param notifyPendingIntent 通知的PendingIntent
         */
        public Builder setNotifyPendingIntent(PendingIntent notifyPendingIntent) {
            this.event.setNotifyPendingIntent(notifyPendingIntent);
            return this;
        }

        /**
         * 设置文本
         *
         * @param title 悬浮球需要展示的文本信息
         */
        public Builder setTitle(ArrayList<String> title) {
            this.event.setTitle(title);
            return this;
        }

        /**
         * 设置是否是临时球
         *
         * @param isTempBall 是否是临时球
         */
        public Builder setTempBall(boolean isTempBall) {
            this.event.setTempBall(isTempBall);
            return this;
        }

        /**
         * 设置文本
         *
         * @param subtitle 悬浮球需要展示的文本信息
         */
        public Builder setSubtitle(ArrayList<String> subtitle) {
            this.event.setSubtitle(subtitle);
            return this;
        }

        /**
         * 设置topBitmap
         *
         * @param topBitmap 悬浮球需要展示的图标
         */
        public Builder setTopBitmap(Bitmap topBitmap) {
            this.event.setTopBitmap(topBitmap);
            return this;
        }

        /**
         * 设置bottomBitmap
         *
         * @param bottomBitmap 悬浮球需要展示的图标
         */
        public Builder setBottomBitmap(Bitmap bottomBitmap) {
            this.event.setBottomBitmap(bottomBitmap);
            return this;
        }

        /**
         * 设置结束时间
         * @param deadLine deadLine
         */
        public Builder setDeadLine(long deadLine) {
            this.deadLine = deadLine;
            return this;
        }

        /**
         * Passing a null context makes every method of the built ball a no-op that only logs.
         * Repeated builds share one event object.
         */
        public YOYOFloatBall build(Context context) {
            return new YOYOFloatBall(event, context, deadLine);
        }
    }
}

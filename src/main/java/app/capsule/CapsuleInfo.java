/*
 * Carries the values one capsule notification is built from. CapsuleNotificationManager fills a
 * Builder, passes it to the package-private constructor, and hands the resulting public fields to
 * a CapsuleTemplate for binding. The Builder takes the core texts, icon and template type in its
 * constructor and the rest through setters; anything not set keeps the Builder's declared
 * defaults, such as null texts and intents, false flags, background -1 and priority 0. The
 * constructor copies each value out through the Builder's static accessors, so later Builder
 * changes do not reach an existing CapsuleInfo, apart from the shared analyze list.
 */
package app.capsule;

import android.app.PendingIntent;

import com.hihonor.calendar.smartScan.AnalyzeData;

import java.util.Collections;
import java.util.List;

/**
 * 通知相关数据
 *
 */
public class CapsuleInfo {
    /**
     * 3 marks a task item in CapsuleNotificationManager; every other item is given 0 there.
     */
    public int templateType;
    public int priority;
    public String title;
    public String time;
    public String subtitle;
    public String location;
    public String buttonText;
    public String illustrationText;
    public int iconRes;
    public boolean hasButton;
    public boolean hasIllustration;
    public PendingIntent contentIntent;
    public PendingIntent clickIntent;
    /**
     * Used both as the id passed to NotificationManager.notify and as an extra on the delete
     * intent; it is 0 unless the Builder's useDefaultNotificationId was called, which sets 30000.
     */
    public int notificationId;

    /**
     * Never null after construction: a null list from the Builder is replaced by
     * Collections.emptyList(), so templates can call size() without a check but must not add to
     * it.
     */
    public List<AnalyzeData> analyzeList;

    /**
     * Stays -1 when the Builder's setBackgroundRes was never called.
     */
    public int backgroundRes;

    /**
     * Each value is read from the Builder through its package-private static accessors; the
     * analyze list is stored by reference, so the same List object is shared with the Builder.
     */
    CapsuleInfo(Builder builder) {
        Builder.readIconName(builder);
        title = Builder.getTitle(builder);
        Builder.readActionText(builder);
        subtitle = Builder.getSubtitle(builder);
        time = Builder.getTime(builder);
        location = Builder.getLocation(builder);
        iconRes = Builder.getIconRes(builder);
        buttonText = Builder.getButtonText(builder);
        hasButton = Builder.isButtonEnabled(builder);
        illustrationText = Builder.getIllustrationText(builder);
        hasIllustration = Builder.isIllustrationEnabled(builder);
        contentIntent = Builder.getContentIntent(builder);
        clickIntent = Builder.getClickIntent(builder);
        notificationId = Builder.getNotificationId(builder);
        backgroundRes = Builder.getBackgroundRes(builder);
        analyzeList = Builder.getAnalyzeList(builder) != null ? Builder.getAnalyzeList(builder) : Collections.emptyList();
        templateType = Builder.getTemplateType(builder);
        priority = Builder.getPriority(builder);
    }

    /**
     * Mutable, single-use holder whose setters return void, so calls cannot be chained and must
     * all run before the CapsuleInfo constructor reads the Builder. The static accessors below
     * expose its private fields to that constructor only within this package.
     */
    public static final class Builder {
        private String actionText = null;
        private int templateType;
        private String iconName;
        private String title;
        private String time;
        private String subtitle;
        private String location;
        private String buttonText = null;
        private String illustrationText = null;
        private int iconRes;
        private List<AnalyzeData> analyzeList = null;
        private boolean hasButton = false;
        private boolean hasIllustration = false;
        private PendingIntent contentIntent = null;
        private PendingIntent clickIntent = null;
        /**
         * -1 means no background was chosen.
         */
        private int backgroundRes = -1;
        /**
         * Left at 0 unless useDefaultNotificationId is called.
         */
        private int notificationId;
        private int priority = 0;

        /**
         * 构造函数
         *
         * @param iconName 图标名名
         * @param title    标题
         * @param subtitle 描述内容
         * @param iconRes  图标资源
         * @param time     时间
         */
        public Builder(String iconName, String title, String subtitle, int iconRes, String time,
                int templateType, String location) {
            // The parameter order differs from the field order: iconRes comes before time, and
            // templateType before location. Callers pass several Strings positionally, so swapping
            // two of them still compiles; for example, exchanging subtitle and time just shows the
            // wrong text in each place.
            this.iconName = iconName;
            this.title = title;
            this.subtitle = subtitle;
            this.time = time;
            this.location = location;
            this.iconRes = iconRes;
            this.templateType = templateType;
        }

        /**
         * Only switches the flag on; there is no way to switch it off again, and the button label
         * is set separately through setButtonText.
         */
        public final void enableButton() {
            this.hasButton = true;
        }

        public final void enableIllustration() {
            this.hasIllustration = true;
        }

        /**
         * 30000 is the same id showCapsule passes to startForeground for ANALYZING, so a later
         * notify with this id replaces that notification instead of adding a second one.
         */
        public final void useDefaultNotificationId() {
            this.notificationId = 30000;
        }

        /**
         * 优先级
         *
         * @param priority 优先级
         */
        public final void setPriority(int priority) {
            this.priority = priority;
        }

        /**
         * actionText
         *
         * @param actionText actionText
         */
        public final void setActionText(String actionText) {
            this.actionText = actionText;
        }

        /**
         * 按钮点击意图
         *
         * @param contentIntent 按钮点击意图
         */
        public final void setContentIntent(PendingIntent contentIntent) {
            this.contentIntent = contentIntent;
        }

        /**
         * setBackgroundRes
         *
         * @param backgroundRes 背景
         */
        public final void setBackgroundRes(int backgroundRes) {
            this.backgroundRes = backgroundRes;
        }

        /**
         * 加载意图
         *
         * @param clickIntent 加载意图
         */
        public final void setClickIntent(PendingIntent clickIntent) {
            this.clickIntent = clickIntent;
        }

        /**
         * 自定义按钮文案
         *
         * @param buttonText 自定义按钮文案
         */
        public final void setButtonText(String buttonText) {
            this.buttonText = buttonText;
        }

        /**
         * 自定义插图文字
         *
         * @param illustrationText 自定义插图文字
         */
        public final void setIllustrationText(String illustrationText) {
            this.illustrationText = illustrationText;
        }

        /**
         * 设置多次解析列表
         *
         * @param analyzeList AnalyzeData
         */
        public final void setAnalyzeList(List analyzeList) {
            // The raw List is stored without a type check; its elements are later typed as
            // AnalyzeData, so callers must pass AnalyzeData elements or a ClassCastException
            // appears only when an element is read.
            this.analyzeList = analyzeList;
        }

        /**
         * getPriority
         *
         * @param builder Builder
         * @return int
         */
        static int getPriority(Builder builder) {
            return builder.priority;
        }

        /**
         * readActionText
         *
         * @param builder Builder
         */
        static void readActionText(Builder builder) {
            String actionText = builder.actionText;
        }

        /**
         * readIconName
         *
         * @param builder Builder
         */
        static void readIconName(Builder builder) {
            String iconName = builder.iconName;
        }

        /**
         * getTitle
         *
         * @param builder Builder
         * @return String
         */
        static String getTitle(Builder builder) {
            return builder.title;
        }

        /**
         * getContentIntent
         *
         * @param builder Builder
         * @return PendingIntent
         */
        static PendingIntent getContentIntent(Builder builder) {
            return builder.contentIntent;
        }

        /**
         * getBackgroundRes
         *
         * @param builder Builder
         * @return int
         */
        static int getBackgroundRes(Builder builder) {
            return builder.backgroundRes;
        }

        /**
         * getLocation
         *
         * @param builder Builder
         * @return String
         */
        static String getLocation(Builder builder) {
            return builder.location;
        }

        /**
         * getTime
         *
         * @param builder Builder
         * @return String
         */
        static String getTime(Builder builder) {
            return builder.time;
        }

        /**
         * getSubtitle
         *
         * @param builder Builder
         * @return String
         */
        static String getSubtitle(Builder builder) {
            return builder.subtitle;
        }

        /**
         * getClickIntent
         *
         * @param builder Builder
         * @return PendingIntent
         */
        static PendingIntent getClickIntent(Builder builder) {
            return builder.clickIntent;
        }

        /**
         * getButtonText
         *
         * @param builder Builder
         * @return String
         */
        static String getButtonText(Builder builder) {
            return builder.buttonText;
        }

        /**
         * getIllustrationText
         *
         * @param builder Builder
         * @return String
         */
        static String getIllustrationText(Builder builder) {
            return builder.illustrationText;
        }

        /**
         * getIconRes
         *
         * @param builder Builder
         * @return int
         */
        static int getIconRes(Builder builder) {
            return builder.iconRes;
        }

        /**
         * getAnalyzeList
         *
         * @param builder Builder
         * @return List
         */
        static List getAnalyzeList(Builder builder) {
            return builder.analyzeList;
        }

        /**
         * isButtonEnabled
         *
         * @param builder Builder
         * @return boolean
         */
        static boolean isButtonEnabled(Builder builder) {
            return builder.hasButton;
        }

        /**
         * isIllustrationEnabled
         *
         * @param builder Builder
         * @return boolean
         */
        static boolean isIllustrationEnabled(Builder builder) {
            return builder.hasIllustration;
        }

        /**
         * getNotificationId
         *
         * @param builder Builder
         * @return int
         */
        static int getNotificationId(Builder builder) {
            return builder.notificationId;
        }

        /**
         * getTemplateType
         *
         * @param builder Builder
         * @return int
         */
        static int getTemplateType(Builder builder) {
            return builder.templateType;
        }
    }
}

/*
 * Holds a view id, an integer type and an Intent for a click on a card view, and carries them
 * between processes as a Parcelable. writeToParcel writes viewId, then type, then intent, and the
 * Parcel constructor reads them back in that same order, so the two must always change together.
 * CREATOR hands each Parcel to that constructor.
 */
package com.hihonor.assistant.cardmgrsdk.model;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 卡片组件点击事件
 *
 */
public class CardClickPendingIntent implements Parcelable {
    /**
     * 静态创建器
     */
    public static final Parcelable.Creator<CardClickPendingIntent> CREATOR =
            new Parcelable.Creator<CardClickPendingIntent>() {
                // 从Parcel读取对象
                @Override
                public CardClickPendingIntent createFromParcel(Parcel in) {
                    return new CardClickPendingIntent(in);
                }

                // 创建对象数组
                @Override
                public CardClickPendingIntent[] newArray(int size) {
                    return new CardClickPendingIntent[size];
                }
            };
    private Intent intent;
    private int type;
    private int viewId;

    public CardClickPendingIntent() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the three fields is reported as a file descriptor.
        return 0;
    }

    /**
     * 获取intent
     *
     * @return 卡片组件点击事件intent
     */
    public Intent getIntent() {
        return intent;
    }

    /**
     * 获取type
     *
     * @return 卡片组件点击事件type
     */
    public int getType() {
        return type;
    }

    /**
     * 获取viewId
     *
     * @return 卡片视图id
     */
    public int getViewId() {
        return viewId;
    }

    /**
     * 设置卡片组件点击事件intent
     *
     * @param intent 卡片组件点击事件intent
     */
    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    /**
     * 设置卡片组件点击事件type
     *
     * @param type 卡片组件点击事件type
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * 设置卡片视图id
     *
     * @param viewId 卡片视图id
     */
    public void setViewId(int viewId) {
        this.viewId = viewId;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order viewId, type, intent is the only layout the reader understands; reordering or
        // adding a field here without matching the Parcel constructor shifts every later value.
        out.writeInt(viewId);
        out.writeInt(type);
        // A null intent is still written with writeParcelable, and readParcelable gives null back
        // on the other side.
        out.writeParcelable(intent, flags);
    }

    // 有参构造函数
    public CardClickPendingIntent(int viewId, int type, Intent intent) {
        this.viewId = viewId;
        this.type = type;
        this.intent = intent;
    }

    // 从Parcel读取字段
    protected CardClickPendingIntent(Parcel in) {
        viewId = in.readInt();
        type = in.readInt();
        // Intent's class loader is passed so the stored Intent can be rebuilt in the receiving
        // process.
        intent = in.readParcelable(Intent.class.getClassLoader());
    }

}

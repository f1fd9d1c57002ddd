package com.hihonor.calendar.session.parcel;

import com.hihonor.calendar.session.model.WearSyncRequest;

/**
 * parcel 转换接口
 */
public interface IParceler {
    /**
     * 获取parcelable id
     *
     * @return parcelable id
     */
    int getParcelableId();

    /**
     * 获取魔法链接的内容
     *
     * @return 内容字节
     */
    byte[] getContentBytes();

    /**
     * 获取可以发送的数据
     *
     * @param buffer 缓冲区
     * @param offset 偏移量
     * @param length 最大长度
     * @return 是否有数据放入缓冲区，true为有数据，false为没有数据
     */
    boolean loadBuffer(byte[] buffer, int offset, int length);

    /**
     * 写入parcelable id数据
     *
     * @param parcelableId 唯一id
     */
    void writeModelId(int parcelableId);

    /**
     * 将模型转换为字节数据
     *
     * @param t   模型
     * @param <T> 模型类型
     * @return 返回字节数据
     */
    <T> byte[] parcelToBytes(T t);

    /**
     * send ics model
     *
     * @param icsFileModel ics file model
     */
    void sendIcs(WearSyncRequest icsFileModel);

    /**
     * 获取同步数据
     *
     * @param pullType  数据拉取类型
     * @param timestamp 时间戳
     */
    void getData(int pullType, long timestamp);
}

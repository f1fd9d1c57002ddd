package com.hihonor.intelligent.tts.interfaces;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.player.honorTts.HonorTtsPlayer;
import com.hihonor.intelligent.tts.request.DeleteReplicationTtsRequest;
import com.hihonor.intelligent.tts.request.ModifyReplicationTtsRequest;
import com.hihonor.intelligent.tts.request.QueryCloudReplicationTtsListRequest;
import com.hihonor.intelligent.tts.result.DeleteReplicationTtsResponse;
import com.hihonor.intelligent.tts.result.QueryCloudReplicationTtsListResponse;
import com.hihonor.intelligent.tts.result.RenameReplicationTtsResponse;
import com.hihonor.intelligent.tts.result.SpeechSynthesizerResult;

// 云端克隆音功能接口类
public interface ReplicationTtsByCloud {

    /**
     * 终止合成
     *
     * @param param 终止合成信息
     * @param listener 事件回调，触发SpeechSynthesizeEvent.Canceled
     */
    void cancel(Bundle param, EventListener<SpeechSynthesizerResult> listener);

    /**
     * 关闭
     *
     * @param param 关闭信息
     * @param listener 事件回调, 触发SpeechSynthesizeEvent.SpeechSynthesizerClosed
     */
    void close(Bundle param, EventListener<SpeechSynthesizerResult> listener);

    /**
     * 删除说话人
     *
     * @param deleteReplicationTtsRequest 删除说话人的请求信息
     * @param listener 结果回调监听器
     */
    void deleteReplicationTts(DeleteReplicationTtsRequest deleteReplicationTtsRequest,
                              EventListener<DeleteReplicationTtsResponse> listener);

    /**
     * 修改发音人名称
     *
     * @param modifyReplicationTtsRequest 修改发音人名称请求
     * @param listener                    修改发音人名称返回信息
     */
    void modifyReplicationTts(ModifyReplicationTtsRequest modifyReplicationTtsRequest,
                              EventListener<RenameReplicationTtsResponse> listener);

    /**
     * 查询克隆音库信息
     *
     * @param request  查询克隆音库信息请求
     * @param listener 查询克隆音库返回信息
     */
    void queryReplicationTtsList(QueryCloudReplicationTtsListRequest request,
                                 EventListener<QueryCloudReplicationTtsListResponse> listener);

    /**
     * 开始产生语音,内部自动合成播放
     *
     * @param param    开始合成参数
     * @param listener 事件回调,触发SpeechSynthesizeEvent.AudioDone,并且有返回码
     */
    void start(Bundle param, EventListener<SpeechSynthesizerResult> listener,
               TextToSpeech.OnInitListener onInitListener,
               HonorTtsPlayer player, boolean isUseGeodocarsTts);

    /**
     * 流式tts，不进行播放
     *
     * @param param    开始合成参数
     * @param listener 事件回调,触发SpeechSynthesizeEvent.AudioDone,并且有返回码
     */
    void startStreamSynthesis(Bundle param, EventListener<SpeechSynthesizerResult> listener);
}

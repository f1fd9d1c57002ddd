/*
 * Writes one log line per lifecycle event through AppLog, built from a DFXContext header followed
 * by a stage name, an event name and, in logEventWithTag, a short message, all joined with "_".
 * Each method returns without logging when the context, stage or event is null. logCurrentEvent
 * takes the context stored for the calling thread in DfxContextHolder, so it logs nothing on a
 * thread that has none.
 */
package com.hihonor.mcs.intelligence.visionkit.dfx;

import logging.AppLog;

/**
 * DFXLogger 是用于进行日志输出的一个类。 该类的设计原则是：KIT提供什么样的上下文DFXContext，就打印什么样的日志 该类的主要功能：整合日志输出所需的标识（clientId + 来源标识），从而方便后期定位解决
 */
public final class DfxLogger {
    private static final String TAG = "DFXLog";

    /**
     * 统一规范的方式打印 + 格式
     *
     * @param dfxContext DFX上下文
     * @param dfxStage 生命周期
     * @param dfxEvent 事件
     */
    public static void logEvent(DFXContext dfxContext, DfxStage dfxStage, DfxEvent dfxEvent) {
        if (dfxContext == null || dfxStage == null || dfxEvent == null) {
            return;
        }
        String header = dfxContext.getDFXLogHeader();
        String eventName = eventName(dfxEvent);
        String stageName = stageName(dfxStage);
        // Example: header "abc-1_Ocr_12-0_run" with PROCESS and E2ESTART gives
        // "abc-1_Ocr_12-0_run_process_e2estart".
        String dfxLog = header + "_" + stageName + "_" + eventName;
        AppLog.log(TAG, dfxLog);
    }

    /**
     * 统一规范的方式打印 + 格式（带文本type）
     *
     * @param dfxContext DFX上下文
     * @param dfxStage   生命周期
     * @param dfxEvent   事件
     * @param msg        自定义文本
     */
    public static void logEventWithTag(DFXContext dfxContext, DfxStage dfxStage, DfxEvent dfxEvent, String msg) {
        if (dfxContext == null || dfxStage == null || dfxEvent == null) {
            return;
        }
        String log = msg;
        // The message has its "_" and "-" replaced so it adds none of the header's separators,
        // then is cut to 10 characters: "ab_c-defghijkl" becomes "ab*c*defgh".
        if (log != null && !log.isEmpty()) {
            log = log.replace("_", "*").replace("-", "*");
            log = log.length() > 10 ? log.substring(0, 10) : log;
        }
        String header = dfxContext.getDFXLogHeader();
        String eventName = eventName(dfxEvent);
        String stageName = stageName(dfxStage);
        // A null message is appended as the text "null"; an empty one leaves a trailing "_".
        String dfxLog = header + "_" + stageName + "_" + eventName + "_" + log;
        AppLog.log(TAG, dfxLog);
    }

    /**
     * 统一规范的方式打印 + 格式（不需要开发者自己获取DFXContext）
     *
     * @param dfxStage 生命周期
     * @param dfxEvent 事件
     */
    public static void logCurrentEvent(DfxStage dfxStage, DfxEvent dfxEvent) {
        // Reads the calling thread's context, which is null unless updateDFXContextCrossThread ran
        // on this thread.
        DFXContext dfxContext = DfxContextHolder.getInstance().getCurrentContext();
        if (dfxContext == null || dfxStage == null || dfxEvent == null) {
            return;
        }
        String header = dfxContext.getDFXLogHeader();
        String eventName = eventName(dfxEvent);
        String stageName = stageName(dfxStage);
        String dfxLog = header + "_" + stageName + "_" + eventName;
        AppLog.log(TAG, dfxLog);
    }

    /**
     * Lowercase names go into the log line; a stage without a case gives an empty name.
     */
    private static String stageName(DfxStage dfxStage) {
        switch (dfxStage) {
            case PROCESS:
                return "process";
            case RELEASE:
                return "release";
            case PREPARE:
                return "prepare";
            default:
                return "";
        }
    }

    /**
     * Each event maps to its lowercase name; a constant added to DfxEvent without a case here logs
     * an empty event name.
     */
    private static String eventName(DfxEvent dfxEvent) {
        String eventName;
        switch (dfxEvent) {
            case E2EEND:
                eventName = "e2eend";
                break;
            case E2ESTART:
                eventName = "e2estart";
                break;
            case SVCSTART:
                eventName = "svcstart";
                break;
            case SVCEND:
                eventName = "svcend";
                break;
            case MDLLOAD:
                eventName = "mdlload";
                break;
            case MDLINF:
                eventName = "mdlinf";
                break;
            case EESTART:
                eventName = "eestart";
                break;
            case SVCCONN:
                eventName = "svcconn";
                break;
            case SVCBIND:
                eventName = "svcbind";
                break;
            case DATAPREP:
                eventName = "dataprep";
                break;
            case DATAPARSE:
                eventName = "dataparse";
                break;
            case ITERTAG:
                eventName = "itertag";
                break;
            default:
                eventName = "";
        }
        return eventName;
    }

    /**
     * Events that name the point logged inside a stage; their text form comes from eventName.
     */
    public enum DfxEvent {
        /**
         * 初始化事件（端到端）
         */
        E2ESTART,
        /**
         * 结束事件（端到端）
         */
        E2EEND,
        /**
         * 服务开始事件
         */
        SVCSTART,
        /**
         * 服务结束事件
         */
        SVCEND,
        /**
         * 模型加载事件
         */
        MDLLOAD,
        /**
         * 模型推理事件
         */
        MDLINF,
        /**
         * 算法执行事件
         */
        EESTART,
        /**
         * 连接建立事件
         */
        SVCCONN,
        /**
         * 绑定服务事件
         */
        SVCBIND,
        /**
         * 数据准备事件
         */
        DATAPREP,
        /**
         * 数据解析
         */
        DATAPARSE,
        /**
         * 标签事件
         */
        ITERTAG
    }

    /**
     * Lifecycle stages of an engine; their text form comes from stageName.
     */
    public enum DfxStage {
        /**
         * 引擎准备生命周期
         */
        PREPARE,
        /**
         * 引擎算法执行生命周期
         */
        PROCESS,
        /**
         * 引擎释放生命周期
         */
        RELEASE
    }
}

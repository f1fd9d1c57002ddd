/*
 * Holds process-wide update settings as public static fields: string keys, debug and logging
 * switches, job ids, and request, cool-down and first-delay intervals in milliseconds. Nothing
 * here validates them. Most are mutable, and several are volatile so that a write on one thread is
 * visible to the others.
 */
package com.calrorix.android.common.update.config;

public class UpdateConfig {
	
	public static final String FIRST_DELAY = "first_delay";
	public static final String JOB_PERIODIC = "job_periodic";
	
    public static final String JOBPACKAGE_NAME= "PackageName";
    public static final String BASE_JOBID= "JobId";
    
    public static final String TIMESTAMP_EXT = ".t";
    public static final String UPDATE_TIME_CFG = "update_time.cfg";

    public static boolean DEBUG = false;
    public static boolean isFormatLog = false;
    public static boolean isOpenFileLog = false;

    // 周期Job执行时间防抖动，1h
    public static volatile int RANDOM_JOB_PERIODIC = 60 * 60 * 1000;
    // 周期Job延时执行
    public static boolean isRandomDelayed = true;
    public static boolean isNotAllowFirstUpdate = true;
    
    public static volatile String packageName;
    /**
     * downloadJobId is computed from this value once, when the class initializes, so changing this
     * id later does not move downloadJobId.
     */
    public static volatile int REQUEST_INTERFACE_JOB_ID = 300005001;
    // 下载Job的ID紧随请求Job的ID
    public static volatile int downloadJobId = REQUEST_INTERFACE_JOB_ID + 1;
    // 默认23h请求一次
    public static volatile long request_job_periodic = 23 * 60 * 60 * 1000;
    // 冷却时间，2h
    public static volatile long update_helper_interval_time = 2 * 60 * 60 * 1000;
    // 离散化第一次请求时差，24h加1分钟
    public static volatile long FIRST_INTERVAL_TIME = 24 * 60 * 60 * 1000 + 60 * 1000; 
    public static long waitTimeout = 30L;

    public static String sdk_version;
    public static boolean isDottingSwitch = true; // dotting switch
}

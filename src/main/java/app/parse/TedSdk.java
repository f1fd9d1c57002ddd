/*
 * Entry point that runs one asynchronous initialization of a parsing session and lets callers
 * either register callbacks or block until it ends. init creates an SdkSession and submits a
 * ParserInitTask to the session's single-thread executor. The task's completion stores the result,
 * moves the state to 3, runs the queued callbacks and wakes waiters on initDone. awaitInit blocks
 * threads until state 3 and counts them in pendingCount, which releaseInit later decrements. On
 * its first run, init also sets up the model-update job from the host's service meta-data and any
 * runtime overrides.
 */
package app.parse;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.calrorix.android.common.update.TedJobScheduler;
import com.calrorix.android.contacts.common.DataBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import app.engine2.RecognitionEngine;
import app.engine2.ServiceNode;
import app.hook.UpdateModule;
import app.log3.AppLog;
import app.log3.DiskHandler;
import app.log3.LogRotation;
import app.mot.FileDataManager;
import app.mot.ParserInitTask;
import app.mot.ParserV2;
import app.mot.ResultProcessor;
import app.report2.NetworkUtils;
import app.update.PendingUpdateStore;
import hotel.processing.CheckOutProcessor;
import hotel.processing.SignProcessor;
import app.config.ModelConfig;
import app.config.TimeoutConfig;
import app.build.BuildInfo;

/**
 * SDK入口类
 */
public final class TedSdk
{
  /**
   * A fair lock that guards all the static init state here: initState, pendingCount,
   * pendingCallbacks, initResult, appId, session and initialized.
   */
  public static final ReentrantLock lock = new ReentrantLock(true);
  /**
   * Signalled when initialization completes, and again whenever pendingCount falls to zero.
   */
  public static final Condition initDone = lock.newCondition();

  // 初始化完成前等待通知的回调队列
  public static final ArrayList<InitCallback> pendingCallbacks = new ArrayList<>(1);

  /**
   * Separate from initState, so the update-job setup in init runs at most once per process even
   * when new sessions are created.
   */
  public static boolean initialized = false;
  // 状态: 0 未初始化, 1 会话已创建, 2 初始化中, 3 初始化完成; 0 和 4 时会创建新会话
  public static int initState = 0;
  /**
   * Counts queued callbacks plus threads that waited in awaitInit. It is raised in init and
   * awaitInit and lowered once per callback on completion, in releaseInit, and by an interrupted
   * wait.
   */
  public static int pendingCount = 0;

  /**
   * Completion state of the last initialization (1 means success). Callers that arrive after state
   * 3 receive it directly.
   */
  public static int initResult = 0;

  /**
   * The first appKey passed to init is kept for later sessions; a failed initialization clears it
   * so the next attempt takes a new key.
   */
  public static String appId = null;
  public static SdkSession session;

  /*
   * -1 未设置，使用默认或 meta-data 中的值
   * >= 0 覆盖该值
   */
  public static volatile long updateFirstDelay = -1;

  public static void setUpdateFirstDelay(long seconds) {
    // Converts seconds to milliseconds (30 becomes 30000). init applies it only during its
    // one-time update setup, after the meta-data is read, so it must be set before the first init
    // call.
    TedSdk.updateFirstDelay = seconds * 1000;
  }

  public static volatile long updateJobPeriodic = -1;

  /**
   * Same conversion and timing as setUpdateFirstDelay, but for the periodic job interval.
   */
  public static void setUpdateJobPeriodic(long seconds) {
    TedSdk.updateJobPeriodic = seconds * 1000;
  }

  /**
   * Raised once for every SdkSession constructed.
   */
  public static AtomicInteger sessionCount = new AtomicInteger(0);

  /** interface 仅供 "com.calrorix.sdk" 测试 */
  public static void testUpdateModel(Context context) {
    // Runs only for hosts whose package starts with the test prefix and that declare the job
    // service. It then sets the job interval to zero, both in memory and in the stored update
    // settings, before requesting a test job.
    if (!context.getPackageName().startsWith("com.calrorix.sdk")) {
      Log.d("TedSmsSdk", "Not allow call testUpdateModel, test only");
      return;
    }

    if (!isUpdateExported(context)) return;

    String version = BuildInfo.version;
    //测试时周期改为0
    BuildInfo.intervalMillis = 0;
    PendingUpdateStore.getInstance(context.getApplicationContext()).storeUpdateIntervalTime(0);

    TedJobScheduler.requestJobForTest(context.getApplicationContext());
  }

  /**
   * first_delay and job_periodic are read in seconds and stored in milliseconds. Their defaults
   * are the current values converted to whole seconds, so a missing key keeps the old value
   * rounded down (5500 ms becomes 5 and then 5000 ms). If the service is not declared, the lookup
   * fails and all values stay unchanged.
   */
  public static void loadServiceMetaData(Context context) {
    PackageManager packageManager = context.getPackageManager();
    ComponentName componentName = new ComponentName(context, TedJobScheduler.class);
    try {
      ServiceInfo serviceInfo = packageManager.getServiceInfo(componentName, PackageManager.GET_META_DATA);
      Bundle metaData = serviceInfo.metaData;
      if (metaData != null) {
        int firstDelay = metaData.getInt("first_delay", (int) BuildInfo.firstDelay / 1000);
        BuildInfo.firstDelay = firstDelay * 1000L;
        int jobPeriodic = metaData.getInt("job_periodic", (int) BuildInfo.intervalMillis / 1000);
        BuildInfo.intervalMillis = jobPeriodic * 1000L;
        int jobId = metaData.getInt("JobId", BuildInfo.requestJobId);
        BuildInfo.requestJobId = jobId;

        String packageName = serviceInfo.metaData.getString("PackageName");
        String version = BuildInfo.version;
      }
    } catch (PackageManager.NameNotFoundException e) {
    }
  }

  public static void releaseInit()
  {
    // Callers use this after awaitInit returns true; the last release wakes everyone waiting on
    // initDone.
    lock.lock();
    try
    {
      --pendingCount;
      if (pendingCount == 0)
        initDone.signalAll();
    }
    finally {
      lock.unlock();
    }
  }

  /**
   * 同步等待初始化完成, 会记录等待的线程数.<br>
   * 未调用初始化时返回 false
   * <p>
   */
  public static boolean awaitInit()
  {
    // The result only says that initialization has finished, not that it succeeded; initResult
    // holds the outcome.
    boolean done = false;

    lock.lock();
    try
    {
      // States 0 and 4 have no session in progress, so there is nothing to wait for and the method
      // returns false at once. Otherwise the loop waits until state 3, so a spurious wakeup cannot
      // end it early.
      if (initState != 0 && initState != 4) {
        ++pendingCount;
        while (initState != 3) initDone.await();
        done = true;
      } else {
        Log.e("TedSmsSdk", "TedSdk not init yet, please call init first");
      }
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
      // An interrupt returns false and removes this waiter from pendingCount, so the caller owes no
      // releaseInit.
      --pendingCount;
      if (pendingCount == 0)
        initDone.signalAll();
      // Restores the interrupt flag that await cleared, so the caller can still see the interrupt.
      Thread.currentThread().interrupt();
      done = false;
    }
    finally {
      lock.unlock();
    }

    return done;
  }

  /**
   * 当前为空实现
   */
  public static void setOnReInitListener(ReInitListener listener) {
  }

  /**
   * <b>异步</b>初始化SDK, 不会阻塞调用线程, 需等待完成回调才表示初始化真正完成
   * <p>
   * @param appKey appId
   * @param assetManager 资源管理器
   * @param completedHandler 初始化结束回调方法
   */
  public static void init(Context context, String appKey, AssetManager assetManager, InitCallback completedHandler)
  {
    // The first locked section handles the session and its callbacks. The second locked section,
    // after an unlock, handles the one-time update setup.
    lock.lock();
    try
    {
      if (initState == 0 || initState == 4)
      {
        // Logging and timeouts are set up only in state 0. State 4 only gets a new session.
        if (initState == 0)
        {
          initLogging(context);
          TimeoutConfig.baseTimeout = 80;
          // 80 × 10_000 gives 800_000.
          ModelConfig.timeout = TimeoutConfig.baseTimeout * 10_000;
        }
        session = new SdkSession(context, assetManager);
        initState = 1;

      }

      // 初始话已完成直接回调返回, 一般根据在初始化结束之后才会发生
      if (initState == 3)
      {
        // The callback runs on the calling thread while the lock is still held.
        if (completedHandler != null)
          completedHandler.onComplete(initResult);
        return;
      }

      // 等待初始化完成, 在发起了初始化后才会调用的逻辑
      ++pendingCount;
      // A null handler is still queued and counted; completion skips calling it but still lowers
      // pendingCount for it.
      pendingCallbacks.add(completedHandler);

      // 开始异步初始化, 只能发起一次
      if (initState == 1)
      {
        // init with default
        if (TedSdk.appId == null)
          TedSdk.appId = appKey;

        initState = 2;
        // The task runs on the session's executor. Its completion lambda takes the lock again
        // before changing any shared state.
        session.executor.execute(new ParserInitTask(session, TedSdk.appId, (state) ->
        {
          lock.lock();
          try
          {
            initResult = state;
            if (state != 1)
              TedSdk.appId = null;

            initState = 3;
            // Queued callbacks run while the lock is held, so a callback that calls back into
            // TedSdk on the same thread re-enters the lock instead of blocking.
            for (InitCallback item : pendingCallbacks) {
              if (item != null) item.onComplete(state);
              --pendingCount;
            }
            pendingCallbacks.clear();
            // Wakes threads in awaitInit that are waiting for state 3.
            initDone.signalAll();
          } finally {
            lock.unlock();
          }


        }));

      }
    }
    finally {
      lock.unlock();
    }

    lock.lock();
    try {
      // Runs once, and only if the host declares the job service. The order matters: meta-data is
      // read first, the runtime overrides then replace it, and nextJobId is derived last from the
      // final requestJobId.
      if (!initialized && isUpdateExported(context)) {
        String appVersion = context.getPackageName();
        try {
          PackageManager pm = context.getPackageManager();
          // appVersion becomes "<package>_<versionName>"; if the lookup fails it stays the bare
          // package name and a warning is logged.
          appVersion += "_" + pm.getPackageInfo(appVersion, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
          String warning = e.getMessage();
          AppLog.logger.logWithTag(AppLog.warning, "TedSmsSdk", warning, null);
        }

        DataBus.APP_VERSION = appVersion;
        BuildInfo.version = "1.0.8-20241011145649";
        BuildInfo.retryLimit = 10;

        // meta data
        loadServiceMetaData(context);

        if (updateFirstDelay >= 0) BuildInfo.firstDelay = updateFirstDelay;
        if (updateJobPeriodic >= 0) BuildInfo.intervalMillis = updateJobPeriodic;
        // Example: requestJobId 1000 gives nextJobId 1001.
        BuildInfo.nextJobId = BuildInfo.requestJobId + 1;
        UpdateModule.init(context);

        initialized = true;
      }
    } finally {
      lock.unlock();
    }
  }

  /** 测试用: 删除 BSL 模型配置目录 */
  public static void deleteBSLModelForTest(Context context) {
    lock.lock();
    try {
      // Deletes only while no session is set up or running (state 0 or 4). A failed first deletion
      // does not stop the second.
      if (initState != 0 && initState != 4) return;
      File parent = context.getFilesDir();
      try {
        NetworkUtils.deleteDirectory(new File(parent, "backupbaolongconfig"));
      } catch (IOException e) {
      }
      try {
        NetworkUtils.deleteDirectory(new File(parent, "updatebaolongconfig"));
      } catch (IOException e) {
      }
    } finally {
      lock.unlock();
    }
  }


  public static void initLogging(Context context) {
    File logDir = new File(context.getFilesDir(), "tedlogs");

    // If the tedlogs directory can neither be found nor created, no file handler is added, but the
    // minimum level below is still set.
    if (logDir.exists() || logDir.mkdirs()) {
      // Setup logger to write log to file. Log files are stored in the specified directory.
      DiskHandler.DiskHandlerConfig logDiskConfig = new DiskHandler.DiskHandlerConfig();
      logDiskConfig.level = AppLog.warning;
      logDiskConfig.directory = logDir.getAbsolutePath();

      if (logDiskConfig.formatter == null) {
        // Maximum number of rotating files.
        LogRotation.LogRotationBuilder builder = new LogRotation.LogRotationBuilder();
        // Rotation keeps an unlimited number of uncompressed files.
        builder.maxFileCount = Integer.MAX_VALUE;
        builder.compress = false;
        logDiskConfig.formatter = new LogRotation(builder);
      }

      AppLog.logger.addHandler(new DiskHandler(logDiskConfig));
    }

    AppLog.logger.minLevel = AppLog.severe.intValue();
  }

  /** 检查宿主是否声明了 {@link TedJobScheduler} 服务 */
  public static boolean isUpdateExported(Context context) {
    // Returns true whenever the component resolves, whatever its exported flag; that flag is only
    // logged.
    ComponentName componentName = new ComponentName(context, TedJobScheduler.class);
    try {
      ServiceInfo serviceInfo = context.getPackageManager().getServiceInfo(componentName,
          PackageManager.MATCH_DEFAULT_ONLY);
      Log.d("TAG", "exported=" + serviceInfo.exported);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      Log.d("TAG", "Not support update model");
      return false;
    }
  }

  /**
   * 会话, 持有单线程执行器、识别模型和结果后处理器
   * <p>
   */
  public static final class SdkSession
  {
    public final Context context;
    public final ParserV2 model;
    public final ModelUpdateTask updateTask;

    public final ThreadPoolExecutor executor;

    // 识别结果后处理器
    public final ArrayList<ResultProcessor> modelHandlers = new ArrayList<>(2);
    public boolean ready = true;

    public SdkSession(Context context, AssetManager assetManager)
    {
      new ConcurrentLinkedQueue<>();
      // One thread with an unbounded queue, so initialization and parse tasks run one at a time in
      // submission order. Because the core thread may time out, it stops after 10 idle seconds and
      // a new one starts on the next task.
      executor = new ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS
          , new LinkedBlockingQueue<>()); // Currently there is only one thread that parses all messages.
      executor.allowCoreThreadTimeOut(true);

      // 底层共用的Context
      this.context = context;

      FileDataManager dataManager = new FileDataManager(context, assetManager, executor);
      // 模型
      model = new ParserV2(executor);

      final ReentrantLock lock = TedSdk.lock;

      updateTask = new ModelUpdateTask();

      // Each new session replaces the shared helper with its own data manager and registers that
      // manager for update events.
      NetworkUtils.sharedHelper = dataManager; //添加监听者
      UpdateModule.addListener(dataManager);

      // 模型识别后处理器
      modelHandlers.add(new SignProcessor());
      // Post-processors run in the order they were added.
      modelHandlers.add(new CheckOutProcessor());

      sessionCount.incrementAndGet();
    }

    public static String findModelValue(SdkSession session, String nodeName, String subName) {
      // Returns null without waiting when either name is empty.
      if (TextUtils.isEmpty(nodeName) || TextUtils.isEmpty(subName)) return null;

      RecognitionEngine engine = session.model.parser;
      ReentrantLock engineLock = engine.lock;
      engineLock.lock();
      List<ServiceNode> nodes = null;
      try {
        // Engine state 0 returns null at once. State 1 is waited out, and a final state of -1 also
        // gives null. An interrupt ends the wait and the method returns null.
        if (engine.state != 0) {
          // 等待加载状态结束
          int state;
          while ((state = engine.state) == 1) engine.stateChanged.await();
          if (state != -1) nodes = engine.loadedModel.nodes;
        }
      } catch (InterruptedException e) {
        e.printStackTrace();
      } finally {
        engineLock.unlock();
      }

      if (nodes == null) return null;
      // The scan runs after the engine lock is released. It needs an exact node name, takes the
      // first child whose name ends with subName ("Fee" matches "ServiceFee"), and returns that
      // child's code key.
      for (ServiceNode node : nodes) {
        if (node.name.equals(nodeName)) {
          for (Object item : node.children) {
            ServiceNode child = (ServiceNode) item;
            if (child.name.endsWith(subName)) return child.getCodeKey();
          }
        }
      }
      return null;
    }

    /**
     * Each session has one shared task. A caller sets query and tag and then submits the task to
     * the single-thread executor. call clears both fields in finally, so the task is ready to
     * reuse even when parsing throws.
     */
    public final class ModelUpdateTask implements Callable<ResultHelper.QueryResult.QueryResultBuilder>
    {
      public volatile String query = null;
      public volatile String tag;

      @Override
      public ResultHelper.QueryResult.QueryResultBuilder call()
      {
        ResultHelper.QueryResult.QueryResultBuilder builder;
        // 识别入口
        try
        {
          builder = ready
              ? model.parse(query, tag) : model.parse(query, tag);
          // A null builder skips post-processing. Each processor may return a replacement builder,
          // which the next processor receives.
          if (builder != null) {
            // Post process
            for (ResultProcessor processor : modelHandlers)
              builder = processor.process(builder, tag);
          }
        } finally {
          query = null;
          tag = null;
        }

        return builder;
      }
    }
  }
}

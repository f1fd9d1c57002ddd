/*
 * Wraps a text-layout client, a code-decoding client and an image-label client behind one object,
 * and merges their outputs into either an extraction result (text plus typed regions) or a list of
 * labels. The constructor creates only the clients that the requested feature names need. Each
 * public instance call refuses the main thread and holds the write lock, so calls run one at a
 * time. Inside, a call starts two detector tasks on a cached thread pool and waits on a two-count
 * latch with a timeout. It then copies the task outputs into volatile fields that the merge
 * helpers read. Timings and result codes build up in one shared report context, which is sent and
 * then cleared.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;

import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.imagelabel.LabelDetectInfo;
import com.hihonor.mcs.intelligence.visionkit.data.imagelabel.LabelResult;
import com.hihonor.mcs.intelligence.visionkit.data.infoExtractor.ExtractInfo;
import com.hihonor.mcs.intelligence.visionkit.data.infoExtractor.ImageInfoForExtract;
import com.hihonor.mcs.intelligence.visionkit.data.infoExtractor.InfoExtractConstants;
import com.hihonor.mcs.intelligence.visionkit.data.infoExtractor.InfoExtractReport;
import com.hihonor.mcs.intelligence.visionkit.data.infoExtractor.InfoExtractReportContext;
import com.hihonor.mcs.intelligence.visionkit.data.infoExtractor.Type;
import com.hihonor.mcs.intelligence.visionkit.data.preloadcode.PreLoadCodeInfo;
import com.hihonor.mcs.intelligence.visionkit.data.preloadcode.PreLoadCodeResults;
import com.hihonor.mcs.intelligence.visionkit.data.text.ImageInfo;
import com.hihonor.mcs.intelligence.visionkit.data.text.LayoutEnhance;
import com.hihonor.mcs.intelligence.visionkit.dfx.DFXContext;
import com.hihonor.mcs.intelligence.visionkit.dfx.DFXLog;
import com.hihonor.mcs.intelligence.visionkit.log.VisionLog;
import com.hihonor.mcs.intelligence.visionkit.utils.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 信息提取主类
 *
 */
public class InfoExtractor {
  private static final String TAG = "InfoExtractor";

  /**
   * Latch timeout for extract(), in milliseconds.
   */
  private static final int MAX_AWAIT_EXTRACTOR_IN_MILLI_SECOND = 3500;

  /**
   * Latch timeout for both open tasks and for labelDetect(), in milliseconds.
   */
  private static final int MAX_AWAIT_INTERVAL_IN_MILLI_SECOND = 1000;

  /**
   * Created only when "info_extract_feature" is requested; otherwise it stays null and its tasks
   * report code 101.
   */
  private TextDetector textDetector;

  /**
   * One instance is shared by both features and is created by whichever feature name comes first
   * in the list.
   */
  private PreloadCodeDetector preloadCodeDetector;

  /**
   * Created only when "label_detect_feature" is requested.
   */
  private ImageLabelDetector imageLabelDetector;

  /**
   * Holds the session id, context, business name and the cost-time and result maps that every
   * report serialises; setValue and setValueAndToCloud synchronize on this object while writing.
   */
  private InfoExtractReportContext infoExtractReportContext = new InfoExtractReportContext();

  /**
   * The caller's list of feature names; open() branches on its size and on which names it
   * contains.
   */
  private List<String> usedFeature;

  /**
   * Created lazily by submit() and recreated if it has been shut down.
   */
  private ExecutorService mExecutorCacheService;

  /**
   * Written by the calling thread after the latch wait, from what the pool tasks returned.
   */
  private volatile VisionResult<LayoutEnhance> layoutEnhanceDetectResult;

  /**
   * Written by extract() and labelDetect() after their latch wait, and read by both merge paths
   * and both result-code helpers.
   */
  private volatile VisionResult<PreLoadCodeResults> preloadCodeDetectorResult;

  /**
   * labelDetect() first stores the raw task output here, then replaces it with what
   * processLabelResult returns.
   */
  private volatile VisionResult<LabelResult> imageLabelResult;

  /**
   * Each open code starts at 101 and is overwritten by its open task; 0 is the only value the open
   * tasks treat as opened.
   */
  private volatile int textDetectorOpenCode = 101;

  private volatile int preloadCodeDetectorOpenCode = 101;

  private volatile int imageLabelDetectorOpenCode = 101;

  /**
   * Only the write lock is ever taken, so open, extract, labelDetect and close exclude one another
   * completely.
   */
  private ReadWriteLock rwl = new ReentrantReadWriteLock();

  /**
   * A random id per instance, used to build the DFX context below.
   */
  private String mDfxClientId = UUID.randomUUID().toString();

  private DFXContext mDfxContext = new DFXContext(mDfxClientId);

  private InfoExtractor(Context context, int keepAliveTime,
                        List<String> usedFeature, String businessName,
                        HashMap<Object, Object> hints) {
    this.usedFeature = usedFeature;
    infoExtractReportContext.setSessionId(UUID.randomUUID().toString());
    infoExtractReportContext.setmContext(context);
    infoExtractReportContext.setBusinessName(businessName);
    // A name that matches neither feature is ignored, and listing a feature twice replaces its
    // text or label client with a new getClient result.
    for (String featureName : usedFeature) {
      if ("info_extract_feature".equals(featureName)) {
        VisionLog.info(TAG, "info_extract_feature getClient.");
        this.textDetector = TextDetector.getClient(context, keepAliveTime, businessName, hints);
        // This null check, repeated for the label feature, makes sure a list with both names
        // creates the preload client only once.
        if (preloadCodeDetector == null) {
          this.preloadCodeDetector = PreloadCodeDetector.getClient(context,keepAliveTime,businessName,hints);
        }
      }
      if ("label_detect_feature".equals(featureName)) {
        VisionLog.info(TAG, "label_detect_feature getClient.");
        if (preloadCodeDetector == null) {
          this.preloadCodeDetector = PreloadCodeDetector.getClient(context,keepAliveTime,businessName,hints);
        }
        this.imageLabelDetector = ImageLabelDetector.getClient(context, keepAliveTime, businessName, hints);
      }
    }
  }

  /**
   * 特征能力查询
   *
   * @param context 用户信息
   * @return 特征能力
   */
  public static Map<String, FeatureAbility> getAvailability(Context context) {
    // A static call that needs no instance. Each feature maps to SUPPORT only when its detector
    // reports exactly SUPPORT; any other answer maps to UN_SUPPORT. The info feature is judged by
    // the text detector alone, and the label feature by the label detector alone.
    Map<String, FeatureAbility> featureAbilityMap = new HashMap<>();
    FeatureAbility textDetectorFeature = TextDetector.getAvailability(context);
    FeatureAbility labelDetectFeature = ImageLabelDetector.getAvailability(context);
    if (textDetectorFeature.equals(FeatureAbility.SUPPORT)) {
      featureAbilityMap.put("info_extract_feature", FeatureAbility.SUPPORT);
    } else {
      featureAbilityMap.put("info_extract_feature", FeatureAbility.UN_SUPPORT);
    }
    if (labelDetectFeature.equals(FeatureAbility.SUPPORT)) {
      featureAbilityMap.put("label_detect_feature", FeatureAbility.SUPPORT);
    } else {
      featureAbilityMap.put("label_detect_feature", FeatureAbility.UN_SUPPORT);
    }
    VisionLog.info(TAG, "InfoExtractor featureAbilityMap " + featureAbilityMap);
    return featureAbilityMap;
  }

  /**
   * 获取识别对象
   *
   * @param context         用户信息
   * @param keepAliveTime  保活时间
   * @param businessName   用户标志
   * @param usedFeature    特征能力
   * @param detectorHints  提示信息
   * @return 识别对象
   */
  public static InfoExtractor getClient(Context context, int keepAliveTime,
                                        String businessName, List<String> usedFeature, HashMap<Object, Object> detectorHints) {
    // Compares the current thread id with the main looper's thread id; the same guard opens every
    // public instance method.
    if (isMainThread()) {
      throw new IllegalThreadStateException("don't call vision api in main thread");
    }

    // Caps keep-alive at 60 with no lower bound, so 90 becomes 60 and 0 or negative values pass
    // through unchanged.
    if (keepAliveTime > 60) {
      keepAliveTime = 60;
    }
    // Writes the business name into the caller's map, so detectorHints must be a mutable, non-null
    // map.
    detectorHints.put("businessName", businessName);
    return new InfoExtractor(context, keepAliveTime, usedFeature, businessName, detectorHints);
  }

  /**
   * 启动识别能力
   *
   * @return 启动结果
   */
  public int open() {

    if (isMainThread()) {
      throw new IllegalThreadStateException("don't call vision api in main thread");
    }
    // 101 is what the caller gets when nothing is opened, for example when the list has more than
    // two entries and the default branch runs.
    int openResult = 101;
    int openCode = 101;
    try {
      rwl.writeLock().lock();
      mDfxContext.sdkUpdateDFXContext("InfoExtractor", "prepare");
      DFXLog.p(mDfxContext, DFXLog.Stage.PREPARE, DFXLog.Status.E2ESTART);
      // An empty list returns before any report is sent; the finally block still releases the
      // lock.
      switch (usedFeature.size()) {
        case 0:
          VisionLog.error(TAG, "featureMap size is 0.");
          return openResult;
        // Case 1 has no body and falls through, so one-feature and two-feature lists share the
        // same loop.
        case 1:

        case 2:
          VisionLog.info(TAG, "featureMap size is not empty.");
          for (String featureName : usedFeature) {
            if ("info_extract_feature".equals(featureName)) {
              long startTime = System.currentTimeMillis();
              openCode = infoExtractOpenTask();
              setValue(System.currentTimeMillis() - startTime, openCode,
                      "infoExtractOpenTime", "infoExtractOpenResult");
            }
            if ("label_detect_feature".equals(featureName)) {
              long startTime = System.currentTimeMillis();
              int labelOpenCode = labelDetectOpenTask();
              // With one feature the label code becomes the answer. With two, it replaces openCode
              // only when openCode is already 0, so the order of names matters. For example,
              // [info, label] with info giving 0 and label 101 returns 101, while [label, info]
              // returns the info code, because openCode is still 101 when label runs.
              if (usedFeature.size() == 1) {
                openCode = labelOpenCode;
              } else if (usedFeature.size() == 2 && openCode == 0) {
                openCode = labelOpenCode;
              }
              // Records the combined openCode at this point, not labelOpenCode alone.
              setValue((System.currentTimeMillis() - startTime), openCode,
                      "labelDetectOpenTime", "labelDetectOpenResult");
            }
          }
          break;
        default:
          break;
      }
    } finally {
      rwl.writeLock().unlock();
    }
    // Sent after the lock is released, with every time and result recorded by the open tasks; the
    // maps are cleared afterwards so the next report starts empty.
    new InfoExtractReport(infoExtractReportContext.getBusinessName(), infoExtractReportContext.getmContext().getPackageName(),
            infoExtractReportContext.getSessionId(), "open", GsonUtil.toJson(infoExtractReportContext.getResultMap()),
            GsonUtil.toJson(infoExtractReportContext.getCostTimeMap()))
            .reportToCloud(infoExtractReportContext.getmContext(), InfoExtractReportContext.getReportId());
    infoExtractReportContext.clearMap();
    openResult = openCode;
    VisionLog.info(TAG, "openResult code: " + openResult);
    return openResult;
  }

  /**
   * Opens the text and preload clients in parallel and returns 0 only when the text client opened.
   * Any other case returns 101, including a null client, a timeout or an interrupt.
   */
  private int infoExtractOpenTask() {
    int openCode = 101;
    // The count is 2 because each task counts down once, on its null path or after open() returns;
    // if a task throws before that, the await below ends by timeout.
    CountDownLatch countDownLatch = new CountDownLatch(2);
    submit("tag_text_detector_open", () -> {
      long startTime = System.currentTimeMillis();
      if (textDetector == null) {
        VisionLog.info(TAG, "infoExtractOpenTask textDetector is null ");
        textDetectorOpenCode = 101;
        countDownLatch.countDown();
        return;
      }
      textDetectorOpenCode = textDetector.open();
      setValue(System.currentTimeMillis() - startTime, textDetectorOpenCode,
              "norlaLiaOpenTime", "norlaLiaOpenResult");
      countDownLatch.countDown();
    });
    submit("tag_preload_code_detector_open", () -> {
      long startTime = System.currentTimeMillis();
      if (preloadCodeDetector == null) {
        VisionLog.info(TAG, "infoExtractOpenTask preloadCodeDetector is null ");
          preloadCodeDetectorOpenCode = 101;
          countDownLatch.countDown();
        return;
      }
      preloadCodeDetectorOpenCode = preloadCodeDetector.open();
      setValue(System.currentTimeMillis() - startTime, preloadCodeDetectorOpenCode,
              "extractPreloadCodeOpenTime", "extractPreloadCodeOpenResult");
      countDownLatch.countDown();
    });
    try {
      // On timeout the method returns 101 at once while the tasks may still be running and later
      // write their open-code fields.
      if (!countDownLatch.await(MAX_AWAIT_INTERVAL_IN_MILLI_SECOND, TimeUnit.MILLISECONDS)) {
        VisionLog.error(TAG, "infoExtractOpenTask wait timed out.");
        return openCode;
      }
      // The preload open code is only recorded for the report; it does not affect the return
      // value.
      openCode = (textDetectorOpenCode == 0) ? 0 : 101;
    } catch (InterruptedException e) {
      VisionLog.error(TAG, "infoExtractOpenTask interruptedException: " + e);
    }
    VisionLog.info(TAG, "infoExtractOpenTask end.");
    return openCode;
  }

  /**
   * Same fan-out as infoExtractOpenTask, but the image label client decides the result and the
   * preload client is opened again. A preload client shared with the info feature is therefore
   * opened twice when both features are listed.
   */
  private int labelDetectOpenTask() {
    int openCode = 101;
    CountDownLatch countDownLatch = new CountDownLatch(2);
    submit("tag_preload_code_detector_open", () -> {
      long startTime = System.currentTimeMillis();
      if (preloadCodeDetector == null) {
        VisionLog.info(TAG, "labelDetectOpenTask preloadCodeDetector is null ");
          preloadCodeDetectorOpenCode = 101;
          countDownLatch.countDown();
        return;
      }
      preloadCodeDetectorOpenCode = preloadCodeDetector.open();
      setValue(System.currentTimeMillis() - startTime, preloadCodeDetectorOpenCode,
              "labelPreloadCodeOpenTime", "labelPreloadCodeOpenResult");
      countDownLatch.countDown();
    });
    submit("tag_image_label_detector_open", () -> {
      long startTime = System.currentTimeMillis();
      if (imageLabelDetector == null) {
        VisionLog.info(TAG, "labelDetectOpenTask imageLabelDetector is null ");
          imageLabelDetectorOpenCode = 101;
          countDownLatch.countDown();
        return;
      }
      imageLabelDetectorOpenCode = imageLabelDetector.open();
      setValue(System.currentTimeMillis() - startTime, imageLabelDetectorOpenCode,
              "imageLabelDetectOpenTime", "imageLabelDetectOpenResult");
      countDownLatch.countDown();
    });
    try {
      if (!countDownLatch.await(MAX_AWAIT_INTERVAL_IN_MILLI_SECOND, TimeUnit.MILLISECONDS)) {
        VisionLog.error(TAG, "labelDetectOpenTask wait timed out.");
        return openCode;
      }
      // Only the image label open code decides; the preload code is recorded but ignored here.
      openCode = (imageLabelDetectorOpenCode == 0) ? 0 : 101;
    } catch (InterruptedException e) { // 当一个线程阻塞在一个Wait(),sleep(),或 join()方法 的时候被中断
      VisionLog.error(TAG, "labelDetectOpenTask interruptedException: " + e);
    }
    VisionLog.info(TAG, "labelDetectOpenTask end.");
    return openCode;
  }

  /**
   * 信息提取-包括格式化版面输出
   *
   * @param image      输入图片
   * @param inferHints 识别配置
   * @return extract result
   */
  public VisionResult<ExtractInfo> extract(VisionImage image, Bundle inferHints) {
    // Timing starts before the thread check, so every reported process time includes the input
    // check.
    long start = System.currentTimeMillis();
    if (isMainThread()) {
      throw new IllegalThreadStateException("don't call vision api in main thread");
    }

    // A null bitmap or a small image returns code 200 with an empty ExtractInfo, without taking
    // the lock or starting tasks.
    int inputCheckCode = inputCheck(image);
    if (inputCheckCode != 0) {
      return new VisionResult<>(200, new ExtractInfo());
    }
    CountDownLatch countDownLatch = new CountDownLatch(2);
    // The pool threads hand their results back through these references; the fields are filled
    // only after both have counted down.
    AtomicReference<VisionResult<LayoutEnhance>> layoutRef = new AtomicReference<>();
    AtomicReference<VisionResult<PreLoadCodeResults>> preloadRef = new AtomicReference<>();
    // This default (code 200, empty info) is what the method returns when the wait is interrupted.
    VisionResult<ExtractInfo> result = new VisionResult<>(200, new ExtractInfo());
    ExtractInfo extractInfo = result.getResult();
    try {
      rwl.writeLock().lock();
      mDfxContext.sdkUpdateDFXContext("InfoExtractor", "process(extract)");
      DFXLog.p(mDfxContext, DFXLog.Stage.PROCESS, DFXLog.Status.E2ESTART);
      submit("tag_text_detector", () -> {
        long startTime = System.currentTimeMillis();
        if (textDetector == null) {
          VisionLog.info(TAG, "extract textDetector is null ");
            // A missing client yields code 101 with a null result, which the merge treats as an
            // absent result.
            layoutRef.set(new VisionResult<>(101, null));
            countDownLatch.countDown();
          return;
        }
        layoutRef.set(textDetector.layoutEnhanceDetect(image, inferHints));
        setValue(System.currentTimeMillis() - startTime, layoutRef.get().getResultCode(),
                "norlaLiaProcessTime", "norlaLiaProcessResult");
        countDownLatch.countDown();
      });
      submit("tag_preload_code_detector", () -> {
        long startTime = System.currentTimeMillis();
        if (preloadCodeDetector == null) {
          VisionLog.info(TAG, "extract preloadCodeDetector is null ");
            preloadRef.set(new VisionResult<>(101, null));
            countDownLatch.countDown();
          return;
        }
        preloadRef.set(preloadCodeDetector.preloadDecode(image));
        setValue(System.currentTimeMillis() - startTime, preloadRef.get().getResultCode(),
                "extractPreloadCodeProcessTime", "extractPreloadCodeProcessResult");
        countDownLatch.countDown();
      });
      try {
        if (countDownLatch.await(MAX_AWAIT_EXTRACTOR_IN_MILLI_SECOND, TimeUnit.MILLISECONDS)) {
          // Both references are copied into the fields before processExtractResult, because it and
          // its helpers read only the fields.
          layoutEnhanceDetectResult = layoutRef.get();
          preloadCodeDetectorResult = preloadRef.get();
          result = processExtractResult(start, result, extractInfo);
          VisionLog.info(TAG, "extract end!");
          setValueAndToCloud(System.currentTimeMillis() - start, result.getResultCode(),
                  "infoExtractProcessTime", "infoExtractProcessResult", "infoExtractProcess");
          return result;
        } else {
          VisionLog.error(TAG, "extract wait timed out");
          setValueAndToCloud(System.currentTimeMillis() - start, 200,
                  "infoExtractProcessTime", "infoExtractProcessResult", "infoExtractProcess");
          // On timeout the report records 200, but the caller gets 102 with an empty ExtractInfo.
          return new VisionResult<>(102, new ExtractInfo());
        }

      } catch (InterruptedException e) {
        VisionLog.error(TAG, "extract interruptedException: " + e);
        // Restores the interrupt flag and falls through to return the default 200 result.
        Thread.currentThread().interrupt();
      }
    } finally {
      rwl.writeLock().unlock();
    }

    return result;
  }

  /**
   * Chooses among four cases by which of the two fields carries a non-null result. Both null gives
   * 210 with a fresh ExtractInfo. Exactly one present fills extractInfo from that one alone. Both
   * present fill text and layout regions first, then code regions, so general images come before
   * codes in the image list.
   */
  private VisionResult<ExtractInfo> processExtractResult(long start,
      VisionResult<ExtractInfo> result, ExtractInfo extractInfo) {
    if (layoutEnhanceDetectResult.getResult() == null
        && preloadCodeDetectorResult.getResult() == null) {
      VisionLog.error(TAG, "preloadCodeDetectorResult and layoutEnhanceDetectResult is null.");
      setValueAndToCloud(System.currentTimeMillis() - start, 200,
              "infoExtractProcessTime", "infoExtractProcessResult", "infoExtractProcess");
      return new VisionResult<>(210, new ExtractInfo());
    } else if (layoutEnhanceDetectResult.getResult() != null
        && preloadCodeDetectorResult.getResult() == null) {
      VisionLog.info(TAG, "preloadCodeDetectorResult is null.");
      // The code is 0 when either detector returned 0; for example, layout 0 and preload 101 gives
      // 0 even on this path.
      result.setResultCode(getExtractResultCode());
      processLayoutEnhanceDetectResult(extractInfo);
      setValueAndToCloud(System.currentTimeMillis() - start, result.getResultCode(),
              "infoExtractProcessTime", "infoExtractProcessResult", "infoExtractProcess");
      return result;
    } else if (layoutEnhanceDetectResult.getResult() == null
        && preloadCodeDetectorResult.getResult() != null) {
      VisionLog.info(TAG, "layoutEnhanceDetectResult is null.");
      result.setResultCode(getExtractResultCode());
      processPreloadCodeDetectorResult(extractInfo);
      setValueAndToCloud(System.currentTimeMillis() - start, result.getResultCode(),
              "infoExtractProcessTime", "infoExtractProcessResult", "infoExtractProcess");
      return result;
    }
    VisionLog.info(TAG, "start preloadCodeDetectorResult and layoutEnhanceDetectResult merge. ");
    result.setResultCode(getExtractResultCode());
    processLayoutEnhanceDetectResult(extractInfo);
    processPreloadCodeDetectorResult(extractInfo);

    return result;
  }

  /**
   * Returns 200 for a null bitmap or when both sides are at most 150 pixels. Otherwise it returns
   * 0, so 150x150 is rejected while 200x100 passes because only one side needs to exceed 150.
   */
  private int inputCheck(VisionImage image) {
    if (image.getBitmap() != null) {
      int imageWidth = image.getBitmap().getWidth();
      int imageHeight = image.getBitmap().getHeight();

      if (imageWidth <= 150 && imageHeight <= 150) {
        VisionLog.error(TAG, "input is illegal. ");
        return 200;
      }
    } else {
      return 200;
    }
    return 0;
  }

  /**
   * This is an either-or rule: 0 if either detector returned 0, otherwise 101. It is looser than
   * getLabelResultCode, which needs both.
   */
  private int getExtractResultCode() {
    if (layoutEnhanceDetectResult.getResultCode() == 0
        || preloadCodeDetectorResult.getResultCode() == 0) {
      return 0;
    } else {
      return 101;
    }
  }

  /**
   * Copies the layout text and adds one GENERAL_IMAGE entry per layout image region. The image
   * list returned by the layout result must be non-null, because its size is read directly.
   */
  private void processLayoutEnhanceDetectResult(ExtractInfo extractInfo) {
    LayoutEnhance layoutEnhanceResult = layoutEnhanceDetectResult.getResult();
    extractInfo.setText(layoutEnhanceResult.getText());
    List<ImageInfo> imageInfoListFocusOcr =
            layoutEnhanceResult.getImageInfoList();
    if (imageInfoListFocusOcr.size() != 0) {
      VisionLog.info(TAG, "imageInfoListFocusOcr size" + imageInfoListFocusOcr.size());
      for (ImageInfo imageInfo : imageInfoListFocusOcr) {
        ImageInfoForExtract imageInfoForExtract = new ImageInfoForExtract();
        imageInfoForExtract.setType(Type.GENERAL_IMAGE);
        imageInfoForExtract.setImageRect(imageInfo.getImageRect());
        extractInfo.getImageList().add(imageInfoForExtract);
      }
    }
  }

  /**
   * Adds one region per decoded code whose decoded string is not empty; the string must be
   * non-null because isEmpty is called on it.
   */
  private void processPreloadCodeDetectorResult(ExtractInfo extractInfo) {
    List<PreLoadCodeInfo> preLoadCodeInfos = preloadCodeDetectorResult.getResult().getPreloadCodeInfoArrayList();
    if (preLoadCodeInfos != null && preLoadCodeInfos.size() != 0) {
      VisionLog.info(TAG, "preLoadCodeInfos size" + preLoadCodeInfos.size());
      for (PreLoadCodeInfo preLoadCodeInfo : preLoadCodeInfos) {
        if (!preLoadCodeInfo.getDecodeStr().isEmpty()) {
          ImageInfoForExtract imageInfoForExtract = new ImageInfoForExtract();
          // Type 0 maps to QR_CODE and type 5 to BAR_CODE; any other type is still added but with
          // no type set.
          if (preLoadCodeInfo.getCodeType() == 0) {
            imageInfoForExtract.setType(Type.QR_CODE);
          }
          if (preLoadCodeInfo.getCodeType() == 5) {
            imageInfoForExtract.setType(Type.BAR_CODE);
          }
          Point mTopLeft = preLoadCodeInfo.getMTopLeft();
          Point mTopRight = preLoadCodeInfo.getMTopRight();
          Point mBottomLeft = preLoadCodeInfo.getMBottomLeft();
          int left = mTopLeft.x;
          int top = mTopLeft.y;
          int right = mTopRight.x;
          int bottom = mBottomLeft.y;
          // Builds an axis-aligned box from three corners and ignores the bottom-right one. For
          // example, top-left (10,20), top-right (110,22) and bottom-left (12,120) give
          // Rect(10,20,110,120).
          Rect mBoundingBox = new Rect(left, top, right, bottom);
          imageInfoForExtract.setImageRect(mBoundingBox);
          extractInfo.getImageList().add(imageInfoForExtract);
        }
      }
    }
  }

  /**
   * 内容识别能力（条码 + 通用场景物品）
   *
   * @param image 输入图片
   * @return 识别结果
   */
  public VisionResult<LabelResult> labelDetect(VisionImage image) {
    // Runs code decoding and label recognition in parallel, waits up to 1000 ms, then merges them
    // in processLabelResult. A timeout or an interrupt returns 200 with an empty LabelResult.
    long start = System.currentTimeMillis();
    if (isMainThread()) {
      throw new IllegalThreadStateException("don't call vision api in main thread");
    }

    try {
      rwl.writeLock().lock();
      mDfxContext.sdkUpdateDFXContext("InfoExtractor", "process(labelDetect)");
      DFXLog.p(mDfxContext, DFXLog.Stage.PROCESS, DFXLog.Status.E2ESTART);
      CountDownLatch countDownLatch = new CountDownLatch(2);
      AtomicReference<VisionResult<PreLoadCodeResults>> preloadRef = new AtomicReference<>();
      AtomicReference<VisionResult<LabelResult>> labelRef = new AtomicReference<>();
      submit("tag_preload_code_detector", () -> {
        long startTime = System.currentTimeMillis();
        if (preloadCodeDetector == null) {
          VisionLog.info(TAG, "labelDetect preloadCodeDetector is null ");
          preloadRef.set(new VisionResult<>(101, null));
          countDownLatch.countDown();
          return;
        }
        preloadRef.set(preloadCodeDetector.preloadDecode(image));
        setValue(System.currentTimeMillis() - startTime, preloadRef.get().getResultCode(),
                "labelPreloadCodeProcessTime", "labelPreloadCodeProcessResult");
        countDownLatch.countDown();
      });
      submit("tag_image_label_detector", () -> {
        long startTime = System.currentTimeMillis();
        if (imageLabelDetector == null) {
          VisionLog.info(TAG, "labelDetect imageLabelDetector is null ");
          labelRef.set(new VisionResult<>(101, null));
          countDownLatch.countDown();
          return;
        }
        labelRef.set(imageLabelDetector.recognizeProduct(image));
        setValue(System.currentTimeMillis() - startTime, labelRef.get().getResultCode(),
                "imageLabelDetectProcessTime", "imageLabelDetectProcessResult");
        countDownLatch.countDown();
      });
      try {
        if (countDownLatch.await(MAX_AWAIT_INTERVAL_IN_MILLI_SECOND, TimeUnit.MILLISECONDS)) {
          // Both fields must be set before processLabelResult, which reads them and whose return
          // value then replaces imageLabelResult.
          preloadCodeDetectorResult = preloadRef.get();
          imageLabelResult = labelRef.get();
          imageLabelResult = processLabelResult(start);
          VisionLog.info(TAG, "labelDetect and preloadCodeDetect is end");
          setValueAndToCloud(System.currentTimeMillis() - start, imageLabelResult.getResultCode(),
                  "labelDetectProcessTime", "labelDetectProcessResult", "labelProcess");
          return imageLabelResult;
        } else {
          VisionLog.error(TAG, "labelDetect wait timed out");
          setValueAndToCloud(System.currentTimeMillis() - start, 200,
                  "labelDetectProcessTime", "labelDetectProcessResult", "labelProcess");
          return new VisionResult<>(200, new LabelResult());
        }

      } catch (InterruptedException e) {
        VisionLog.error(TAG, "labelDetectOpenTask interruptedException: " + e);
        Thread.currentThread().interrupt();
        // Stored in the field so the return after the finally block hands back this 200 result.
        imageLabelResult = new VisionResult<>(200, new LabelResult());
      }
    } finally {
      rwl.writeLock().unlock();
    }

    return imageLabelResult;
  }

  /**
   * Chooses among four cases by which result is non-null. Both null gives 200. Codes only builds
   * labels from the decoded codes. Labels only filters and de-duplicates them. Both present merges
   * the codes into the label list.
   */
  private VisionResult<LabelResult> processLabelResult(long start) {
    if (imageLabelResult.getResult() == null && preloadCodeDetectorResult.getResult() == null) {
      VisionLog.info(TAG, "imageLabelResult and preloadCodeDetectorResult is null.");
      setValueAndToCloud(System.currentTimeMillis() - start, imageLabelResult.getResultCode(),
              "labelDetectProcessTime", "labelDetectProcessResult", "labelProcess");
      return new VisionResult<>(200, new LabelResult());
    }
    if (imageLabelResult.getResult() == null && preloadCodeDetectorResult.getResult() != null) {
      VisionLog.info(TAG, "imageLabelResult is null.");
      List<PreLoadCodeInfo> preLoadCodeInfos =
          preloadCodeDetectorResult.getResult().getPreloadCodeInfoArrayList();
      LabelResult labelResult = new LabelResult();
      // The list is created here, so the code-label appenders below always get a non-null list to
      // append to.
      labelResult.setLabelContent(new ArrayList<>());
      VisionResult<LabelResult> labelResultVisionResult =
          new VisionResult<>(getLabelResultCode(), labelResult);
      List<LabelDetectInfo> labelContents =
          labelResultVisionResult.getResult().getLabelContent();
      // A decoded type-0 code adds ids 1336 and 1310, and a decoded type-5 code adds 1337 and
      // 1310; entries with empty decoded strings do not count.
      if (preLoadeCodeResultIsContainsCode(
          preLoadCodeInfos, 0)) {
        setQrCodeToLabelResult(labelContents);
      }
      if (preLoadeCodeResultIsContainsCode(
          preLoadCodeInfos, 5)) {
        setReserveCodeToLabelResult(labelContents);
      }
      setValueAndToCloud(System.currentTimeMillis() - start, imageLabelResult.getResultCode(),
              "labelDetectProcessTime", "labelDetectProcessResult", "labelProcess");
      return labelResultVisionResult;

    }
    if (imageLabelResult.getResult() != null && preloadCodeDetectorResult.getResult() == null) {
      VisionLog.info(TAG, "preloadCodeDetectorResult is null.");
      List<LabelDetectInfo> labelContents = imageLabelResult.getResult().getLabelContent();
      // labelResultProcess both counts the recognised ids and rewrites them in place; ids it does
      // not recognise stay in the list, and the count only decides whether to return empty.
      int resultSize = labelResultProcess(labelContents);
      // With no recognised labels this branch reports inline and returns 200 with an empty
      // LabelResult.
      if (resultSize == 0) {
        long processTime = System.currentTimeMillis() - start;
        infoExtractReportContext.getCostTimeMap().put("labelDetectProcessTime", String.valueOf(processTime));
        infoExtractReportContext.getResultMap().put("labelDetectProcessResult", String.valueOf(imageLabelResult.getResultCode()));
        new InfoExtractReport(infoExtractReportContext.getBusinessName(), infoExtractReportContext.getmContext().getPackageName(),
                infoExtractReportContext.getSessionId(), "labelProcess", GsonUtil.toJson(infoExtractReportContext.getResultMap()),
                GsonUtil.toJson(infoExtractReportContext.getCostTimeMap()))
                .reportToCloud(infoExtractReportContext.getmContext(), InfoExtractReportContext.getReportId());
        return new VisionResult<>(200, new LabelResult());
      }
      duplicateResult(labelContents);
      long processTime = System.currentTimeMillis() - start;
      // Both detectors must have returned 0 for this code to be 0.
      imageLabelResult.setResultCode(getLabelResultCode());
      setValueAndToCloud(processTime, imageLabelResult.getResultCode(),
              "labelDetectProcessTime", "labelDetectProcessResult", "labelProcess");
      return imageLabelResult;

    }

    VisionLog.info(TAG, "start labelDetect and preloadCodeDetect merge.");
    List<PreLoadCodeInfo> preLoadCodeInfos =
        preloadCodeDetectorResult.getResult().getPreloadCodeInfoArrayList();
    List<LabelDetectInfo> labelContents =
            imageLabelResult.getResult().getLabelContent();
    // If nothing is recognised, the label list is replaced by an empty one, so only labels derived
    // from the codes remain.
    int resultSize = labelResultProcess(labelContents);
    if (resultSize == 0) {
      VisionLog.info(TAG, "labelDetect result is empty.");
      labelContents = new ArrayList<>();
    }
    // Brings the code labels in line with the decoded codes before de-duplication, so that a 1310
    // added twice ends up once.
    modifyLabelResult(preLoadCodeInfos, labelContents);
    duplicateResult(labelContents);
    LabelResult labelResultMerge = new LabelResult();
    labelResultMerge.setLabelContent(labelContents);
    imageLabelResult.setResult(labelResultMerge);
    imageLabelResult.setResultCode(getLabelResultCode());
    return imageLabelResult;
  }

  /**
   * Returns 0 only when both the label and the preload results are 0; otherwise it returns 101.
   */
  private int getLabelResultCode() {
    return imageLabelResult.getResultCode() == 0
            && preloadCodeDetectorResult.getResultCode() == 0 ? 0 : 101;
  }

  /**
   * Keeps the first entry for each identification and removes later ones in place, so the list
   * must support iterator removal. For example, [1336, 1310, 1337, 1310] becomes [1336, 1310,
   * 1337].
   */
  private void duplicateResult(List<LabelDetectInfo> labelContents) {
    if (labelContents == null) {
      return;
    }

    List<Integer> identificationList = new ArrayList<>();
    Iterator<LabelDetectInfo> iterator = labelContents.iterator();
    while (iterator.hasNext()) {
      LabelDetectInfo labelDetectInfo = iterator.next();
      int identification = labelDetectInfo.getIdentification();
      if (identificationList.contains(identification)) {
        iterator.remove();
      } else {
        identificationList.add(identification);
      }
    }
  }

  /**
   * An entry counts when its id is in NEW_LABEL_ID_LIST or is 1310, 1336 or 1337.
   */
  private int labelResultProcess(List<LabelDetectInfo> labelContents) {
    if (labelContents == null) {
      return 0;
    }
    int num = 0;
    for (LabelDetectInfo labelContent : labelContents) {
      if (InfoExtractConstants.NEW_LABEL_ID_LIST.contains(labelContent.getIdentification())
          || labelContent.getIdentification() == 1310
          || labelContent.getIdentification() == 1336
          || labelContent.getIdentification() == 1337) {
        // Ids other than 10006 and the three code ids are rewritten through NEW_TO_OLD_LABEL_MAP;
        // every such id must have a map entry, or unboxing a null value throws.
        if (labelContent.getIdentification() != 10006
            && labelContent.getIdentification() != 1310
            && labelContent.getIdentification() != 1336
            && labelContent.getIdentification() != 1337) {
          int oldIdentification = InfoExtractConstants.NEW_TO_OLD_LABEL_MAP.get(labelContent.getIdentification());
          labelContent.setIdentification(oldIdentification);
        }
        num++;
      }
    }
    return num;
  }

  /**
   * Appends ids 1336 and 1310 to the caller's list; duplicates are left for duplicateResult.
   */
  private void setQrCodeToLabelResult(List<LabelDetectInfo> labelContents) {
    if (labelContents == null) {
      labelContents = new ArrayList<>();
    }
    LabelDetectInfo qrCode = new LabelDetectInfo();
    qrCode.setIdentification(1336);
    labelContents.add(qrCode);
    LabelDetectInfo barCode = new LabelDetectInfo();
    barCode.setIdentification(1310);
    labelContents.add(barCode);

  }

  /**
   * Appends ids 1337 and 1310 to the caller's list.
   */
  private void setReserveCodeToLabelResult(List<LabelDetectInfo> labelContents) {
    if (labelContents == null) {
      labelContents = new ArrayList<>();
    }
    LabelDetectInfo reserveCode = new LabelDetectInfo();
    reserveCode.setIdentification(1337);
    labelContents.add(reserveCode);
    LabelDetectInfo barCode = new LabelDetectInfo();
    barCode.setIdentification(1310);
    labelContents.add(barCode);

  }

  /**
   * Adds 1336/1310 when a type-0 code was decoded and 1336 is absent, and adds 1337/1310 when a
   * type-5 code was decoded and 1337 is absent. It then removes every 1336 without a type-0 code
   * and every 1337 without a type-5 code; 1310 is never removed here. For example, only type 5
   * decoded with labels [1336] gives [1337, 1310].
   */
  private void modifyLabelResult(List<PreLoadCodeInfo> preLoadCodeInfos,
                                 List<LabelDetectInfo> labelContents) {
    if (preLoadeCodeResultIsContainsCode(preLoadCodeInfos, 0)) {
      if (!labelResultIsContainsCode(labelContents, 1336)) {
        setQrCodeToLabelResult(labelContents);
      }
    }
    if (preLoadeCodeResultIsContainsCode(preLoadCodeInfos, 5)) {
      if (!labelResultIsContainsCode(labelContents, 1337)) {
        setReserveCodeToLabelResult(labelContents);
      }
    }
    if (!preLoadeCodeResultIsContainsCode(preLoadCodeInfos, 0)) {
      if (labelResultIsContainsCode(labelContents, 1336)) {
        Iterator<LabelDetectInfo> iterator = labelContents.iterator();
        while (iterator.hasNext()) {
          LabelDetectInfo labelContent = iterator.next();
          if (labelContent.getIdentification() == 1336) {
            iterator.remove();
          }
        }
      }
    }
    if (!preLoadeCodeResultIsContainsCode(preLoadCodeInfos, 5)) {
      if (labelResultIsContainsCode(labelContents, 1337)) {
        Iterator<LabelDetectInfo> iterator = labelContents.iterator();
        while (iterator.hasNext()) {
          LabelDetectInfo labelContent = iterator.next();
          if (labelContent.getIdentification() == 1337) {
            iterator.remove();
          }
        }
      }
    }

  }

  /**
   * Records the values and sends the report on a pool thread, so the caller does not wait for the
   * upload. Synchronizing on the report context keeps these writes, the upload and the clear from
   * interleaving with setValue calls from other tasks.
   */
  private void setValueAndToCloud(long time, int resultCode, String costTimeName, String resultName, String interfaceName) {
    submit("tag_image_label_detector", () -> {
      synchronized (infoExtractReportContext) {
        infoExtractReportContext.getCostTimeMap().put(costTimeName, String.valueOf(time));
        infoExtractReportContext.getResultMap().put(resultName, String.valueOf(resultCode));
        new InfoExtractReport(infoExtractReportContext.getBusinessName(), infoExtractReportContext.getmContext().getPackageName(),
                infoExtractReportContext.getSessionId(), interfaceName, GsonUtil.toJson(infoExtractReportContext.getResultMap()),
                GsonUtil.toJson(infoExtractReportContext.getCostTimeMap()))
                .reportToCloud(infoExtractReportContext.getmContext(), InfoExtractReportContext.getReportId());
        // Clearing after each upload means a report carries only what was recorded since the
        // previous one.
        infoExtractReportContext.clearMap();
      }
    });
  }

  /**
   * Only records the values; they go out with the next report that is sent.
   */
  private void setValue(long time, int resultCode, String costTimeName, String resultName) {
    synchronized (infoExtractReportContext) {
      infoExtractReportContext.getCostTimeMap().put(costTimeName, String.valueOf(time));
      infoExtractReportContext.getResultMap().put(resultName, String.valueOf(resultCode));
    }
  }

  /**
   * 释放资源
   */
  public void close() {
    // Closes each client that was created and reports a close result that is always 0, then clears
    // the report maps.
    if (isMainThread()) {
      throw new IllegalThreadStateException("don't call vision api in main thread");
    }
    int closeResult = 0;
    long start = System.currentTimeMillis();
    try {
      rwl.writeLock().lock();
      mDfxContext.sdkUpdateDFXContext("InfoExtractor", "release");
      DFXLog.p(mDfxContext, DFXLog.Stage.RELEASE, DFXLog.Status.E2ESTART);
      VisionLog.info(TAG, "close");
      if (textDetector != null) {
        textDetector.close();
      }
      if (preloadCodeDetector != null) {
        preloadCodeDetector.close();
      }
      if (imageLabelDetector != null) {
        imageLabelDetector.close();
      }
        long time = System.currentTimeMillis() - start;
        infoExtractReportContext.getCostTimeMap().put("closeTime", String.valueOf(time));
        infoExtractReportContext.getResultMap().put("closeResult", String.valueOf(closeResult));
        new InfoExtractReport(infoExtractReportContext.getBusinessName(), infoExtractReportContext.getmContext().getPackageName(),
                infoExtractReportContext.getSessionId(), "close", GsonUtil.toJson(infoExtractReportContext.getResultMap()),
                GsonUtil.toJson(infoExtractReportContext.getCostTimeMap()))
                .reportToCloud(infoExtractReportContext.getmContext(), InfoExtractReportContext.getReportId());
        infoExtractReportContext.clearMap();
    } finally {
      rwl.writeLock().unlock();
    }
  }

  private static boolean isMainThread() {
    return Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId();
  }

  // 线程池的submit方法可以用来监听结果，也可以用来启动任务
  private void submit(String taskName, Runnable task) {
    // The check-then-create is not synchronized itself; every caller runs it while holding the
    // write lock.
    if (mExecutorCacheService == null || mExecutorCacheService.isShutdown()) {
      mExecutorCacheService = Executors.newCachedThreadPool();
    }

    // The Future is only logged. An exception thrown by a task stays inside it and does not reach
    // the caller.
    Future<?> futureTask = mExecutorCacheService.submit(task);
    VisionLog.info(TAG, "methodTag=" + taskName + " ,future=" + futureTask);
  }

  /**
   * Null-safe, and it skips null entries.
   */
  private boolean labelResultIsContainsCode(List<LabelDetectInfo> labelContents, int identification) {
    if (labelContents == null) {
      return false;
    }
    return labelContents.stream().anyMatch(labelDetectInfo ->
            labelDetectInfo != null && labelDetectInfo.getIdentification() == identification);
  }

  /**
   * A code counts only if its decoded string is non-empty, the same filter
   * processPreloadCodeDetectorResult applies when building regions.
   */
  private boolean preLoadeCodeResultIsContainsCode(List<PreLoadCodeInfo> preLoadCodeInfos, int codeType) {
    if (preLoadCodeInfos == null) {
      return false;
    }
    return preLoadCodeInfos.stream().anyMatch(preLoadCodeInfo ->
        preLoadCodeInfo != null && preLoadCodeInfo.getCodeType() == codeType && !preLoadCodeInfo.getDecodeStr().isEmpty());
  }
}

/*
 * Collects the string identifiers for vision plugins, base engines, solution engines, chip-level
 * algorithms and a service, as plain public literals grouped by kind. Most plugin values are
 * lowercase with a "cv_" prefix, while engine values are CamelCase. Nothing here is computed.
 * Other code sees only the value, so editing a value changes the identifier it uses, while
 * renaming a constant does not.
 */
package com.hihonor.aipluginengine.vision.common;

/**
 * EngineConstants
 *
 */
public class EngineConstants {
    /*
     * base plugin
     * */
    public static final String BASE_PLUGIN_CAMERA_WRAP = "cv_cameraalgowrap";
    /**
     * Plugin identifiers, distinct from the BASE_ENGINE_ names further down that share the same
     * topics.
     */
    public static final String BASE_PLUGIN_FACE_DETECT = "cv_facedetect";
    public static final String BASE_PLUGIN_FACE_ENHANCE = "cv_faceenhance";
    public static final String BASE_PLUGIN_AESTHETICS = "cv_aesthetics";
    public static final String BASE_PLUGIN_IMAGE_SEGMENT = "cv_imagesegment";
    public static final String BASE_PLUGIN_QUALITY_INSPECT = "cv_qualityinspect";
    public static final String BASE_PLUGIN_IMAGE_LABEL = "cv_imagelabel";
    /**
     * The constant name and value differ: the value is "cv_featureextract", which lines up with
     * BASE_ENGINE_FEATURE_EXTRACT rather than with this constant's own name.
     */
    public static final String BASE_PLUGIN_CLIP = "cv_featureextract";
    public static final String BASE_PLUGIN_COMPOSITION = "cv_imagecomposition";
    public static final String BASE_PLUGIN_HUMAN_DETECTION = "cv_humandetection";
    public static final String BASE_PLUGIN_SOCIAL_ANALYSIS = "cv_socialanalysis";
    public static final String BASE_PLUGIN_IMAGE_CURATION = "cv_imagecuration";
    public static final String BASE_PLUGIN_FACE_ATTRIBUTE = "cv_faceattribute";
    public static final String BASE_PLUGIN_VIDEO_SEGMENT = "cv_videosegment";
    /**
     * Unlike the other plugin values, this one and BASE_PLUGIN_LAYOUT_ANALYSIS carry no "cv_"
     * prefix and are CamelCase, like the engine names.
     */
    public static final String BASE_PLUGIN_VISION_LAYOUT = "VisionLayoutEngine";

    public static final String BASE_PLUGIN_INFO_EXTRACTION_SERVICE = "cv_infoextractionservice";
    public static final String BASE_PLUGIN_LAYOUT_ANALYSIS = "LayoutAnalysisEngine";

    /* 解决方案插件工程 */
    public static final String SOLUTION_PLUGIN_PROCESSING_SERVICES = "cv_processingservice";
    /**
     * Solution-level plugins follow the same "cv_" pattern as the base plugins.
     */
    public static final String SOLUTION_PLUGIN_ANALYTIC_SERVICES = "cv_analyticsservice";
    public static final String SOLUTION_PLUGIN_GENERATION_SERVICE = "cv_generationservice";


    /*
     * base engine
     * */
    public static final String BASE_ENGINE_CAMERA_WRAP = "CameraAlgoWrapEngine";
    /**
     * Engine identifiers; each plugin topic above has a matching engine here, with the face
     * posture engine added.
     */
    public static final String BASE_ENGINE_FACE_ATTRIBUTE = "FaceAttributeEngine";
    public static final String BASE_ENGINE_FACE_DETECT = "FaceDetectEngine";
    public static final String BASE_ENGINE_FACE_ENHANCE = "FaceEnhanceEngine";
    public static final String BASE_ENGINE_AESTHETICS = "AestheticsScoreEngine";
    public static final String BASE_ENGINE_IMAGE_SEGMENT = "ImageSegmentEngine";
    public static final String BASE_ENGINE_QUALITY_INSPECT = "QualityInspectEngine";
    public static final String BASE_ENGINE_IMAGE_LABEL = "ImageLabelEngine";
    public static final String BASE_ENGINE_FEATURE_EXTRACT = "FeatureExtractEngine";
    public static final String BASE_ENGINE_COMPOSITION = "ImageCompositionEngine";
    public static final String BASE_ENGINE_HUMAN_DETECTION = "HumanDetectionEngine";
    public static final String BASE_ENGINE_SOCIAL_ANALYSIS = "SocialAnalysisEngine";
    public static final String BASE_ENGINE_IMAGE_CURATION = "ImageCurationEngine";

    public static final String BASE_ENGINE_FACE_POSTURE = "FacePostureEngine";
    public static final String BASE_ENGINE_VIDEO_SEGMENT = "VideoSegmentEngine";

    /* 文本引擎 */
    public static final String BASE_ENGINE_TEXT_MATCH = "TextMatchEngine";

    /* 文档类引擎 */
    public static final String BASE_ENGINE_SMART_TITLE = "SmartTitleEngine";

    public static final String BASE_ENGINE_ERASE = "ImageEraserEngine";

    /* 解决方案引擎(Solution) */
    public static final String SOLUTION_ENGINE_IMAGE_SMART_PICKER ="ImageSmartPickerEngine";
    public static final String SOLUTION_ENGINE_VIDEO_SMART_PICKER   ="VideoSmartPickerEngine";
    /**
     * The value ends in "Service" though it sits among the solution engines, and differs from
     * BASE_ENGINE_COMPOSITION's "ImageCompositionEngine".
     */
    public static final String SOLUTION_ENGINE_COMPOSITION = "ImageCompositionService";

    /**
     * The solution segment and eraser engines differ from their base counterparts only by the
     * "Solution" part of the value.
     */
    public static final String SOLUTION_ENGINE_IMAGE_SEGMENT = "ImageSegmentSolutionEngine";
    public static final String SOLUTION_ENGINE_ERASER = "ImageEraserSolutionEngine";

    /*
     * chip algorithm
     * */
    public static final String CHIP_ALGO_CAMERA_MIRROR = "ShotChangeDetection";
    /**
     * Chip-algorithm constant names do not always mirror their values: CHIP_ALGO_CAMERA_MIRROR
     * holds "ShotChangeDetection" and this one holds "SsmMomentDetection".
     */
    public static final String CHIP_ALGO_CAMERA_ACTION = "SsmMomentDetection";
    public static final String CHIP_ALGO_FACE_DETECTION = "FaceDetection";
    public static final String CHIP_ALGO_HUMAN_DETECTION = "HumanDetection";

    /**
     * 图像质量评估算法
     */
    public static final String CHIP_ALGO_IMG_QUA = "ImgQua";

    /*
     * service
     * */
    public static final String BASE_SERVICE_CODE_SCAN_ROUTE = "CodeScanRouteService";

    /*
     * preload engine
     * */
    public static final String BASE_ENGINE_PRELOAD_SCAN_CODE = "PreloadCodeEngine";
}

package com.hihonor.mcs.intelligence.visionkit.core;

/**
 * Vision service types.
 */
public enum VisionServiceType {
    /**
     * Photo quality.
     */
    VISION_QUALITY_SERVICE,
    /**
     * Smart segmentation.
     */
    VISION_SEGMENT_SERVICE,
    /**
     * Feature extraction.
     */
    VISION_FEATURE_EXTRACT_SERVICE,
    /**
     * Face fraud detection.
     */
    VISION_FACE_FRAUD_SERVICE,
    /**
     * Face enhancement.
     */
    VISION_FACE_ENHANCE_SERVICE,
    /**
     * Image label.
     */
    VISION_IMAGE_LABEL_SERVICE,
    /**
     * Focus OCR.
     */
    VISION_FOCUS_OCR_SERVICE,
    /**
     * Multi-object detection.
     */
    VISION_MULTI_OBJECTS_DETECT_SERVICE
}

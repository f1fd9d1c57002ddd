/*
 * Defines the string keys for per-face analysis values, named for Bundle storage. They cover face
 * id, scores, head pose angles, eye status with confidences, mask, rectangles, landmarks and
 * landmark occlusion, emotion, gender, age, underage, quality and feature data. The literal
 * strings do not follow one pattern, so code that reads or writes these values should use the
 * constants rather than rebuild the strings.
 */
package com.hihonor.mcs.intelligence.visionkit.data.face;

/**
 * 人脸识别参数
 *
 */
public class FaceBundleConstant {
    public static final String FACE_BUNDLE_KEY_ID = "face_bundle_key_face_id";
    public static final String FACE_BUNDLE_KEY_SCORE = "face_bundle_key_score";
    public static final String FACE_BUNDLE_KEY_PITCH = "face_bundle_key_pitch";
    public static final String FACE_BUNDLE_KEY_ROLL = "face_bundle_key_roll";
    public static final String FACE_BUNDLE_KEY_YAW = "face_bundle_key_yaw";
    /**
     * The value lacks the "key_" part that the left and right eye keys below carry.
     */
    public static final String FACE_BUNDLE_KEY_EYE_STATUS = "face_bundle_eye_status";
    public static final String FACE_BUNDLE_KEY_LEFT_EYE_STATUS_CONF = "face_bundle_key_left_eye_status_conf";
    public static final String FACE_BUNDLE_KEY_RIGHT_EYE_STATUS_CONF = "face_bundle_key_right_eye_status_conf";
    public static final String FACE_BUNDLE_KEY_LEFT_EYE_STATUS = "face_bundle_key_left_eye_status";
    public static final String FACE_BUNDLE_KEY_RIGHT_EYE_STATUS = "face_bundle_key_right_eye_status";
    public static final String FACE_BUNDLE_KEY_MASK = "face_bundle_key_mask";
    /**
     * Keys are case-sensitive, and this value and the next use mixed case ("Face_Rect",
     * "five_Landmarks").
     */
    public static final String FACE_BUNDLE_KEY_FACE_RECT = "face_bundle_key_Face_Rect";
    public static final String FACE_BUNDLE_KEY_FIVE_LANDMARKS = "face_bundle_key_five_Landmarks";
    public static final String FACE_BUNDLE_KEY_EMOTION_TYPE = "face_bundle_key_emotion_type";
    public static final String FACE_BUNDLE_KEY_EMOTION = "face_bundle_key_emotion";
    public static final String FACE_BUNDLE_KEY_GENDER = "face_bundle_key_gender";
    public static final String FACE_BUNDLE_KEY_AGE = "face_bundle_key_age";
    public static final String FACE_BUNDLE_KEY_QUALITY_SCORE = "face_bundle_key_qualityScore";
    public static final String FACE_BUNDLE_KEY_GENDERCONFIDENCELEVEL = "face_bundle_key_genderConfidenceLevel";
    public static final String FACE_BUNDLE_KEY_UNDERAGECONFIDENCELEVEL = "face_bundle_key_underageConfidenceLevel";
    public static final String FACE_BUNDLE_KEY_UNDERAGE = "face_bundle_key_underage";
    public static final String FACE_BUNDLE_KEY_FACE_RECT_BEAUTY = "face_bundle_key_faceRectBeauty";
    public static final String FACE_BUNDLE_KEY_FIVE_LANDMARK_TYPE = "face_bundle_key_five_landmark_type";

    public static final String FACE_BUNDLE_KEY_FIVE_LANDMARK_POSITION = "face_bundle_key_five_landmark_position";

    /**
     * From here on, most values drop the "key_" infix, for example "face_bundle_face_feature".
     */
    public static final String FACE_BUNDLE_KEY_FEATURE_RESULT = "face_bundle_feature_result";

    public static final String FACE_BUNDLE_KEY_FACE_FEATURE = "face_bundle_face_feature";

    public static final String FACE_BUNDLE_KEY_SCORE_LEVEL = "face_bundle_score_level";

    public static final String FACE_BUNDLE_KEY_FACE_RECT_CONFIDENCE = "face_bundle_face_rect_confidence_level";

    public static final String FACE_BUNDLE_KEY_PROBABILITY = "face_bundle_key_probability";

    public static final String FACE_BUNDLE_KEY_LAND_MARKS = "face_bundle_land_marks";

    public static final String FACE_BUNDLE_KEY_LAND_MARK_OCCLUSION = "face_bundle_land_mark_occlusion";

    /**
     * The value ends in "positionF", unlike "face_bundle_key_five_landmark_position" above.
     */
    public static final String FACE_BUNDLE_KEY_LANDMARK_POSITIONF = "face_bundle_key_landmark_positionF";

    public static final String FACE_BUNDLE_KEY_AGE_PROB_DISTRIBUTION = "face_bundle_age_prob_distribution";

    public static final String FACE_BUNDLE_KEY_AGE_FEATURE = "face_bundle_age_feature";

    /**
     * The private constructor blocks instantiation, since the class only holds static constants.
     */
    private FaceBundleConstant() {
    }
}

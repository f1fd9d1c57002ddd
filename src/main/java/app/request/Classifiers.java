/*
 * Turns an image classifier model's text output into a request body. A Classifier loads its model
 * once, from a fixed file name inside the given directory; classify asks the model for a
 * "subject_probability" string and returns the subject as a UTF-8 ByteBody, or the shared OTHER
 * body when the model is missing or fails, or the result has no usable subject.
 */
package app.request;

import app.log3.AppLog;
import app.meeting.MatrixModel;
import app.rules.loader.Strings;

import java.io.File;

/**
 * 图片分类。
 */
public final class Classifiers {
    /**
     * The same instance is returned for every fallback.
     */
    public static final ByteBody OTHER = new ByteBody("其它");

    // 图片分类，神经网络模型。
    public static final class Classifier {
        public final MatrixModel model;

        /**
         * An empty directory or a load exception both leave model null instead of throwing, so
         * every later classify call returns OTHER.
         */
        public Classifier(String dir) {
            if (Strings.isEmpty(dir)) {
                model = null;
                AppLog.withTag("BlsClassifier").log(AppLog.SEVERE, "ClassifierV2 init error, model path is null or empty.");
                return;
            }
            AppLog.withTag("BlsClassifier").log(AppLog.FINE, "create ClassifierV2");
            MatrixModel loaded;
            try {
                loaded = new MatrixModel(dir + File.separator + "CNN_cls_matrix2d.matrix");
            } catch (Exception e) {
                loaded = null;
                AppLog.withTag("BlsClassifier").logError("ClassifierV2", e);
            }
            model = loaded;
        }

        public ByteBody classify(String dir) {
            String subject = null, probability = null;
            if (model != null) {
                String result = null;
                try {
                    result = model.predict(dir);
                } catch (Exception e) {
                    AppLog.withTag("BlsClassifier").logError("ClassifierV2", e);
                }
                // 格式：subject_probability
                //     subject —— 识别结果
                //     probability —— 置信度
                if (!Strings.isEmpty(result)) {
                    // For "cat_0.93" the first underscore is at 3, giving subject "cat"; "_0.93"
                    // gives 0 and no underscore gives -1, both rejected by i > 0 and ending in
                    // OTHER.
                    int i = result.indexOf('_');
                    // 识别结果
                    if (i > 0) {
                        subject = result.substring(0, i);
                        // 置信度
                        try {
                            probability = result.substring(i + 1);
                            Float.parseFloat(probability);
                        } catch (NumberFormatException ignore) {
                        }
                    }
                }
                if (subject != null) {
                    return new ByteBody(subject);
                }
            }
            return OTHER;
        }
    }
}

package com.hihonor.calendar.ocr.screenshot.editor.tools;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.ViewGroup;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.ocr.screenshot.anim.EditorOpenOrQuitEffect;
import com.hihonor.calendar.ocr.screenshot.editor.filters.FilterRepresentation;
import com.hihonor.calendar.ocr.screenshot.editor.state.EditorState;
import com.hihonor.calendar.ocr.screenshot.editor.step.EditorStep;
import com.hihonor.calendar.ocr.screenshot.editor.ui.BaseEditorView;
import com.hihonor.calendar.ocr.screenshot.utils.ReflectUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.AbstractList;
import java.util.Stack;

/**
 * All state here is static and shared by every editor. initGlobalParam resets the crop mode, crop
 * rects, gesture path and scroll bar flag, but not the callback or the reset flag.
 */
public class EditorUtils {

    /**
     * A rect with all the parameters initialized to zero.
     */
    private static final RectF S_NIL_ZERO_RECT = new RectF(0, 0, 0, 0);

    /**
     * A small number used to compare floats.
     */
    private static final float SMALL_VALUE = 0.000001F;

    /**
     * Default scale degree.
     */
    private static final float DEFAULT_SCALE = 1.0F;

    /**
     * Float compare value.
     */
    private static final float FLOAT_COMPARE_VALUE = 0.000001F;

    /**
     * The number of values in a matrix.
     */
    private static final int MATRIX_LENGTH = 9;

    /**
     * Brush color styles.
     */
    private static final int[] MENU_BRUSH_STYLE_IDS = {
        R.drawable.ic_menu_edit_brush,
        R.drawable.ic_menu_edit_brush,
        R.drawable.ic_menu_edit_brush,
        R.drawable.ic_menu_edit_brush,
        R.drawable.ic_menu_edit_brush,
        R.drawable.ic_menu_edit_brush,
        R.drawable.ic_menu_edit_brush,
        R.drawable.ic_menu_edit_brush,
        R.drawable.ic_menu_edit_brush
    };

    /**
     * Crop mode of current edit mode.
     */
    private static CropMode sCurrentCropMode = CropMode.RECTANGLE;

    /**
     * Default crop mode to init.
     */
    private static CropMode sDefaultCropMode = CropMode.RECTANGLE;

    /**
     * Default crop rect.
     */
    private static final RectF S_DEFAULT_CROP_RECT = new RectF();

    /**
     * Original gesture crop rect.
     */
    private static final RectF S_ORIGINAL_GESTURE_CROP_RECT = new RectF();

    /**
     * Gesture path.
     */
    private static final Path S_GESTURE_PATH = new Path();

    private static final int UNKNOWN_RETURN = -1;
    private static final int DOUBLE_VALUE = 2;
    private static Path sHeartPath = null;
    private static RectF sHeartPathRect = null;

    /**
     * Whether the default crop rect has been reset.
     **/
    private static boolean sIsResetDefaultCropRect = false;
    private static final int ROTATION_90 = 90;
    private static final int ROTATION_180 = 180;
    private static final int ROTATION_270 = 270;
    private static final float HALF_DIVIDED_FLOAT = 2f;
    private static boolean sIsShowScrollBar = false;

    static {
        sHeartPath = new Path();

        // The outline starts and ends at the same point, so close() adds no visible segment.
        sHeartPath.moveTo(254.61919f, 253.64204f);
        sHeartPath.cubicTo(117.17208f, 251.17088f,
                -10.019359f, 466.1233f,
                360.54492f, 688.9827f);
        sHeartPath.cubicTo(360.9512f, 688.2516f,
                362.5137f, 688.2516f,
                362.91995f, 688.9827f);
        sHeartPath.cubicTo(745.4379f, 458.93405f,
                597.5851f, 237.34258f,
                455.54565f, 254.5921f);
        sHeartPath.cubicTo(400.17294f, 261.3166f,
                374.04233f, 292.04855f,
                361.7324f, 318.48007f);
        sHeartPath.cubicTo(349.42255f, 292.04855f,
                323.29184f, 261.3166f,
                267.9193f, 254.5921f);
        sHeartPath.cubicTo(263.48053f, 254.05283f,
                259.053f, 253.72191f,
                254.61919f, 253.64204f);
        sHeartPath.close();
        // Fixed bounds kept next to the path, not measured from it, so a change to the path needs
        // a matching change here.
        sHeartPathRect = new RectF(117.17208f, 253.17088f, 607.60443f, 689.2516f);
    }

    private EditorUtils() {
    }

    /**
     * Summary: sameSerializationName. <br>
     * Description: Judges whether two instances of the filter representations have the same SerializationName.
     *
     * @param representation the first filter
     * @param representation2 the second filter
     *
     * @return a boolean value, it will be true if both filters have the same SerializationName, otherwise false
     */
    public static boolean sameSerializationName(FilterRepresentation representation, FilterRepresentation representation2) {
        // A null representation never matches, while two representations whose names are both null
        // do.
        if (representation == null || representation2 == null) {
            return false;
        }

        return sameSerializationName(representation.getSerializationName(), representation2.getSerializationName());
    }

    /**
     * Summary: sameSerializationName. <br>
     * Description: Judges whether two strings of SerializationName are the same.
     *
     * @param first first string
     * @param second second string
     *
     * @return a boolean value, it will be true if the two string
     * objects represent the same sequence of characters, otherwise false
     */
    private static boolean sameSerializationName(String first, String second) {
        if (first == null || second == null) {
            return first == null && second == null;
        }

        return first.equals(second);
    }

    /**
     * Summary: getRepresentation. <br>
     * Description: get FilterRepresentation form representations.
     *
     * @param representations representations
     * @param filter filter
     *
     * @return result
     */
    public static FilterRepresentation getRepresentation(AbstractList<FilterRepresentation> representations, FilterRepresentation filter) {
        if (representations == null) {
            return null;
        }

        FilterRepresentation result = null;
        // Returns the first match only, and a null filter never matches.
        for (FilterRepresentation representation : representations) {
            if (sameSerializationName(representation, filter)) {
                result = representation;
                break;
            }
        }
        return result;
    }

    /**
     * Summary: removeFilter. <br>
     * Description: removeFilter.
     *
     * @param representations representations
     * @param filter filter
     */
    public static void removeFilter(AbstractList<FilterRepresentation> representations, FilterRepresentation filter) {
        if (representations == null || filter == null) {
            return;
        }

        // Removes only the first entry with the same name. count is read once, which holds only
        // because the loop returns right after the removal.
        int count = representations.size();
        for (int i = 0; i < count; i++) {
            FilterRepresentation temp = representations.get(i);
            if (sameSerializationName(temp, filter)) {
                representations.remove(i);
                return;
            }
        }
    }

    /**
     * Summary: addOrUpdateFilterRepresentation. <br>
     * Description: add FilterRepresentation.
     *
     * @param representations representations
     * @param filter filter
     *
     * @return a boolean value, it will be true if has add or update filter , otherwise false
     */
    public static boolean addOrUpdateFilterRepresentation(AbstractList<FilterRepresentation> representations, FilterRepresentation filter) {
        if (representations == null || filter == null) {
            return false;
        }

        // A nil filter means removal: it deletes the stored entry with the same name, or changes
        // nothing if there is none. Otherwise the stored entry is updated in place, so its holders
        // see the new parameters, and an absent filter is added as the caller's own instance.
        // Returns true whenever the list or an entry changed.
        FilterRepresentation fg = getRepresentation(representations, filter);
        if (fg == null) {
            if (filter.isNil()) {
                return false;
            }

            representations.add(filter);
        } else {
            if (filter.isNil()) {
                removeFilter(representations, fg);
            } else {
                fg.useParametersFrom(filter);
            }
        }

        return true;
    }

    /**
     * Summary: equals. <br>
     * Description: Judges whether two stacks of editor steps hold equal steps in the same order.
     *
     * @param a the first stack
     * @param b the second stack
     *
     * @return a boolean value, it will be true if all steps are equal, otherwise false
     */
    public static boolean equals(Stack<EditorStep> a, Stack<EditorStep> b) {
        // Two null stacks are not equal. Steps are compared with EditorStep.equals from the bottom
        // of the stack upward, and a null step in a throws.
        if (a == null || b == null) {
            return false;
        }

        if (a.size() != b.size()) {
            return false;
        }

        int length = a.size();
        for (int i = 0; i < length; ++i) {
            if (!a.get(i).equals(b.get(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Summary: getBrushColorDrawableId. <br>
     * Description: Gets the drawable of the current brush color.
     *
     * @return resource id from R to indicate current setting color.
     */
    public static int getBrushColorDrawableId() {
        // The index comes from the shared brush data.
        final int index = EDITOR_BRUSH_DATA.getBrushColorIndex();
        return getBrushColorDrawableId(index);
    }

    /**
     * Summary: getBrushColorDrawableId. <br>
     * Description: By index.
     *
     * @param index index.
     *
     * @return resource id.
     */
    public static int getBrushColorDrawableId(int index) {
        // Out-of-range indexes fall back to the first entry instead of throwing.
        if ((index < 0) || (index >= MENU_BRUSH_STYLE_IDS.length)) {
            Log.info(TAG, "getBrushColorDrawableId invalid index:" + index);
            return MENU_BRUSH_STYLE_IDS[0];
        }
        return MENU_BRUSH_STYLE_IDS[index];
    }

    /**
     * Summary: isAlmostEquals. <br>
     * Description: Judges whether two floats is almost equal.
     *
     * @param math1 value1
     * @param math2 value2
     *
     * @return it will return true, if two floats is almost equal, otherwise false.
     */
    public static boolean isAlmostEquals(float math1, float math2) {
        // An absolute tolerance. From 16 upward adjacent floats are already more than 1e-6 apart,
        // so for larger values, such as pixel translations, this is an exact comparison. NaN is
        // never almost equal to anything.
        return Math.abs(math1 - math2) < SMALL_VALUE;
    }

    /**
     * Summary: isAlmostEquals. <br>
     * Description: Judges whether the values of two matrixes are almost equal.
     *
     * @param a the first matrix
     * @param b the second matrix
     *
     * @return true if all matrix values are almost equal, otherwise false
     */
    public static boolean isAlmostEquals(Matrix a, Matrix b) {
        if (a == null || b == null) {
            return false;
        }

        float[] aValue = new float[MATRIX_LENGTH];
        a.getValues(aValue);

        float[] bValue = new float[MATRIX_LENGTH];
        b.getValues(bValue);

        for (int i = 0; i < MATRIX_LENGTH; i++) {
            if (!isAlmostEquals(aValue[i], bValue[i])) {
                return false;
            }
        }

        return true;
    }

    /**
     * Summary: indexOf. <br>
     * Description: Returns the index of the expectValue in array
     * or -1 if there is no such expectValue in this array. elements.
     *
     * @param array arrays with data type of integer
     * @param expectedValue expectedValue
     *
     * @return -1 or the index of the expectValue in arrays
     */
    public static int indexOf(int[] array, int expectedValue) {
        if (array == null) {
            return UNKNOWN_RETURN;
        }

        for (int i = 0; i < array.length; i++) {
            // Returns the first matching index.
            if (array[i] == expectedValue) {
                return i;
            }
        }

        return UNKNOWN_RETURN;
    }

    /**
     * Calculate the drawable rectangle.
     *
     * @param open animation effect.
     *
     * @return rectangle.
     */
    public static Rect getDrawRect(EditorOpenOrQuitEffect open) {
        Rect drawRect = new Rect();
        // A null effect gives an empty rect, not null.
        if (open == null) {
            return drawRect;
        }

        PointF point = open.getCenterPoint();
        int width = open.getWidth();
        int height = open.getHeight();

        // The rect is centred on the effect's centre point, and halving in float keeps odd sizes
        // exact until round rounds each edge. Example: centre x 100 and width 51 give 74.5 to
        // 125.5, rounded to 75 to 126, still 51 wide.
        RectF srcRectF = new RectF(
                point.x - width / HALF_DIVIDED_FLOAT,
                point.y - height / HALF_DIVIDED_FLOAT,
                point.x + width / HALF_DIVIDED_FLOAT,
                point.y + height / HALF_DIVIDED_FLOAT);
        srcRectF.round(drawRect);
        return drawRect;
    }

    /**
     * Creates an editor state by class name through its
     * (Context, ViewGroup, BaseEditorView) constructor.
     *
     * @param className class name of the editor state
     * @param context context
     * @param mainView mainView
     * @param main main
     *
     * @return EditorState, or null on failure
     */
    public static EditorState editorFeatureLoader(String className, Context context, ViewGroup mainView, BaseEditorView main) {
        Class<?> classObj = ReflectUtils.getClass(className);
        if (classObj == null) {
            Log.error(TAG, "createEditorState createEditorState failed:" + className);
            return null;
        }
        EditorState state = null;
        try {
            // getConstructor only finds a public constructor with exactly these parameter types.
            Constructor<?> constructor = classObj.getConstructor(new Class[]{Context.class, ViewGroup.class, BaseEditorView.class});
            Object object = constructor.newInstance(new Object[]{context, mainView, main});
            // An object that is not an EditorState is created and dropped, and null is returned.
            if (object instanceof EditorState) {
                state = (EditorState)object;
            }
        } catch (NoSuchMethodException e) {
            Log.error(TAG, "editorFeatureLoader NoSuchMethodException");
        } catch (IllegalAccessException e) {
            Log.error(TAG, "editorFeatureLoader IllegalAccessException");
        } catch (InstantiationException e) {
            Log.error(TAG, "editorFeatureLoader InstantiationException");
        } catch (InvocationTargetException e) {
            Log.error(TAG, "editorFeatureLoader InvocationTargetException");
        } catch (SecurityException e) {
            Log.error(TAG, "editorFeatureLoader SecurityException");
        } catch (IllegalArgumentException e) {
            Log.error(TAG, "editorFeatureLoader IllegalArgumentException");
        }

        if (state == null) {
            Log.error(TAG, "createEditorState createEditorState final failed:" + className);
        }
        return state;
    }

    /**
     * Summary: setCurrentCropMode. <br>
     * Description: set the crop mode of current state.
     *
     * @param cropMode the crop mode
     */
    public static void setCurrentCropMode(CropMode cropMode) {
        // The callback fires on every call, even when the mode does not change.
        sCurrentCropMode = cropMode;

        if (sCropModeCallBack != null) {
            sCropModeCallBack.onCropModeChanged();
        }
    }

    /**
     * Summary: getCurrentCropMode. <br>
     * Description: get the crop mode of current state.
     *
     * @return the crop mode
     */
    public static CropMode getCurrentCropMode() {
        return sCurrentCropMode;
    }

    /**
     * Summary: getDefaultCropMode. <br>
     * Description: get default crop mode.
     *
     * @return default crop mode.
     */
    public static CropMode getDefaultCropMode() {
        return sDefaultCropMode;
    }

    /**
     * A single listener slot: a new callback replaces the old one, and null removes it.
     */
    public static void setCropModeCallBack(CropModeCallBack cropModeCallBack) {
        sCropModeCallBack = cropModeCallBack;
    }

    /**
     * Summary: setGesturePath. <br>
     * Description: set gesture path.
     *
     * @param source gesture path
     */
    public static void setGesturePath(Path source) {
        // Copies the contents of source into the shared path, so later changes to source are not
        // seen here.
        S_GESTURE_PATH.set(source);
    }

    /**
     * Summary: getGesturePath. <br>
     * Description: get gesture path.
     *
     * @return gesture path
     */
    public static Path getGesturePath() {
        // Returns the shared instance, so changing it changes the stored path for every caller.
        return S_GESTURE_PATH;
    }

    /**
     * Summary: setDefaultCropRect. <br>
     * Description: set default crop rect.
     *
     * @param rect default crop rect
     */
    public static void setDefaultCropRect(RectF rect) {
        S_DEFAULT_CROP_RECT.set(rect);
    }

    /**
     * Summary: setDefaultCropRect. <br>
     * Description: set default crop rect.
     *
     * @param left rect left
     * @param top rect top
     * @param right rect right
     * @param bottom rect bottom
     */
    public static void setDefaultCropRect(float left, float top, float right, float bottom) {
        S_DEFAULT_CROP_RECT.set(left, top, right, bottom);
    }

    /**
     * Summary: getDefaultCropRect. <br>
     * Description: get default crop rect.
     *
     * @return RectF default crop rect
     */
    public static RectF getDefaultCropRect() {
        // Returns the shared instance; a caller that modifies it changes the default crop rect
        // itself.
        return S_DEFAULT_CROP_RECT;
    }

    /**
     * Summary: getOriginalGestureCropRect. <br>
     * Description: get original gesture crop rect.
     *
     * @return RectF
     */
    public static RectF getOriginalGestureCropRect() {
        return S_ORIGINAL_GESTURE_CROP_RECT;
    }

    /**
     * Summary: isNilDefaultCropRect. <br>
     * Description: is nil default crop rect.
     *
     * @return boolean true for equals, otherwise false
     */
    public static boolean isNilDefaultCropRect() {
        // RectF.equals compares exactly, so only a rect set to exactly zero, as initGlobalParam
        // does, counts as nil.
        return S_DEFAULT_CROP_RECT.equals(S_NIL_ZERO_RECT);
    }

    /**
     * Summary: isDefaultCropRect. <br>
     * Description: is default crop rect.
     *
     * @param rect crop rect
     *
     * @return boolean true for equals, otherwise false
     */
    public static boolean isDefaultCropRect(RectF rect) {
        if (rect == null) {
            return false;
        }

        // Only the sums left + right and top + bottom are compared with 1, so any normalised rect
        // centred on 0.5 in both axes passes: (0, 0, 1, 1) as well as (0.25, 0.25, 0.75, 0.75).
        // The all-zero rect stored by initGlobalParam gives sums of 0 and fails.
        return Math.abs(DEFAULT_SCALE - rect.left - rect.right) < FLOAT_COMPARE_VALUE
            && Math.abs(DEFAULT_SCALE - rect.top - rect.bottom) < FLOAT_COMPARE_VALUE;
    }

    /**
     * Summary: isDefaultCropRect. <br>
     * Description: is default crop rect.
     *
     * @return boolean true for equals, otherwise false
     */
    public static boolean isDefaultCropRect() {
        return isDefaultCropRect(S_DEFAULT_CROP_RECT);
    }

    /**
     * Summary: getHeartPath. <br>
     * Description: get heart gesture path.
     *
     * @return gesture path
     */
    public static Path getHeartPath() {
        return sHeartPath;
    }

    /**
     * Summary: getHeartPathRect. <br>
     * Description: get heart gesture rect.
     *
     * @return heart crop rect.
     */
    public static RectF getHeartPathRect() {
        return sHeartPathRect;
    }

    /**
     * Summary: initGlobalParam. <br>
     * Description: init global param.
     */
    public static void initGlobalParam() {
        // The callback fires before the default mode, crop rects and gesture path are reset, so a
        // listener still sees the old values of those.
        sCurrentCropMode = CropMode.RECTANGLE;
        if (sCropModeCallBack != null) {
            sCropModeCallBack.onCropModeChanged();
        }
        sDefaultCropMode = CropMode.RECTANGLE;

        if (S_DEFAULT_CROP_RECT != null) {
            S_DEFAULT_CROP_RECT.set(0, 0, 0, 0);
        }

        if (S_ORIGINAL_GESTURE_CROP_RECT != null) {
            // The original gesture crop rect is reset to the full unit rect, while the default
            // crop rect is reset to all zero.
            S_ORIGINAL_GESTURE_CROP_RECT.set(0, 0, 1, 1);
        }

        if (S_GESTURE_PATH != null) {
            S_GESTURE_PATH.reset();
        }

        setIsShowScrollBar(false);
    }

    /**
     * Summary: setResetDefaultCropRect. <br>
     * Description: reset default crop rect.
     *
     * @param reset reset default crop rect
     */
    public static void setResetDefaultCropRect(boolean reset) {
        sIsResetDefaultCropRect = reset;
    }

    /**
     * Summary: getResetDefaultCropRect. <br>
     * Description: get reset default crop rect.
     *
     * @return boolean value
     */
    public static boolean getResetDefaultCropRect() {
        return sIsResetDefaultCropRect;
    }

    /**
     * Summary: setIsShowScrollBar. <br>
     * Description: Set whether the scroll bar for displaying the image boundary is displayed.
     *
     * @param isShowScrollBar Whether the scroll bar is displayed.
     */
    public static void setIsShowScrollBar(boolean isShowScrollBar) {
        sIsShowScrollBar = isShowScrollBar;
    }

    /**
     * Summary: getIsShowScrollBar. <br>
     * Description: Get whether to display the scroll bar for the image boundary.
     *
     * @return Whether the scroll bar is displayed.
     */
    public static boolean getIsShowScrollBar() {
        return sIsShowScrollBar;
    }

    /**
     * Summary: StyleManager. <br>
     * Description: Keeps the current style.
     */
    public static class StyleManager {
        /**
         *  Use constants to distinguish the following three situations.
         */
        public static final int SINGLE = 1;
        public static final int MULTI = 2;
        public static final int UNKONW = 0;

        /**
         *  The current style.
          */
        private int mCurrentStyle = UNKONW;

        public int getStyle() {
            return mCurrentStyle;
        }

        /**
         * Any int is stored, not only SINGLE, MULTI or UNKONW.
         */
        public void setStyle(int style) {
            mCurrentStyle = style;
        }
    }

    /**
     * This class computes the image areas drawn on the view.
     */
    public static class RectComputer {
        /**
         * Shared scratch objects. Every method here writes into these statics and several return
         * them, so a returned rect is only valid until the next call, and the methods must be used
         * from one thread at a time.
         */
        private static final Rect DEFAULT_RECT = new Rect(0, 0, 0, 0);
        private static final Matrix DEFAULT_MATRIX = new Matrix();
        private static final Rect S_DISPLAY_RECT = new Rect();
        private static final RectF S_DISPLAY_RECT_F = new RectF();
        private static final Rect S_NO_PADDING_DISPLAY_RECT = new Rect();
        private static final Rect S_RENDER_RECT = new Rect();
        private static final RectF S_RENDER_RECT_F = new RectF();
        private static final Rect S_TEMP_RECT = new Rect();
        private static final RectF S_TEMP_RESULT_RECT_F = new RectF();
        private static final RectF S_TEMP_ARG_1_RECT_F = new RectF();
        private static final RectF S_TEMP_ARG_2_RECT_F = new RectF();
        private static final Rect S_MARGINS = new Rect();
        private static final Rect S_PADDINGS = new Rect();
        private static final Rect S_TEMP_DISPLAY_RECT = new Rect();
        private static final Matrix S_MATRIX = new Matrix();

        /**
         * the matrix array length is 9.
         */
        private static final int MATRIX_LENGTH = 9;
        private static final float[] S_VALUES = new float[MATRIX_LENGTH];
        /**
         * Indices into the nine values from Matrix.getValues: 0 and 4 are the x and y scale, 2 and
         * 5 the x and y translation.
         */
        private static final int MATRIX_X_SCALE = 0;
        private static final int MATRIX_Y_SCALE = 4;
        private static final int MATRIX_X_TRANSLATE = 2;
        private static final int MATRIX_Y_TRANSLATE = 5;

        /**
         * This interface provides the parameters of the view and the image.
         */
        public interface RenderDelegate {
            /**
             *  Get the width of the view.
             *
             * @return the width of the view
             */
            int getViewWidth();

            /**
             *  Get the height of the view.
             *
             * @return the height of the view
             */
            int getViewHeight();

            /**
             * Get the width of the bitmap.
             *
             * @return the width of the bitmap
             */
            int getBitmapWidth();

            /**
             * Get the height of the bitmap.
             *
             * @return the height of the bitmap
             */
            int getBitmapHeight();

            /**
             * Get the width of the original image.
             *
             * @return BitmapWidth the width of the original image
             */
            int getOriginalBitmapWidth();

            /**
             * Get the height of the original image.
             *
             * @return getOriginalBitmapHeight the height of the original image
             */
            int getOriginalBitmapHeight();

            /**
             * Get the displayable area of the view.
             *
             * @return the displayable area of the view
             */
            Rect getViewMargins();

            /**
             * Get the displayable area of the view.
             *
             * @param isOnEdit whether the seamless watermark is in the edit state
             * @param isOnSave whether the seamless watermark is in the save state
             * @return the displayable area of the view
             */
            Rect getViewMargins(boolean isOnEdit, boolean isOnSave);

            /**
             * Get the distance between the four directions of the image and the view.
             *
             * @return the distance between the four directions of the image and the view
             */
            Rect getDisplayPaddings();

            /**
             * Get the scale matrix about the current image.
             *
             * @return the scale matrix about the current image
             */
            Matrix getScaleMatrix();

            /**
             * Get the offset of the display position of the cropped image in the X direction.
             *
             * @return the offset of the display position of the cropped image in the X direction
             */
            int getCropRectOffsetX();

            /**
             * Get the offset of the display position of the cropped image in the Y direction.
             *
             * @return the offset of the display position of the cropped image in the Y direction
             */
            int getCropRectOffsetY();

            boolean isLongEdgeFull();

            boolean getIsShowHighlightOuterImage();

            boolean getIsKeepCropRectSize();

            void resetScaleMatrix();

            boolean isStartFromMultiScreenShot();
        }

        /**
         * Compute the destination rectangle and the source rectangle,
         * clipping the destination rectangle to the display area.
         *
         * @param delegate The interface provided
         * @param srcRect The source rectangle.
         * @param tagRect the target rectangle.
         */
        public static void computerRect(RenderDelegate delegate, Rect srcRect, Rect tagRect) {
            computerRect(delegate, srcRect, tagRect, true);
        }

        /**
         * Compute the display area and image size of the high light image.
         *
         * @param delegate the delegate provides render parameters
         * @param srcRect the image size is returned
         * @param tagRect the display area is returned.
         */
        public static void computerRenderImageRect(RenderDelegate delegate, final Rect srcRect, final Rect tagRect) {
            if ((delegate == null) || (srcRect == null) || (tagRect == null)) {
                return;
            }
            // Builds the display area without paddings and extends source and target to fill it.
            // Then the target is clipped to the display area and the source shrunk by the same
            // proportions.
            int viewWidth = delegate.getViewWidth();
            int viewHeight = delegate.getViewHeight();

            Rect margins = new Rect();
            margins.set(delegate.getViewMargins(false, false) == null ? DEFAULT_RECT
                : delegate.getViewMargins(false, false));
            // S_PADDINGS is not refreshed here. It holds what the last initParamRect call stored,
            // and is all zero before any such call. This rect must be set before
            // addCropOutRectForSizeChanged reads it.
            S_NO_PADDING_DISPLAY_RECT.set(margins.left + S_PADDINGS.left, margins.top + S_PADDINGS.top,
                viewWidth - margins.right - S_PADDINGS.right, viewHeight - margins.bottom - S_PADDINGS.bottom);

            addCropOutRectForSizeChanged(delegate, srcRect, tagRect);

            // Rebuilds the display area from the margins, using the save-state margins when
            // started from a multi-screenshot. S_MARGINS is shared with initParamRect and is
            // overwritten here.
            if (delegate.isStartFromMultiScreenShot()) {
                S_MARGINS.set(delegate.getViewMargins(false, true) == null ? DEFAULT_RECT
                    : delegate.getViewMargins(false, true));
            } else {
                S_MARGINS.set(delegate.getViewMargins(false, false) == null ? DEFAULT_RECT
                    : delegate.getViewMargins(false, false));
            }
            S_TEMP_DISPLAY_RECT.set(S_MARGINS.left, S_MARGINS.top, delegate.getViewWidth() - S_MARGINS.right,
                delegate.getViewHeight() - S_MARGINS.bottom);
            // displayRect is the shared S_TEMP_RECT returned by getOverRect. srcRect must be
            // scaled while tagRect still holds the old rect, so the copy into tagRect has to come
            // last.
            Rect displayRect = getOverRect(tagRect, S_TEMP_DISPLAY_RECT);
            updateSrcRectByTagRectChange(srcRect, tagRect, displayRect);
            tagRect.set(displayRect);
        }

        /**
         * computerRenderCropRect. <br>
         * Calculate the source image area based on the current crop frame.
         *
         * @param delegate delegate
         * @param srcRect srcRect
         * @param tagRect tagRect
         */
        public static void computerRenderCropRect(RenderDelegate delegate, Rect srcRect, Rect tagRect) {
            if (delegate == null) {
                return;
            }
            initParamRect(delegate);
            // While isDefaultCropRect() holds, the original bitmap size is used with no offset.
            // Otherwise the cropped bitmap is laid out, and the crop offset added below moves
            // srcRect into the original image's coordinates.
            int bitmapWidth = EditorUtils.isDefaultCropRect() ? delegate.getOriginalBitmapWidth()
                : delegate.getBitmapWidth();
            int bitmapHeight = isDefaultCropRect() ? delegate.getOriginalBitmapHeight()
                : delegate.getBitmapHeight();
            compute(bitmapWidth, bitmapHeight, S_PADDINGS, S_MATRIX, true);
            computerRect(bitmapWidth, bitmapHeight, srcRect, tagRect, true);
            int dleatX = isDefaultCropRect() ? 0 : delegate.getCropRectOffsetX();
            int dleatY = isDefaultCropRect() ? 0 : delegate.getCropRectOffsetY();
            // srcRect must not be null here. The inner computerRect skips a null srcRect, but
            // these offsets are applied regardless.
            srcRect.left = srcRect.left + dleatX;
            srcRect.right = srcRect.right + dleatX;
            srcRect.top = srcRect.top + dleatY;
            srcRect.bottom = srcRect.bottom + dleatY;
        }

        /**
         * Calculate the source image area change based on the sub view crop frame change.
         *
         * @param srcRect The source rectangle.
         * @param tagRect The old tagRect.
         * @param overRect The new tagRect.
         */
        public static void updateSrcRectByTagRectChange(Rect srcRect, Rect tagRect, Rect overRect) {
            // An empty old target would divide by zero, so srcRect is left unchanged.
            if ((srcRect == null) || (tagRect == null) || (overRect == null)
                || (tagRect.width() <= 0) || (tagRect.height() <= 0)) {
                return;
            }

            // Each source edge moves by the same fraction of the source size as the matching
            // target edge moved relative to the old target size, and the 1.0F keeps the division
            // in float. Example: with source width 1000 and old target (0, 0, 500, 250), a new
            // target left of 50 moves the source left by 1000 * 50 / 500 = 100.
            int left = Math.round(srcRect.left + 1.0F * srcRect.width()
                * (overRect.left - tagRect.left) / tagRect.width());
            int top = Math.round(srcRect.top + 1.0F * srcRect.height()
                * (overRect.top - tagRect.top) / tagRect.height());
            int right = Math.round(srcRect.right + 1.0F * srcRect.width()
                * (overRect.right - tagRect.right) / tagRect.width());
            int bottom = Math.round(srcRect.bottom + 1.0F * srcRect.height()
                * (overRect.bottom - tagRect.bottom) / tagRect.height());
            srcRect.set(left, top, right, bottom);
        }

        /**
         * Update the area of the image to be displayed in the view.
         * 1. Calculate the change of the original image area based on the change of the crop frame.
         * 2. If the source area is not fully inside the original image,
         *    use the proportion of view tag Rect.
         *
         * @param srcRect The original image area changes.
         * @param tagRect The old tagRect.
         * @param overRect The new tagRect.
         * @param srcWidth The width of the original image.
         * @param srcHeight The height of the original image.
         */
        public static void updateImageShowRect(Rect srcRect, Rect tagRect, Rect overRect, int srcWidth, int srcHeight) {
            updateSrcRectByTagRectChange(srcRect, tagRect, overRect);

            if ((srcRect == null) || (overRect == null) || (srcWidth <= 0) || (overRect.width() <= 0)) {
                return;
            }
            // A source lying strictly inside the image needs no adjustment. One touching or
            // crossing an edge, with left == 0 for example, is refitted below.
            if ((srcRect.left > 0) && (srcRect.top > 0) && (srcRect.right < srcWidth) && (srcRect.bottom < srcHeight)) {
                return;
            }
            float tagRatio = 1.0F * overRect.height() / overRect.width();
            float oriRatio = 1.0F * srcHeight / srcWidth;
            int resultAreaHeight;
            int resultAreaWidth;
            // When the image is relatively taller than the target, the width is the limit and the
            // height follows the target ratio; otherwise the reverse. Example: a 1000 x 2000 image
            // (ratio 2), a 500 x 500 target (ratio 1) and a source 1200 wide give a 1000 x 1000
            // area.
            if (oriRatio > tagRatio) {
                resultAreaWidth = srcWidth <= srcRect.width() ? srcWidth : srcRect.width();
                resultAreaHeight = (int)(resultAreaWidth * tagRatio);
            } else {
                resultAreaHeight = srcHeight <= srcRect.height() ? srcHeight : srcRect.height();
                resultAreaWidth = (int)(resultAreaHeight / tagRatio);
            }
            updateSourceRect(srcRect, getOverSourceRect(srcRect, srcWidth, srcHeight, resultAreaWidth, resultAreaHeight),
                srcWidth, srcHeight, tagRatio);
        }

        private static Rect getOverSourceRect(Rect srcRect, int srcWidth, int srcHeight, int resultAreaWidth,
                                              int resultAreaHeight) {
            // Pushes the rect back inside the image, giving each clamped axis the result size.
            // Returns the shared S_TEMP_RECT.
            S_TEMP_RECT.set(srcRect);
            if (S_TEMP_RECT.left < 0) {
                S_TEMP_RECT.left = 0;
                S_TEMP_RECT.right = S_TEMP_RECT.left + resultAreaWidth;
            }
            if (S_TEMP_RECT.top < 0) {
                S_TEMP_RECT.top = 0;
                S_TEMP_RECT.bottom = S_TEMP_RECT.top + resultAreaHeight;
            }
            if (S_TEMP_RECT.right > srcWidth) {
                S_TEMP_RECT.right = srcWidth;
                S_TEMP_RECT.left = S_TEMP_RECT.right - resultAreaWidth;
            }
            if (S_TEMP_RECT.bottom > srcHeight) {
                S_TEMP_RECT.bottom = srcHeight;
                S_TEMP_RECT.top = S_TEMP_RECT.bottom - resultAreaHeight;
            }
            return S_TEMP_RECT;
        }

        private static void updateSourceRect(Rect srcRect, Rect overSourceRect, int srcWidth, int srcHeight,
                                             float tagRatio) {
            if ((srcRect == null) || (overSourceRect == null)) {
                return;
            }
            // When the area spans the full image width, a band srcWidth * tagRatio high is centred
            // on the source's vertical centre and slid back inside 0 to srcHeight. Here left and
            // right hold vertical values, while in the next branch top and bottom hold horizontal
            // ones. Example: width 1000, ratio 0.5 and centre y 100 give -150 to 350, which
            // becomes 0 to 500.
            if (overSourceRect.width() == srcWidth) {
                int centerY = srcRect.centerY();
                int pixelsV = (int)(srcWidth * tagRatio);
                int left = centerY - pixelsV / DOUBLE_VALUE;
                int right = centerY + pixelsV / DOUBLE_VALUE;
                if (left < 0) {
                    srcRect.set(overSourceRect.left, 0, overSourceRect.right, right - left);
                } else if (right > srcHeight) {
                    srcRect.set(overSourceRect.left, left - right + srcHeight, overSourceRect.right, srcHeight);
                } else {
                    srcRect.set(overSourceRect.left, left, overSourceRect.right, right);
                }
            } else if (overSourceRect.height() == srcHeight) {
                int centerX = srcRect.centerX();
                int pixelsH = (int)(srcHeight / tagRatio);
                int top = centerX - pixelsH / DOUBLE_VALUE;
                int bottom = centerX + pixelsH / DOUBLE_VALUE;
                if (top < 0) {
                    srcRect.set(0, overSourceRect.top, bottom - top, overSourceRect.bottom);
                } else if (bottom > srcWidth) {
                    srcRect.set(top - bottom + srcWidth, overSourceRect.top, srcWidth, overSourceRect.bottom);
                } else {
                    srcRect.set(top, overSourceRect.top, bottom, overSourceRect.bottom);
                }
            } else {
                srcRect.set(overSourceRect);
            }
        }

        /**
         * AddCropOutRectForSizeChanged. <br>
         * Fill the corresponding blank area at the outside of the crop frame of the image.
         *
         * @param delegate delegate
         * @param srcRect srcRect
         * @param tagRect tagRect
         */
        private static void addCropOutRectForSizeChanged(RenderDelegate delegate, Rect srcRect, Rect tagRect) {
            // Both rects need a nonzero width and height. The divisions are in float, so a zero
            // size does not throw but gives infinite or NaN edges, which the int casts turn into
            // extreme values or 0. S_NO_PADDING_DISPLAY_RECT is read here, so it must be set
            // first.
            if ((delegate == null) || (srcRect == null) || (tagRect == null)) {
                return;
            }
            // Maps the display area without paddings back into source pixels, scaling about both
            // centres by srcRect.height() / tagRect.height() vertically and srcRect.width() /
            // tagRect.width() horizontally. Here l and b are vertical values and t and r
            // horizontal ones, which is why srcRect.set below takes them as (t, l, r, b). Example:
            // source centre y 100 and height 200, target centre y 500 and height 400, and display
            // top 100 give l = 100 - 200 * 400 / 400 = -100.
            float l = srcRect.centerY()
                - 1.0F * srcRect.height() * (tagRect.centerY() - S_NO_PADDING_DISPLAY_RECT.top)
                / tagRect.height();
            float t = srcRect.centerX()
                - 1.0F * srcRect.width() * (tagRect.centerX() - S_NO_PADDING_DISPLAY_RECT.left)
                / tagRect.width();
            float b = srcRect.centerY()
                + 1.0F * srcRect.height() * (S_NO_PADDING_DISPLAY_RECT.bottom - tagRect.centerY())
                / tagRect.height();
            float r = srcRect.centerX()
                + 1.0F * srcRect.width() * (S_NO_PADDING_DISPLAY_RECT.right - tagRect.centerX())
                / tagRect.width();
            // Clamp to the original bitmap, since there are no pixels outside it to fill with. In
            // the example l becomes 0.
            if (l < 0) {
                l = 0;
            }
            if (t < 0) {
                t = 0;
            }
            if (r > delegate.getOriginalBitmapWidth()) {
                r = delegate.getOriginalBitmapWidth();
            }
            if (b > delegate.getOriginalBitmapHeight()) {
                b = delegate.getOriginalBitmapHeight();
            }
            // Maps the clamped edges forward again, so the target only grows as far as real pixels
            // reach. In the example l2 = 500 - 400 * 100 / 200 = 300, not the display top of 100.
            // l2 and b2 are vertical and r2 and t2 horizontal, matching the order of tagRect.set
            // below.
            float l2 = tagRect.centerY() - 1.0F * tagRect.height() * (srcRect.centerY() - l)
                / srcRect.height();
            float r2 = tagRect.centerX() - 1.0F * tagRect.width() * (srcRect.centerX() - t)
                / srcRect.width();
            float t2 = tagRect.centerX() + 1.0F * tagRect.width() * (r - srcRect.centerX())
                / srcRect.width();
            float b2 = tagRect.centerY() + 1.0F * tagRect.height() * (b - srcRect.centerY())
                / srcRect.height();
            srcRect.set((int)t, (int)l, (int)r, (int)b);
            tagRect.set((int)r2, (int)l2, (int)t2, (int)b2);
        }

        /**
         * Compute the destination rectangle and the source rectangle.
         *
         * @param renderdelegate The interface provided
         * @param srcRect The source rectangle.
         * @param tagRect the target rectangle.
         * @param longEdgeFull whether the target rectangle is clipped to the display area
         */
        public static void computerRect(final RenderDelegate renderdelegate, Rect srcRect,
                                        Rect tagRect, boolean longEdgeFull) {
            if (renderdelegate == null) {
                return;
            }
            initParamRect(renderdelegate);
            // compute takes its fit or fill choice from the delegate's isLongEdgeFull, while the
            // longEdgeFull argument only decides whether the target is clipped to the display.
            compute(renderdelegate.getBitmapWidth(), renderdelegate.getBitmapHeight(), S_PADDINGS,
                S_MATRIX, renderdelegate.isLongEdgeFull());
            computerRect(renderdelegate.getBitmapWidth(), renderdelegate.getBitmapHeight(), srcRect,
                tagRect, longEdgeFull);
        }

        /**
         * Compute the destination rectangle (when the bitmap is cropped)
         * and the source rectangle (In this case, the entire image is taken as the source rectangle)).
         *
         * <br>The src rect has default value.
         *
         * @param renderdelegate RenderDelegate
         * @param bitmapWidth bitmapWidth
         * @param bitmapHeight bitmapHeight
         * @param srcRect srcRect
         * @param tagRect tagRect
         */
        public static void computerRect(RenderDelegate renderdelegate, int bitmapWidth, int bitmapHeight, Rect srcRect,
                                        Rect tagRect) {
            if (renderdelegate == null) {
                return;
            }
            initParamRect(renderdelegate);
            // Same size choice as computerRenderCropRect; the target is always clipped to the
            // display.
            int bitmapWidthTmp = EditorUtils.isDefaultCropRect() ? renderdelegate.getOriginalBitmapWidth()
                : renderdelegate.getBitmapWidth();
            int bitmapHeightTmp = isDefaultCropRect() ? renderdelegate.getOriginalBitmapHeight()
                : renderdelegate.getBitmapHeight();
            compute(bitmapWidthTmp, bitmapHeightTmp, S_PADDINGS, S_MATRIX, renderdelegate.isLongEdgeFull());
            computerRect(bitmapWidthTmp, bitmapHeightTmp, srcRect, tagRect, true);
        }

        private static void computerRect(int bitmapWidth, int bitmapHeight, Rect srcRect, Rect tagRect,
                                         boolean longEdgeFull) {
            if (tagRect != null) {
                tagRect.set(longEdgeFull ? getOverRect(S_DISPLAY_RECT, S_RENDER_RECT) : S_RENDER_RECT);
                // getOverRect does not normalise, so an image wholly off the display gives an
                // inverted rect, and the full display area is used instead.
                if ((tagRect.left >= tagRect.right) || (tagRect.top >= tagRect.bottom)) {
                    tagRect.set(S_DISPLAY_RECT);
                }
            }
            if ((srcRect != null) && (tagRect != null)) {
                S_TEMP_RECT.set(0, 0, bitmapWidth, bitmapHeight);
                // The source is the same fraction of the bitmap that the target is of the render
                // rect. Example: a 1000 x 500 bitmap rendered at (-100, 100, 900, 600) and clipped
                // to (0, 100, 900, 600) takes source (100, 0, 1000, 500).
                RectF rectF = getRatioTargetRect(S_TEMP_RECT, getRatioRect(tagRect, S_RENDER_RECT));
                if (rectF != null) {
                    srcRect.set(Math.round(rectF.left), Math.round(rectF.top), Math.round(rectF.right),
                        Math.round(rectF.bottom));
                }
            }
        }

        private static void initParamRect(RenderDelegate displayDelegate) {
            if (displayDelegate == null) {
                return;
            }

            int viewWidth = displayDelegate.getViewWidth();
            int viewHeight = displayDelegate.getViewHeight();
            int bitmapWidth = displayDelegate.getBitmapWidth();
            int bitmapHeight = displayDelegate.getBitmapHeight();
            if ((viewWidth == 0) || (viewHeight == 0) || (bitmapWidth == 0) || (bitmapHeight == 0)) {
                return;
            }

            // Copies the delegate's values, so later changes to its matrix or margins only take
            // effect on the next call. On a zero view or bitmap size nothing is updated and the
            // previous values stay.
            S_MARGINS.set(displayDelegate.getViewMargins() == null ? DEFAULT_RECT
                : displayDelegate.getViewMargins());
            S_PADDINGS.set(displayDelegate.getDisplayPaddings() == null ? DEFAULT_RECT
                : displayDelegate.getDisplayPaddings());
            S_MATRIX.set(displayDelegate.getScaleMatrix() == null ? DEFAULT_MATRIX
                : displayDelegate.getScaleMatrix());
            S_DISPLAY_RECT.set(S_MARGINS.left, S_MARGINS.top, viewWidth - S_MARGINS.right, viewHeight
                - S_MARGINS.bottom);
            S_DISPLAY_RECT_F.set(S_MARGINS.left, S_MARGINS.top, viewWidth - S_MARGINS.right, viewHeight
                - S_MARGINS.bottom);
        }

        /**
         * Calculate the image mask area: the view area without the view margins
         * and the display paddings.
         *
         * @param displayDelegate the delegate provides render parameters
         * @param tagRect return the crop mask area
         */
        public static void computeCropMaskRect(RenderDelegate displayDelegate, Rect tagRect) {
            if ((displayDelegate == null) || (tagRect == null)) {
                return;
            }
            int viewWidth = displayDelegate.getViewWidth();
            int viewHeight = displayDelegate.getViewHeight();

            // With no view size yet, tagRect is left unchanged.
            if ((viewWidth == 0) || (viewHeight == 0)) {
                return;
            }
            Rect viewMargins = displayDelegate.getViewMargins() == null ? DEFAULT_RECT
                : displayDelegate.getViewMargins();
            Rect displayPaddings = displayDelegate.getDisplayPaddings() == null ? DEFAULT_RECT
                : displayDelegate.getDisplayPaddings();
            tagRect.set(viewMargins.left + displayPaddings.left, viewMargins.top + displayPaddings.top,
                viewWidth - viewMargins.right - displayPaddings.right, viewHeight - viewMargins.bottom
                - displayPaddings.bottom);
        }

        /**
         * Reads S_DISPLAY_RECT, so initParamRect must run first. If initParamRect returned early
         * on a zero size, the display rect, paddings and matrix of the previous call are used. A
         * bitmap size of 0 gives a factor of 1 instead of a division by zero.
         */
        private static void compute(int bitmapWidth, int bitmapHeight, Rect displayPaddings, Matrix currentMatrix,
                                    boolean longEdgeFull) {
            Rect originalView = S_DISPLAY_RECT;
            int viewWidth = originalView.width();
            int viewHeight = originalView.height();
            float incrementX = bitmapWidth > 0 ? 1.0F * (viewWidth - displayPaddings.left - displayPaddings.right)
                / bitmapWidth
                : 1;
            float incrementY = bitmapHeight > 0 ? 1.0F * (viewHeight - displayPaddings.top - displayPaddings.bottom)
                / bitmapHeight
                : 1;
            // With longEdgeFull the smaller factor fits the whole bitmap inside the padded
            // display; otherwise the larger one fills it and lets it overflow. Example: a 1080 x
            // 1920 display without paddings and a 1000 x 2000 bitmap give factors 1.08 and 0.96,
            // so the fitted size is 960 x 1920 and the filled one 1080 x 2160.
            float scale = longEdgeFull ? (incrementX < incrementY ? incrementX : incrementY) : (incrementX > incrementY ? incrementX
                : incrementY);
            float srcRealWidth = bitmapWidth * scale;
            float srcRealHeight = bitmapHeight * scale;

            // zoom
            currentMatrix.getValues(S_VALUES);
            // Only the scale and translate entries of the matrix are applied; skew and perspective
            // values are ignored.
            float zoomedWidth = srcRealWidth * S_VALUES[MATRIX_X_SCALE];
            float zoomedHeigth = srcRealHeight * S_VALUES[MATRIX_Y_SCALE];

            // translate
            float translateX = originalView.left + 1.0F * viewWidth / DOUBLE_VALUE + S_VALUES[MATRIX_X_TRANSLATE];
            float translateY = originalView.top + 1.0F * viewHeight / DOUBLE_VALUE + S_VALUES[MATRIX_Y_TRANSLATE];

            // The render rect is centred on the display centre shifted by the matrix translation,
            // so a matrix with zero translation keeps the image centred on the display.
            S_RENDER_RECT_F.set(translateX - zoomedWidth / DOUBLE_VALUE, translateY - zoomedHeigth / DOUBLE_VALUE,
                translateX + zoomedWidth / DOUBLE_VALUE, translateY + zoomedHeigth / DOUBLE_VALUE);

            S_RENDER_RECT.set(Math.round(S_RENDER_RECT_F.left), Math.round(S_RENDER_RECT_F.top),
                Math.round(S_RENDER_RECT_F.right), Math.round(S_RENDER_RECT_F.bottom));
        }

        /**
         * Get the proportion of the rect to the baseRect.
         *
         * @param rect rect
         * @param baseRect baseRect
         *
         * @return RectF
         */
        public static RectF getRatioRect(Rect rect, Rect baseRect) {
            // On null input the previous contents of S_TEMP_RESULT_RECT_F are returned unchanged.
            if ((rect == null) || (baseRect == null)) {
                return S_TEMP_RESULT_RECT_F;
            }
            S_TEMP_ARG_1_RECT_F.set(rect);
            S_TEMP_ARG_2_RECT_F.set(baseRect);
            return getRatioRect(S_TEMP_ARG_1_RECT_F, S_TEMP_ARG_2_RECT_F);
        }

        /**
         * Get the proportion of rect1 to rect2.
         *
         * @param rect1 rect1
         * @param rect2 rect2
         *
         * @return RectF
         */
        public static RectF getRatioRect(RectF rect1, RectF rect2) {
            if ((rect1 == null) || (rect2 == null)) {
                return S_TEMP_RESULT_RECT_F;
            }

            // Each edge becomes a fraction of rect2. Left and top are measured from rect2's left
            // and top, and right and bottom are 1 minus the distance to rect2's far edges.
            // Example: rect1 (50, 25, 150, 75) in rect2 (0, 0, 200, 100) gives (0.25, 0.25, 0.75,
            // 0.75). rect2 must not be empty.
            float l = 1.0F * (rect1.left - rect2.left) / rect2.width();
            float t = 1.0F * (rect1.top - rect2.top) / rect2.height();
            float r = 1.0F * (DEFAULT_SCALE - (rect2.right - rect1.right) / rect2.width());
            float b = 1.0F * (DEFAULT_SCALE - (rect2.bottom - rect1.bottom) / rect2.height());
            S_TEMP_RESULT_RECT_F.set(l, t, r, b);
            return S_TEMP_RESULT_RECT_F;
        }

        /**
         * return the cross area of the two rectangles.
         *
         * @param rect1 the rectangles.
         * @param rect2 the rectangles.
         *
         * @return Rectangle in the overlapping region.
         */
        public static Rect getOverRect(Rect rect1, Rect rect2) {
            // Intersection of the two rects. Rects that do not overlap give left >= right or top
            // >= bottom, which callers must check for. The result is the shared S_TEMP_RECT, and
            // neither argument may be null.
            int l = (rect1.left > rect2.left) ? rect1.left : rect2.left;
            int r = (rect1.right > rect2.right) ? rect2.right : rect1.right;
            int t = (rect1.top > rect2.top) ? rect1.top : rect2.top;
            int b = (rect1.bottom > rect2.bottom) ? rect2.bottom : rect1.bottom;
            S_TEMP_RECT.set(l, t, r, b);
            return S_TEMP_RECT;
        }

        private static RectF getRatioTargetRect(Rect baseRect, RectF ratioRect) {
            S_TEMP_ARG_1_RECT_F.set(baseRect);
            return getRatioTargetRect(S_TEMP_ARG_1_RECT_F, ratioRect);
        }

        /**
         * Get the absolute coordinates of the sub-rectangle (ratioRect) based on the relative coordinates
         * of the given rectangle (baseRect).
         *
         * @param baseRect baseRect
         * @param ratioRect ratioRect
         *
         * @return RectF
         */
        public static RectF getRatioTargetRect(RectF baseRect, RectF ratioRect) {
            return getRatioTargetRect(baseRect, ratioRect, DEFAULT_SCALE, DEFAULT_SCALE);
        }

        /**
         * Get the absolute coordinates of the sub-rectangle (ratioRect) based on the relative coordinates
         * of the given rectangle (baseRect).
         * baseRect is scaled based on the input(sx,sy).
         *
         * @param baseRect baseRect
         * @param ratioRect ratioRect
         * @param sx sx
         * @param sy sy
         *
         * @return RectF
         */
        public static RectF getRatioTargetRect(RectF baseRect, RectF ratioRect, float sx, float sy) {
            if (baseRect == null) {
                return baseRect;
            }
            if (ratioRect == null) {
                return ratioRect;
            }
            // Inverse of getRatioRect, then divided by sx and sy. Example: base (0, 0, 1000, 500)
            // and ratio (0.25, 0.25, 0.75, 0.75) with scales of 1 give (250, 125, 750, 375).
            float l = (baseRect.left + ratioRect.left * baseRect.width()) / sx;
            float t = (baseRect.top + ratioRect.top * baseRect.height()) / sy;
            float r = (baseRect.right - (DEFAULT_SCALE - ratioRect.right) * baseRect.width()) / sx;
            float b = (baseRect.bottom - (DEFAULT_SCALE - ratioRect.bottom) * baseRect.height()) / sy;
            // ratioRect may be S_TEMP_RESULT_RECT_F itself, as when computerRect passes the result
            // of getRatioRect. All four edges are read into locals before this set, and that order
            // has to stay.
            S_TEMP_RESULT_RECT_F.set(l, t, r, b);
            return S_TEMP_RESULT_RECT_F;
        }
    }

    /**
     * Enumeration describing the current rotation status of the image
     * The multiple of 90 degrees that surface the current rotation.
     */
    public enum Rotation {
        /**
         * Values are in degrees.
         */
        ZERO(0),
        NINETY(90),
        ONE_EIGHTY(180),
        TWO_SEVENTY(270);

        private final int mValue;

        Rotation(final int newValue) {
            mValue = newValue;
        }

        public int value() {
            return mValue;
        }
    }

    /**
     * Enumeration describing the current mirror status of the image.
     * That is, the horizontal mirror, or the vertical mirror, two.
     * Both mirrored, or neither mirrored.
     */
    public enum Mirror {
        NONE('N'),
        VERTICAL('V'),
        HORIZONTAL('H'),
        BOTH('B');

        char mValue;

        Mirror(final char newValue) {
            mValue = newValue;
        }

        public char value() {
            return mValue;
        }
    }

    /**
     * Crop shape mode.
     */
    public enum CropMode {
        RECTANGLE,
        OVAL,
        HEART
    }

    /**
     * callback interface.
     */
    private static CropModeCallBack sCropModeCallBack;

    public interface CropModeCallBack {

        /**
         * Summary: onCropModeChanged. <br>
         * Description: method for crop mode changed.
         */
        void onCropModeChanged();
    }

    public static final String TAG = "EditorUtils";

    /** Brush settings shared by the editor. **/
    public static final EditorBrushData EDITOR_BRUSH_DATA = new EditorBrushData();

    /**
     * Summary: EditorBrushData. <br>
     * Description: EditorBrushData.
     */
    public static class EditorBrushData {

        /** The index: brushColorIndex. **/
        private int brushColorIndex;

        public int getBrushColorIndex() {
            return brushColorIndex;
        }
    }
}

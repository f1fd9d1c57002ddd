/*
 * Maps editor ids to class names in two static tables that are filled once when the class loads,
 * then turns those names into classes or objects by reflection. createEditorState looks up the
 * name for a menu id, loads that class and calls its (Context, ViewGroup, BaseEditorView)
 * constructor. It returns the object only if it is an EditorState, and otherwise logs and returns
 * null. The two list methods load the names stored under keys 3 and 6 and collect the classes that
 * load. getInstance hands out one lazily created shared instance.
 */
package app.calendar.editor;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.constraintlayout.motion.widget.d_2;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.ocr.screenshot.editor.state.EditorState;
import com.hihonor.calendar.ocr.screenshot.editor.tools.CropState;
import com.hihonor.calendar.ocr.screenshot.editor.ui.BaseEditorView;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Vector;

import unnamed.CalendarHelper;

public final class EditorFeatureLoader {
    private static EditorFeatureLoader instance = null;

    /**
     * Integer keys to arrays of class names; only keys 3, 6, 13 and 14 are put, and the loaders
     * read keys 3 and 6.
     */
    private static final SparseArray<String[]> editorStateClassNames = new SparseArray<>();

    /**
     * Menu view ids to fully qualified EditorState class names; the brush menu id is the only
     * entry.
     */
    private static final SparseArray<String> editorStateNames = new SparseArray<>();

    static {
        editorStateNames.put(R.id.editor_menu_brush,
                "com.hihonor.calendar.ocr.screenshot.editor.state.PaintBrushState");
        editorStateClassNames.put(3, new String[]{""});
        editorStateClassNames.put(6, new String[]{""});
        editorStateClassNames.put(13, new String[]{""});
        editorStateClassNames.put(14, new String[]{""});
    }

    public static void addEditorFeatureClasses(Vector vector) {
        String[] temps = editorStateClassNames.get(3);
        Class clazz;
        // Names for which loadClass returns null are skipped, so the vector gets only classes that
        // loaded, in array order.
        for (String temp : temps) {
            clazz = CalendarHelper.loadClass(temp);
            if (clazz != null) {
                vector.add(clazz);
            }
        }
    }

    public static EditorState createEditorState(Context context, ViewGroup drawingView,
                                                BaseEditorView editorView, int state) {
        CalendarLog.logInfoDetail("EditorFeatureProxy", "createEditorState createEditorState");
        EditorState combinedObject = null;
        // Only R.id.editor_menu_brush has an entry, so any other state id gives a null className
        // here.
        String className = editorStateNames.get(state);
        // value is not used
        int cropMode = CropState.cropMode;
        Class clazz = CalendarHelper.loadClass(className);
        if (clazz == null) {
            d_2.h("createEditorState createEditorState failed:", className, "EditorUtils");
        } else {
            // Each reflective failure, including an exception thrown inside the constructor
            // (wrapped as InvocationTargetException), is logged and leaves the result null instead
            // of propagating.
            try {
                // getConstructor finds only a public constructor with exactly these parameter
                // types in this order.
                Constructor constructor = clazz.getConstructor(Context.class, ViewGroup.class, BaseEditorView.class);
                Object obj = constructor.newInstance(context, drawingView, editorView);
                // An object of any other type is dropped, which leaves the result null.
                if (obj instanceof EditorState) {
                    combinedObject = (EditorState) obj;
                }
            } catch (NoSuchMethodException e) {
                CalendarLog.logErrorDetail("EditorUtils", "editorFeatureLoader NoSuchMethodException");
            } catch (IllegalAccessException e) {
                CalendarLog.logErrorDetail("EditorUtils", "editorFeatureLoader IllegalAccessException");
            } catch (InstantiationException e) {
                CalendarLog.logErrorDetail("EditorUtils", "editorFeatureLoader InstantiationException");
            } catch (InvocationTargetException e) {
                CalendarLog.logErrorDetail("EditorUtils", "editorFeatureLoader InvocationTargetException");
            } catch (SecurityException e) {
                CalendarLog.logErrorDetail("EditorUtils", "editorFeatureLoader SecurityException");
            } catch (IllegalArgumentException e) {
                CalendarLog.logErrorDetail("EditorUtils", "editorFeatureLoader IllegalArgumentException");
            }
            if (combinedObject != null) {
                return combinedObject;
            }
            d_2.h("createEditorState createEditorState final failed:", className, "EditorUtils");
        }
        // combinedObject is still null on every path that reaches this line.
        return combinedObject;
    }

    public static ArrayList getFeatureClasses() {
        ArrayList mlList = new ArrayList(10);
        String[] temps = editorStateClassNames.get(6);
        for (String temp : temps) {
            Class clazz = CalendarHelper.loadClass(temp);
            if (clazz != null) {
                mlList.add(clazz);
            }
        }
        return mlList;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized EditorFeatureLoader getInstance() {
        if (instance == null) {
            instance = new EditorFeatureLoader();
        }
        return instance;
    }
}

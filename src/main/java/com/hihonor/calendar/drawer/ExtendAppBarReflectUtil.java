/*
 * Calls methods on an HwExpandedAppbarController through reflection, so the calendar drawer can
 * drive an expandable app bar without calling those methods directly. Each static helper follows
 * the same pattern: return early on a null controller or view, look up the named method with its
 * exact parameter types on the controller's runtime class, invoke it, and log an error if the
 * method is missing, inaccessible or throws. The two getters return a default value when anything
 * fails. No state is kept between calls.
 */
package com.hihonor.calendar.drawer;

import android.view.View;

import com.hihonor.android.widget.appbar.HwExpandedAppbarController;
import com.hihonor.calendar.common.utils.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * calendar 反射工具类
 *
 */
public class ExtendAppBarReflectUtil {
	/**
	 * Every error message below uses this tag and names only the target method and the exception
	 * type, not the exception detail.
	 */
	private static final String TAG = "ExtendAppBarReflectUtil";
	
	/**
	 * EXTEND_APPBAR_EXPANDED
	 */
	public static final int EXTEND_APPBAR_EXPANDED = 0;
	
	/**
	 * 折叠状态
	 */
	public static final int EXTEND_APPBAR_COLLAPSED = 2;
	
	/**
	 * EXTEND_APPBAR_INVALID_STATUS
	 */
	public static final int EXTEND_APPBAR_INVALID_STATUS = -1;
	
	/**
	 * The class holds only static helpers, so the private constructor keeps it from being
	 * instantiated.
	 */
	private ExtendAppBarReflectUtil(){}
	
	/**
	 * setContentView
	 * @param controller controller
	 * @param layoutResId layoutResId
	 * @param rootView rootView
	 */
	public static void setContentView(HwExpandedAppbarController controller, int layoutResId,
			View rootView) {
		// A null controller or view skips the call silently, with nothing logged.
		if (controller == null || rootView == null) {
			return;
		}
		// getDeclaredMethod searches only the runtime class itself, so a method that the concrete
		// controller inherits rather than declares ends in NoSuchMethodException.
		Class<? extends HwExpandedAppbarController> clazz = controller.getClass();
		try {
			// The parameter types must be exactly int and View, and layoutResId is boxed to
			// Integer when it is passed to invoke.
			Method m = clazz.getDeclaredMethod("setContentView",
					int.class, View.class);
			m.invoke(controller, layoutResId, rootView);
		} catch(IllegalAccessException ex) {
		    // All three failures are logged and swallowed, so the caller gets no sign that the
		    // call did not happen.
		    Log.error(TAG, "setContentView IllegalAccessException");
		} catch(InvocationTargetException ex) {
		    // InvocationTargetException means the controller's own method threw; only a fixed
		    // message is logged, not the cause.
		    Log.error(TAG, "setContentView InvocationTargetException");
		} catch(NoSuchMethodException ex) {
		    Log.error(TAG, "setContentView NoSuchMethodException");
		}
	}
	
	/**
	 * notifyContentOverScroll
	 * @param controller controller
	 * @param scrollY scrollY
	 */
	public static void notifyContentOverScroll(HwExpandedAppbarController controller, int scrollY) {
		if (controller == null) {
			return;
		}
		Class<? extends HwExpandedAppbarController> clazz = controller.getClass();
		try {
			Method m = clazz.getDeclaredMethod("notifyContentOverScroll",
					int.class);
			// scrollY is boxed for invoke and unboxed again to match the int parameter.
			m.invoke(controller, scrollY);
		} catch(IllegalAccessException ex) {
		    Log.error(TAG, "notifyContentOverScrollMethod IllegalAccessException");
		} catch(InvocationTargetException ex) {
		    Log.error(TAG, "notifyContentOverScrollMethod InvocationTargetException");
		} catch(NoSuchMethodException ex) {
			Log.error(TAG, "notifyContentOverScrollMethod NoSuchMethodException");
		}
	}
	
	/**
	 * setCustomView
	 * @param controller controller
	 * @param rootView rootView
	 */
	public static void setCustomView(HwExpandedAppbarController controller, View rootView) {
		// As in setContentView, a null view cancels the call without logging.
		if (controller == null || rootView == null) {
			return;
		}
		Class<? extends HwExpandedAppbarController> clazz = controller.getClass();
		try {
			Method m = clazz.getDeclaredMethod("setCustomView", View.class);
			m.invoke(controller, rootView);
		} catch(IllegalAccessException ex) {
		    Log.error(TAG, "setCustomView IllegalAccessException");
		} catch(InvocationTargetException ex) {
		    Log.error(TAG, "setCustomView InvocationTargetException");
		} catch(NoSuchMethodException ex) {
			Log.error(TAG, "setCustomView NoSuchMethodException");
		}
	}
	
	/**
	 * setExpanded
	 * @param controller controller
	 * @param expanded expanded
	 * @param animate animate
	 */
	public static void setExpanded(HwExpandedAppbarController controller, boolean expanded,
			boolean animate) {
		if (controller == null) {
			return;
		}
		Class<? extends HwExpandedAppbarController> clazz = controller.getClass();
		try {
			// The two booleans are passed in order (expanded, animate); swapping them would still
			// match the signature, so nothing catches a reversed pair.
			Method m = clazz.getDeclaredMethod("setExpanded", boolean.class, boolean.class);
			m.invoke(controller, expanded, animate);
		} catch(IllegalAccessException ex) {
		    Log.error(TAG, "setExpanded IllegalAccessException");
		} catch(InvocationTargetException ex) {
		    Log.error(TAG, "setExpanded InvocationTargetException");
		} catch(NoSuchMethodException ex) {
			Log.error(TAG, "setExpanded NoSuchMethodException");
		}
	}
	
	/**
	 * setActived
	 * @param controller controller
	 * @param actived actived
	 */
	public static void setActived(HwExpandedAppbarController controller, boolean actived) {
		if (controller == null) {
			return;
		}
		Class<? extends HwExpandedAppbarController> clazz = controller.getClass();
		try {
			// The flag is forwarded as it is, with no check of the current state.
			Method m = clazz.getDeclaredMethod("setActived", boolean.class);
			m.invoke(controller, actived);
		} catch(IllegalAccessException ex) {
		    Log.error(TAG, "setActived IllegalAccessException");
		} catch(InvocationTargetException ex) {
		    Log.error(TAG, "setActived InvocationTargetException");
		} catch(NoSuchMethodException ex) {
			Log.error(TAG, "setActived NoSuchMethodException");
		}
	}
	
	/**
	 * getExpandedStatus
	 * 
	 * @param controller controller
	 * @return int
	 */
	public static int getExpandedStatus(HwExpandedAppbarController controller) {
		if (controller == null) {
			// A null controller returns EXTEND_APPBAR_INVALID_STATUS (-1) without logging, the
			// same value a failed lookup or call leaves in ret.
			return EXTEND_APPBAR_INVALID_STATUS;
		}
		// ret is preset so that any caught exception returns -1 instead of a status such as
		// EXTEND_APPBAR_EXPANDED (0) or EXTEND_APPBAR_COLLAPSED (2).
		int ret = EXTEND_APPBAR_INVALID_STATUS;
		Class<? extends HwExpandedAppbarController> clazz = controller.getClass();
		try {
			Method m = clazz.getDeclaredMethod("getExpandedStatus");
			// invoke returns an Object, and the cast to Integer followed by auto-unboxing turns it
			// into the int result.
			ret = (Integer) m.invoke(controller);
		} catch(IllegalAccessException ex) {
		    Log.error(TAG, "getExpandedStatus IllegalAccessException");
		} catch(InvocationTargetException ex) {
		    Log.error(TAG, "getExpandedStatus InvocationTargetException");
		} catch(NoSuchMethodException ex) {
			Log.error(TAG, "getExpandedStatus NoSuchMethodException");
		}
		return ret;
	}
	
	/**
	 * getCurrentVisibleHeight
	 * @param controller controller
	 * @return int
	 */
	public static int getCurrentVisibleHeight(HwExpandedAppbarController controller) {
		if (controller == null) {
			return 0;
		}
		// 0 also serves as the failure value, so a caller cannot tell a failed call from a visible
		// height of zero.
		int ret = 0;
		Class<? extends HwExpandedAppbarController> clazz = controller.getClass();
		try {
			Method m = clazz.getDeclaredMethod("getCurrentVisibleHeight");
			ret = (Integer) m.invoke(controller);
		} catch(IllegalAccessException ex) {
		    Log.error(TAG, "getCurrentVisibleHeight IllegalAccessException");
		} catch(InvocationTargetException ex) {
		    Log.error(TAG, "getCurrentVisibleHeight InvocationTargetException");
		} catch(NoSuchMethodException ex) {
			Log.error(TAG, "getCurrentVisibleHeight NoSuchMethodException");
		}
		return ret;
	}
	
	/**
	 * expand
	 * @param controller controller
	 * @param offset offset
	 * @param animate animate
	 */
	public static void expand(HwExpandedAppbarController controller, int offset, boolean animate) {
		if (controller == null) {
			return;
		}
		Class<? extends HwExpandedAppbarController> clazz = controller.getClass();
		try {
			// offset and animate are forwarded unchanged, and offset is not range-checked here.
			Method m = clazz.getDeclaredMethod("expand", int.class, boolean.class);
			m.invoke(controller, offset, animate);
		} catch(IllegalAccessException ex) {
		    Log.error(TAG, "expand IllegalAccessException");
		} catch(InvocationTargetException ex) {
		    Log.error(TAG, "expand InvocationTargetException");
		} catch(NoSuchMethodException ex) {
			Log.error(TAG, "expand NoSuchMethodException");
		}
	}
}

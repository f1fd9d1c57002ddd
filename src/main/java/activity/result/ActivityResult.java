/*
 * Rebuilds a typed value from an activity's result Intent. The private constructor reads a class
 * name from the wrapped ResultIntent, creates an instance (an InterfaceProxy when the class is an
 * interface), fills it from the "__Result__" bundle with BundleDecoder, and stores the outcome for
 * get().
 */
package activity.result;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import codec.BundleDecoder;

import com.hihonor.hmf.services.ui.internal.InterfaceProxy;
import com.hihonor.hmf.services.ui.internal.ResultIntent;

/**
 * start the activity result
 */
public class ActivityResult<T> {
    private T value;

    private ActivityResult(Intent data) {

        // A null intent or missing class name leaves value null, so get() returns null.
        if (data == null) {
            return;
        }

        ResultIntent intent = ResultIntent.from(data);
        String clsName = intent.getResultClassName();

        if (clsName == null) {
            return;
        }

        Class<?> cls;
        Object originObj;
        // Any failure loading or instantiating the class, such as no accessible no-arg
        // constructor, is logged and leaves value null; decoding is skipped.
        try {
            cls = Class.forName(clsName);

            if (cls.isInterface()) {
                originObj = new InterfaceProxy<T>(cls);
            } else {
                originObj = cls.newInstance();
            }
        } catch (Exception e) {
            Log.e("ActivityResult", "Instancing ActivityResult exception.", e);
            return;
        }

        Bundle bundle = intent.getBundle("__Result__");

        new BundleDecoder().decode(bundle, originObj);

        // An interface cannot be instantiated, so the decoder fills the proxy and the caller
        // receives the proxy's interface view instead.
        if (originObj instanceof InterfaceProxy) {
            value = ((InterfaceProxy<T>) originObj).getProxy();
        } else {
            value = (T) originObj;
        }

    }

    /**
     * fromIntent
     *
     * @param intent Intent
     * @param <R>    T
     * @return ActivityResult
     */
    public static <R> ActivityResult<R> fromIntent(Intent intent) {
        return new ActivityResult<>(intent);
    }

    /**
     * get the decoded result
     *
     * @return T
     */
    public T get() {
        return value;
    }

}

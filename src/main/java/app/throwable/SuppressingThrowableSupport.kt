/*
 * Overrides addSuppressedSafely to choose by SDK level: below KITKAT it defers to ThrowableHelper,
 * otherwise it calls Throwable.addSuppressed directly.
 */
package app.throwable

import android.os.Build.VERSION_CODES
import throwables.ThrowableHelper

internal open class SuppressingThrowableSupport : ThrowableHelper() {

    final override fun addSuppressedSafely(
        cause: Throwable,
        exception: Throwable,
    ) {
        // A null level, e.g. when reflection fails, takes the direct addSuppressed path.
        if (SdkVersion.sdkInt != null && SdkVersion.sdkInt < VERSION_CODES.KITKAT) {
            super.addSuppressedSafely(cause, exception)
        } else {
            cause.addSuppressed(exception)
        }
    }

    /**
     * SDK level read reflectively; null when unavailable or not positive.
     * */
    private object SdkVersion {
        /**
         * Evaluated once, on first access of the object.
         */
        val sdkInt = try {
            val version = Class.forName("android.os.Build\$VERSION")
            (version.getField("SDK_INT").get(null) as? Int)?.takeIf { it > 0 }
        } catch (e: Throwable) {
            null
        }
    }
}

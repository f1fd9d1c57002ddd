/*
 * Extends the suppression support with a factory that returns the legacy throwable delegate below
 * SDK 34 and the modern one otherwise.
 */
package app.throwable.sdk

import app.throwable.SuppressingThrowableSupport
import delegate.LegacyThrowableDelegate
import delegate.ThrowableDelegate
import moderndelegate.ModernThrowableDelegate

internal class VersionedThrowableSupport : SuppressingThrowableSupport() {

    fun createDelegate(): ThrowableDelegate {
        // A null level falls to the modern delegate; for example, 33 gives legacy and 34 gives
        // modern.
        return if (SdkVersion.sdkInt != null && SdkVersion.sdkInt < 34) {
            LegacyThrowableDelegate()
        } else {
            ModernThrowableDelegate()
        }
    }

    private object SdkVersion {
        val sdkInt = try {
            val version = Class.forName("android.os.Build\$VERSION")
            (version.getField("SDK_INT").get(null) as? Int)?.takeIf { it > 0 }
        } catch (e: Throwable) {
            null
        }
    }
}

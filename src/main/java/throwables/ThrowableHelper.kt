/*
 * Adds a suppressed exception to a cause through reflection, and does nothing when Throwable has
 * no addSuppressed(Throwable) method. The lookup runs once, when the nested holder object is first
 * used, and every later call reuses its result.
 */
package throwables

import java.lang.reflect.Method

internal open class ThrowableHelper {
    open fun addSuppressedSafely(cause: Throwable, exception: Throwable) {
        val addSuppressedMethod = AddSuppressedHolder.addSuppressedMethod
        addSuppressedMethod?.invoke(cause, exception)
    }

    private object AddSuppressedHolder {
        val addSuppressedMethod: Method?

        init {
            val throwableMethods = Throwable::class.java.methods

            addSuppressedMethod = throwableMethods.firstOrNull {
                it.name == "addSuppressed" && it.parameterTypes.singleOrNull() == Throwable::class.java
            }

            // getSuppressed is looked up too, but the result is not kept
            throwableMethods.firstOrNull { it.name == "getSuppressed" }
        }

    }
}

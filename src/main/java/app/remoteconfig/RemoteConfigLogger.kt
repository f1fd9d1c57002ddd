/*
 * Wraps a Logger2 tagged "remote-config" behind static helpers. debug goes to the plain log call,
 * while info, warn and error go through logThrowable, and only error passes a throwable on.
 */
package app.remoteconfig

import com.hihonor.hm.common.log.DevLogger
import logging.Logger2

internal object RemoteConfigLogger {

    private val logger: Logger2 = Logger2("remote-config")
    const val level: Int = 0

    @JvmStatic
    fun d(component: String, message: String) {
        logger.log(component, message)
    }

    @JvmStatic
    fun i(component: String, message: String?) {
        // The message must be non-null, because the !! throws NullPointerException before anything
        // is logged.
        logger.logThrowable(component, message!!, null)
    }

    @JvmStatic
    fun debug(component: String, message: String) {
        d(component, message)
    }

    @JvmStatic
    fun info(component: String, message: String?) {
        i(component, message)
    }

    @JvmStatic
    fun warn(component: String, message: String) {
        logger.logThrowable(component, message, null)
    }

    @JvmStatic
    @JvmOverloads
    fun error(component: String, message: String, throwable: Exception? = null) {
        logger.logThrowable(component, message, throwable)
    }

    @JvmStatic
    fun errorWithCause(component: String, message: String, throwable: Exception?) {
        error(component, message, throwable)
    }

    /**
     * Passes devLogger to the shared Logger2 behind every helper.
     */
    fun setDevLogger(devLogger: DevLogger) {
        logger.setDevLogger(devLogger)
    }
}

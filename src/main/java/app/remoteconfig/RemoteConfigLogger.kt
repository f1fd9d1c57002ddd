package app.remoteconfig

import logging.DevLogger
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
        // A null message throws NullPointerException here rather than being logged.
        logger.logThrowable(component, message!!, null)
    }

    @JvmStatic
    fun e(component: String, message: String, throwable: Exception?) {
        logger.logThrowable(component, message, throwable)
    }

    fun setDevLogger(devLogger: DevLogger) {
        logger.setDevLogger(devLogger)
    }
}

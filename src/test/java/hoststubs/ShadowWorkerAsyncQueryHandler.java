package hoststubs;

import android.content.AsyncQueryHandler;

import org.robolectric.annotation.Implements;

/**
 * The device's AsyncQueryHandler: it runs each operation on its worker thread and answers later on
 * the caller's looper. Robolectric's own shadow answers inline, inside the start call; this
 * shadow overrides nothing, so the platform code runs as on the device.
 */
@Implements(AsyncQueryHandler.class)
public class ShadowWorkerAsyncQueryHandler {
}

/*
 * Receives timestamped camera-motion values and reset notices from a renderer.
 */
package app.camera.motion;

public interface CameraMotionListener {
    void onCameraMotion(long timeUs, float[] values);

    void onReset();
}

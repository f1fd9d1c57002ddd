package listener;

import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

/**
 * Told of the steps of a shared element transition (BaseSharedElementCallback,
 * HnSharedElementExitCallback hand them on).
 */
public interface SharedElementListener {
    boolean onPrepareSharedElement(Bundle args);

    void onRemoteExitTransitionComplete(Bundle args);

    Parcelable onCaptureSharedElementSnapshot(View sharedElement);

    void onMainTransitionViewReady(RectF rectF);
}

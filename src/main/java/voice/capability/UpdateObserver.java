/*
 * Listener for an update: receives the result object and a separate completion signal.
 */
package voice.capability;

import com.hihonor.voiceengine.base.remote.UpdateResultInfo;

public interface UpdateObserver {
    void onComplete();

    void updateResult(UpdateResultInfo updateResultInfo);
}

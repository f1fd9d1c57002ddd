/*
 * Holds the engine handle and prepared flag that LayoutAnalysisDetector's prepare fills in, and
 * tears the connection down through release. Subclasses supply the configuration that release
 * checks first.
 */
package com.hihonor.mcs.intelligence.vision.infoextractionservice.layoutanalysis;

import android.os.RemoteException;

import config.EngineConfiguration;
import engine.log.EngineLog;

abstract class LayoutAnalysisDetectorBase {
    protected ILayoutAnalysisPluginEngine engine;
    protected boolean prepared;

    public LayoutAnalysisDetectorBase() {
    }

    /**
     * Returns 200 without configuration, 500 when no engine was ever obtained, or else the
     * engine's release code, or -1 on a remote error. In the last two cases prepared is cleared,
     * so the next prepare does the full service lookup again.
     */
    public final int release() {
        int i;
        EngineLog.logInfo("LayoutAnalysisDetectBase", "start release");
        if (getVisionConfiguration() == null) {
            EngineLog.logError("LayoutAnalysisDetectBase", "get visionConfiguration is null");
            return 200;
        } else if (this.engine == null) {
            return 500;
        } else {
            try {
                i = this.engine.release();
            } catch (RemoteException e) {
                EngineLog.logError("LayoutAnalysisDetectBase", "release error: " + e.getLocalizedMessage());
                i = -1;
            }
            this.prepared = false;
            return i;
        }
    }

    protected abstract EngineConfiguration getVisionConfiguration();
}

/*
 * Turns the engine's init status into the listener's code. Status 2 logs the model path and the
 * version read from its bl.mot header, then reports 1. Any other status reports -1.
 */
package app.mot;

import app.classify.FileHeaderReader;
import app.log3.AppLog;

public final class InitCallback {

    public final app.parse.InitCallback listener;
    public final String motPath;

    public InitCallback(app.parse.InitCallback listener, String motPath) {
        this.listener = listener;
        this.motPath = motPath;
    }

    public final void onResult(int statusCode) {
        int status;
        if (statusCode == 2) {
            String path = motPath;
            AppLog.debug("V2ParserImpl",
                    "init success ，motPath:" + path + ", fileTimeStampVersion : " + FileHeaderReader.readVersion(path + "bl.mot"));
            status = 1;
        } else {
            status = -1;
        }
        listener.onComplete(status);
    }
}

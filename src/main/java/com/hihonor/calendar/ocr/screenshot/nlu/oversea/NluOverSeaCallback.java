/*
 * Reports the result of a schedule extraction: either a schedule list or an integer failure code.
 */
package com.hihonor.calendar.ocr.screenshot.nlu.oversea;

import java.util.List;

public interface NluOverSeaCallback {
    void onSuccess(List<NluOverseaResponse.Schedule> schedules);

    void onFailed(int code);
}

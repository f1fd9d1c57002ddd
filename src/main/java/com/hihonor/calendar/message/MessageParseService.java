/*
 * Background handler for fence callbacks. It takes the AwarenessFence parcelled under
 * "awareness_fence" in the intent extras and turns it into a FenceEvent. It then reports a fixed
 * result code for the event's key and passes the event, with the application context, to the
 * matching sub-helper's static handler. Work arrives from MessageReceiver, which enqueues it with
 * a fixed job id. Events with missing extras, fence, type or key are dropped, and unknown keys are
 * ignored.
 */
package com.hihonor.calendar.message;

import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.SafetyJobIntentService;

import com.hihonor.awareness.client.serviceInterface.AwarenessFence;
import com.hihonor.awareness.client.serviceInterface.FenceEvent;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.IntentUtils;

import app.flight.sms.FlightSubHelper;
import hotel.HotelSubHelper;
import app.lend.LendSubHelper;
import calendar.livingpayment.BroadbandSubHelper;
import calendar.livingpayment.CarSubHelper;
import calendar.livingpayment.LivingPaymentSubHelper;
import app.train.TrainSubHelper;
import app.util.CommonUtils;

/**
 * MessageParseService
 */
public class MessageParseService extends SafetyJobIntentService {
    /**
     * MessageReceiver reads this into a local before enqueuing work.
     */
    public static final int defaultValue = 0;

    @Override
    protected void onHandleWork(Intent intent) {
        Bundle extras = IntentUtils.getExtras(intent, "MessageParseService");
        if (extras == null) {
            CalendarLog.logInfoDetail("MessageParseService", "extras is null!");
            return;
        }

        AwarenessFence fence = (AwarenessFence) CommonUtils.getParcelable(extras, "awareness_fence");
        if (fence == null) {
            return;
        }
        FenceEvent fenceEvent = fence.toFenceEvent();
        // The type is not used below, but a null type still drops the event.
        if (fenceEvent == null || fenceEvent.getType() == null || fenceEvent.getKey() == null) {
            CalendarLog.logInfoDetail("MessageParseService", "on fence call back but event is null");
            return;
        }
        String key = fenceEvent.getKey();
        // These fence keys differ from the group keys in MessageFenceManager; for example, hotel
        // events arrive as "key_house_calendar". Each of the living group's three helpers has its
        // own key here.
        switch (key) {
            case "key_flight_calendar":
                // Each case reports its own code before dispatching: 1 flight, 2 lend, 4 train, 5
                // house, 6 living payment, 7 broadband, 8 car.
                CalendarReporter.reportMessageFenceResult("1");
                FlightSubHelper.handleFenceEvent(this.getApplicationContext(), fenceEvent);
                break;
            case "key_train_calendar":
                CalendarReporter.reportMessageFenceResult("4");
                TrainSubHelper.handleFence(this.getApplicationContext(), fenceEvent);
                break;
            case "key_lend_calendar":
                CalendarReporter.reportMessageFenceResult("2");
                LendSubHelper.onFenceEvent(this.getApplicationContext(), fenceEvent);
                break;
            case "key_house_calendar":
                CalendarReporter.reportMessageFenceResult("5");
                HotelSubHelper.handleFenceEvent(this.getApplicationContext(), fenceEvent);
                break;
            case "key_livingPayment_calendar":
                CalendarReporter.reportMessageFenceResult("6");
                LivingPaymentSubHelper.onFenceEvent(this.getApplicationContext(), fenceEvent);
                break;
            case "key_broadband_calendar":
                CalendarReporter.reportMessageFenceResult("7");
                BroadbandSubHelper.onFenceEvent(this.getApplicationContext(), fenceEvent);
                break;
            case "key_car_calendar":
                CalendarReporter.reportMessageFenceResult("8");
                CarSubHelper.onFenceEvent(this.getApplicationContext(), fenceEvent);
                break;
            default:
                break;
        }
    }
}

/*
 * Converts express-delivery NLU output into calendar events. fillMessage writes labelled location
 * and code fields into the NluResult and always hands it to processData; neither registered notice
 * number has a cancel or update branch. buildEvent composes the title from those fields, while
 * getTitlePrefix uses the raw code, and no task is produced.
 */
package com.hihonor.calendar.message.nlp;

import android.text.TextUtils;

import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.message.teddy.NluResult;
import com.hihonor.calendar.task.common.db.entity.EntityTask;

public final class ExpressHelper extends BaseNlpHelper {

    private static volatile ExpressHelper instance;


    private ExpressHelper() {
        logTag = "ExpressHelper";
        category = "express";
        noticeFilter.put("05001", "EXPRESS_PICK_UP");
        noticeFilter.put("05002", "EXPRESS_SEND_PACKAGE");
    }

    /**
     * Lazily creates the single shared helper under the class lock; the volatile field lets later
     * callers skip the lock.
     */
    public static ExpressHelper getInstance() {
        if (instance == null) {
            synchronized (ExpressHelper.class) {
                if (instance == null) {
                    instance = new ExpressHelper();
                }
            }
        }
        return instance;
    }

    @Override
    public Class<?> getBeanClass() {
        return ExpressBean.class;
    }

    @Override
    protected Event buildEvent(NluResult result, String dataString) {
        Event event = new Event();
        event.title = result.getRemark();
        if (!TextUtils.isEmpty(result.getBusinessName())) {
            event.title += " " + result.getBusinessName();
        }
        // Uses the labelled reference code (for example "取件码:1234"), whereas getTitlePrefix
        // returns the unlabelled code held in pickupCode.
        if (!TextUtils.isEmpty(result.getReferenceCode())) {
            event.title += " " + result.getReferenceCode();
        }

        if (!TextUtils.isEmpty(result.getTips())) {
            event.title += " " + result.getTips();
        }
        event.startMillis = result.getDtStart();
        event.endMillis = result.getDtEnd();
        event.allDay = result.getAllDay();
        event.description = result.getSmsData() != null ? result.getSmsData().body : null;
        event.setMessage(dataString);
        return event;
    }

    @Override
    protected String getTitlePrefix(NluResult result) {
        return result.getPickupCode();
    }

    @Override
    protected EntityTask buildTask(NluResult result, String dataString) {
        return null;
    }

    @Override
    public void fillMessage(BaseNlpModelBean bean, NluResult result) {
        ExpressBean expressBean = (ExpressBean) bean;
        result.setBusinessName(!TextUtils.isEmpty(expressBean.getTitle()) ? expressBean.getTitle() : "");

        // The pick-up address beats the express platform, and each is stored with its own label so
        // the title shows which one was found.
        if (!TextUtils.isEmpty(expressBean.getPickUpAddress())) {
            result.setTips("取件位置:" + expressBean.getPickUpAddress());
        } else if (!TextUtils.isEmpty(expressBean.getExpressPlatform())) {
            result.setTips("快递平台:" + expressBean.getExpressPlatform());
        }

        // The pick-up code beats the send-package code, and both setters take the same source.
        // Pick-up code "1234" yields pickupCode "1234" and referenceCode "取件码:1234"; with neither
        // code, both fields keep their prior values.
        if (!TextUtils.isEmpty(expressBean.getPickUpCode())) {
            result.setPickupCode(expressBean.getPickUpCode());
            result.setReferenceCode("取件码:" + expressBean.getPickUpCode());
        } else if (!TextUtils.isEmpty(expressBean.getSendPackageCode())) {
            result.setPickupCode(expressBean.getSendPackageCode());
            result.setReferenceCode("寄件码:" + expressBean.getSendPackageCode());
        }

        result.setAllDay(false);
        result.setStartDateTime(expressBean.getStartDate(), expressBean.getStartTime());
        result.setDateTime(expressBean.getEndDate(), expressBean.getEndTime());
        // Both 05001 and 05002 reach processData.
        processData(result);
    }
}

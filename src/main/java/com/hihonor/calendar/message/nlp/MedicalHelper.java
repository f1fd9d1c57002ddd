/*
 * Converts medical appointment notices into NluResult fields and calendar Events, through a lazily
 * created BaseNlpHelper singleton. fillMessage chooses a location and an appointment number from
 * the bean and writes them into tips, reference code, pickup code and remark. It tries up to three
 * date pairs until one yields a non-zero start. It then sends the result down one of three paths:
 * a cancellation message, an update, or a new-data path, chosen by notice number. buildEvent
 * rebuilds the title from the remark, business name, reference code and title that fillMessage
 * set.
 */
package com.hihonor.calendar.message.nlp;

import android.text.TextUtils;

import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.message.teddy.NluResult;
import com.hihonor.calendar.task.common.db.entity.EntityTask;

public final class MedicalHelper extends BaseNlpHelper
{

    private static volatile MedicalHelper instance;

    private MedicalHelper() {
        logTag = "MedicalHelper";
        category = "medical";
        // The three registered codes match the branches in fillMessage: 1F003 is a cancellation,
        // 1F002 an update, and 1F001 new data.
        noticeFilter.put("1F001","MEDICAL_APPOINTMENTS_SUCCESS");
        noticeFilter.put("1F002","MEDICAL_TREATMENT_ADJUSTMENT_NOTICE");
        noticeFilter.put("1F003","MEDICAL_CANCELED_SUCCESS");
    }

    public static MedicalHelper getInstance() {
        // Double-checked locking on a volatile field keeps construction, including the
        // noticeFilter entries, to one run.
        if (instance == null) {
            synchronized (MedicalHelper.class) {
                if (instance == null) {
                    instance = new MedicalHelper();
                }
            }
        }
        return instance;
    }

    @Override
    public Class<?> getBeanClass() {
        return MedicalBean.class;
    }

    @Override
    protected String getTitlePrefix(final NluResult data) {
        // The prefix is tips, which holds the hospital name or, failing that, the detailed
        // address.
        return data.getTips();
    }

    @Override
    protected Event buildEvent(final NluResult data, final String message) {
        Event event = new Event();
        // The remark usually holds the labelled appointment number from fillMessage. The reference
        // code and title are then added after spaces when non-empty.
        event.title = data.getRemark();
        if (!TextUtils.isEmpty(data.getBusinessName())) {
            event.title = event.title + " " + data.getBusinessName();
        }
        if (!TextUtils.isEmpty(data.getReferenceCode())) {
            event.title = event.title + " " + data.getReferenceCode();
        }
        if (!TextUtils.isEmpty(data.getTitle())) {
            event.title = event.title + " " + data.getTitle();
        }
        event.startMillis = data.getDtStart();
        event.endMillis = data.getDtEnd();
        event.allDay = data.getAllDay();
        event.description = data.getSmsData() != null ? data.getSmsData().body : null;
        event.setMessage(message);
        return event;
    }

    @Override
    protected EntityTask buildTask(NluResult data, String message) {
        return null;
    }

    @Override
    public void fillMessage(BaseNlpModelBean bean, NluResult nluResult) {
        MedicalBean data = (MedicalBean) bean;
        nluResult.setTitle(TextUtils.isEmpty(data.getTitle())?"":data.getTitle());
        // The hospital name takes priority. The address is used only when there is no name, and
        // its reference code gets a label prefix while the hospital name is stored bare.
        if(!TextUtils.isEmpty(data.getHospitalName())) {
            nluResult.setTips(data.getHospitalName());
            nluResult.setReferenceCode(data.getHospitalName());
        }else if(!TextUtils.isEmpty(data.getDetailedAddress())) {
            nluResult.setTips(data.getDetailedAddress());
            nluResult.setReferenceCode("地址:"+data.getDetailedAddress());
        }
        if(!TextUtils.isEmpty(data.getMedicalNo())) {
            // The number is stored twice: raw as the pickup code and labelled as the remark, which
            // becomes the start of the event title.
            nluResult.setPickupCode(data.getMedicalNo());
            nluResult.setRemark("预约号:"+data.getMedicalNo());
        }
        nluResult.setAllDay(false);
        // The medical date pair is tried first. Each later pair overwrites both start and end only
        // if the start is still 0.
        nluResult.setStartDateTime(data.getMedialStartDate(),data.getMedialStartTime());
        nluResult.setDateTime(data.getMedialEndDate(),data.getMedialEndTime());
        // A start still at 0 means no medical start was set, so the wait date pair is tried next.
        if(nluResult.getDtStart()==0){
            nluResult.setStartDateTime(data.getWaitStartDate(),data.getWaitStartTime());
            nluResult.setDateTime(data.getWaitEndDate(),data.getWaitEndTime());
        }
        // As a last fallback, the pickup date pair is used. If it also gives 0, the start stays 0.
        if(nluResult.getDtStart()==0){
            nluResult.setStartDateTime(data.getPickUpStartDate(),data.getPickUpStartTime());
            nluResult.setDateTime(data.getPickUpEndDate(),data.getPickUpEndTime());
        }
        // 1F003 goes to processMessage with a fixed status string and 1F002 to processUpdateData.
        // Every other code, including unregistered ones, goes to processData.
        if(TextUtils.equals("1F003",nluResult.getNoticeNo())) {
            processMessage(nluResult, "已取消");
        } else if(TextUtils.equals("1F002",nluResult.getNoticeNo())){
            processUpdateData(nluResult);
        }else {
            processData(nluResult);
        }
    }
}

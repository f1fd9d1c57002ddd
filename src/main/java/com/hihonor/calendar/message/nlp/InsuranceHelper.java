/*
 * Turns insurance NLU output into calendar events and also into to-do tasks; unlike the other
 * helpers here, its buildTask returns an object. fillMessage merges the title and insurance type
 * into the business name and stores the company and policy number in both plain and labelled form.
 * It then sets the timing and routes to processData or processMessage by isCreateNo(). buildEvent
 * and buildTask read back the labelled fields, while getTitlePrefix uses the plain ones.
 */
package com.hihonor.calendar.message.nlp;

import android.text.TextUtils;

import com.android.calendar.AppContext;
import com.hihonor.calendar.editevent.HtmlEditorUtils;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.message.teddy.NluResult;
import com.hihonor.calendar.task.common.db.entity.EntityTask;

public final class InsuranceHelper extends BaseNlpHelper {

    private static volatile InsuranceHelper instance;

    private InsuranceHelper() {
        logTag = "InsuranceHelper";
        category = "insurance";
        noticeFilter.put("29001", "SUCCESSFULLY_INSURED");
        noticeFilter.put("29002", "INSURANCE_PAYMENT_SUCCESSFUL");
        noticeFilter.put("29003", "INSURANCE_PAYMENT_REMINDER");
        noticeFilter.put("29004", "INSURANCE_EXPIRATION_REMINDER");
    }

    /**
     * Double-checked lazy creation of the shared helper; the volatile field keeps lock-free
     * readers from seeing a half-built object.
     */
    public static InsuranceHelper getInstance() {
        if (instance == null) {
            synchronized (InsuranceHelper.class) {
                if (instance == null) {
                    instance = new InsuranceHelper();
                }
            }
        }
        return instance;
    }

    @Override
    public Class<?> getBeanClass() {
        return InsuranceBean.class;
    }

    @Override
    protected Event buildEvent(NluResult result, String dataString) {
        Event event = new Event();
        event.title = result.getRemark();
        if (!TextUtils.isEmpty(result.getBusinessName())) {
            event.title += " " + result.getBusinessName();
        }
        if (!TextUtils.isEmpty(result.getTitle())) {
            event.title += " " + result.getTitle();
        }
        if (!TextUtils.isEmpty(result.getReferenceCode())) {
            event.title += " " + result.getReferenceCode();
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
        // The prefix prefers the company (tips), then the raw policy number (pickupCode), else "";
        // with no company and policy "P1", the prefix is "P1".
        return !TextUtils.isEmpty(result.getTips()) ? result.getTips() : !TextUtils.isEmpty(result.getPickupCode())
                ? result.getPickupCode() : "";
    }

    @Override
    protected EntityTask buildTask(NluResult result, String dataString) {
        EntityTask task = new EntityTask();
        task.title = result.getRemark();
        // fillMessage stores "" for an empty business name, and every string contains "", so an
        // empty name is never appended; a name already present in the remark is not repeated
        // either.
        if (!task.title.contains(result.getBusinessName())) {
            task.title = task.title + " " + result.getBusinessName();
        }
        if (!TextUtils.isEmpty(result.getTitle())) {
            task.title = task.title + " " + result.getTitle();
        }
        if (!TextUtils.isEmpty(result.getReferenceCode())) {
            task.title += " " + result.getReferenceCode();
        }
        // The due date is the start while the start is still in the future, otherwise the end, so
        // a policy whose start has passed is due at its end time.
        if (result.getDtStart() > System.currentTimeMillis()) {
            task.dueDate = result.getDtStart();
        } else {
            task.dueDate = result.getDtEnd();
        }
        task.isAllDay = result.getAllDay();
        task.message = dataString;
        task.reminderType = 1;
        // Body and HTML content are filled only when the SMS body is non-empty; otherwise these
        // fields are not assigned here.
        if (result.getSmsData() != null && !TextUtils.isEmpty(result.getSmsData().body)) {
            task.body = result.getSmsData().body;
            task.htmlContent = HtmlEditorUtils.getHtmlData(AppContext.getAppContext(),
                    1, result.getSmsData().body);
        }
        return task;
    }

    @Override
    public void fillMessage(BaseNlpModelBean bean, NluResult result) {
        InsuranceBean insuranceBean = (InsuranceBean) bean;
        result.setBusinessName(!TextUtils.isEmpty(insuranceBean.getTitle()) ? insuranceBean.getTitle() : "");
        // The type is appended to the title with a space, or used alone: title "T" and type "L"
        // give "T L", and an empty title gives "L".
        if (!TextUtils.isEmpty(insuranceBean.getTypeOfInsurance())) {
            result.setBusinessName(!TextUtils.isEmpty(result.getBusinessName()) ? result.getBusinessName() + " "
                    + insuranceBean.getTypeOfInsurance() : insuranceBean.getTypeOfInsurance());
        }

        if (!TextUtils.isEmpty(insuranceBean.getInsuranceCompany())) {
            result.setTips(insuranceBean.getInsuranceCompany());
            result.setTitle("保险公司:" + insuranceBean.getInsuranceCompany());
        }

        if (!TextUtils.isEmpty(insuranceBean.getPolicyNumber())) {
            result.setPickupCode(insuranceBean.getPolicyNumber());
            result.setReferenceCode("保单号:" + insuranceBean.getPolicyNumber());
        }

        result.setAllDay(false);
        result.setStartDateTime(insuranceBean.getStartDate(), insuranceBean.getStartTime());
        result.setDateTime(insuranceBean.getEndDate(), insuranceBean.getEndTime());

        // When isCreateNo() is false, the result goes to processMessage with the "已缴费" status text
        // instead of creating an event.
        if (insuranceBean.isCreateNo()) {
            processData(result);
        } else {
            processMessage(result, "已缴费");
        }
    }
}

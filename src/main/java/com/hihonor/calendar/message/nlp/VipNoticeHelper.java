/*
 * Turns membership notices about renewals and benefits into calendar events or tasks. fillMessage
 * copies the title, product, purchase platform and start and end from a VipBean into the
 * NluResult, then chooses a base-class path from the bean's create flag and notice number.
 * buildEvent places the product, held in tips, into the event title. buildTask instead uses the
 * result title, which also carries the platform. The constructor registers five notice numbers,
 * and getInstance returns one shared instance.
 */
package com.hihonor.calendar.message.nlp;

import android.text.TextUtils;

import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.editevent.HtmlEditorUtils;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.message.teddy.NluResult;
import com.hihonor.calendar.task.common.db.entity.EntityTask;

public final class VipNoticeHelper extends BaseNlpHelper {

    /**
     * Volatile so the unsynchronized read in getInstance sees a fully built helper.
     */
    private static volatile VipNoticeHelper instance;

    private VipNoticeHelper() {
        logTag = "VipHelper";
        category = "vip";
        noticeFilter.put("2C002", "AUTO_RENEWAL_REMINDER");
        noticeFilter.put("2C003", "AUTO_RENEWAL_SUCCESSFUL");
        noticeFilter.put("2C005", "DISABLE_AUTO_RENEWAL");
        noticeFilter.put("2C007", "BENEFIT_EXPIRATION_REMINDER");
        noticeFilter.put("2C008", "BENEFIT_CANCELLATION_REMINDER");
    }

    public static VipNoticeHelper getInstance() {
        if (instance == null) {
            synchronized (VipNoticeHelper.class) {
                if (instance == null) {
                    instance = new VipNoticeHelper();
                }
            }
        }
        return instance;
    }

    @Override
    protected final Event buildEvent(NluResult nluResult, String message) {
        Event event = new Event();
        event.title = nluResult.getRemark();
        if (!TextUtils.isEmpty(nluResult.getBusinessName())) {
            event.title = event.title + " " + nluResult.getBusinessName();
        }
        if (!TextUtils.isEmpty(nluResult.getPickupCode())) {
            event.title = event.title + " " + nluResult.getPickupCode();
        }
        if (!TextUtils.isEmpty(nluResult.getTips())) {
            event.title = event.title + " " + nluResult.getTips();
        }
        event.startMillis = nluResult.getDtStart();
        event.endMillis = nluResult.getDtEnd();
        event.allDay = nluResult.getAllDay();
        event.description = nluResult.getSmsData() != null ? nluResult.getSmsData().body : null;
        event.setMessage(message);
        return event;
    }

    @Override
    protected final String getTitlePrefix(NluResult nluResult) {
        // The prefix is the tips value, which fillMessage sets to the product name when there is
        // one.
        return nluResult.getTips();
    }

    @Override
    public final Class<?> getBeanClass() {
        return VipBean.class;
    }

    @Override
    protected final EntityTask buildTask(NluResult nluResult, String message) {
        EntityTask task = new EntityTask();
        task.title = nluResult.getRemark();
        // The business name is added only if the remark does not already contain it.
        if (!task.title.contains(nluResult.getBusinessName())) {
            task.title = task.title + " " + nluResult.getBusinessName();
        }
        if (!TextUtils.isEmpty(nluResult.getPickupCode())) {
            task.title = task.title + " " + nluResult.getPickupCode();
        }
        // Unlike buildEvent, the task title ends with the result title, so it includes the
        // platform label as well as the product.
        if (!TextUtils.isEmpty(nluResult.getTitle())) {
            task.title = task.title + " " + nluResult.getTitle();
        }

        // A future start becomes the due date; otherwise the end time is used.
        if (nluResult.getDtStart() > System.currentTimeMillis()) {
            task.dueDate = nluResult.getDtStart();
        } else {
            task.dueDate = nluResult.getDtEnd();
        }
        task.isAllDay = nluResult.getAllDay();
        task.reminderType = 1;
        task.message = message;
        if (nluResult.getSmsData() != null && !TextUtils.isEmpty(nluResult.getSmsData().body)) {
            task.body = nluResult.getSmsData().body;
            task.htmlContent = HtmlEditorUtils.getHtmlData(CalendarUtils.getAppContext(),
                1, nluResult.getSmsData().body);
        }
        return task;
    }

    @Override
    public final void fillMessage(BaseNlpModelBean baseBean, NluResult result) {
        VipBean bean = (VipBean) baseBean;
        result.setBusinessName(!TextUtils.isEmpty(bean.getTitle()) ? bean.getTitle() : "");
        // The product goes into both tips and title: tips feeds the event title and prefix, and
        // title feeds the task title.
        if (!TextUtils.isEmpty(bean.getProduct())) {
            result.setTips(bean.getProduct());
            result.setTitle(bean.getProduct());
        }
        // The platform is appended to the title after a fixed label. Product M with platform Q
        // gives "M 平台:Q". With no product, the title begins with a space followed by the label.
        if (!TextUtils.isEmpty(bean.getPurchasePlatform())) {
            result.setTitle(!TextUtils.isEmpty(result.getTitle()) ? result.getTitle() + " 平台:" + bean.getPurchasePlatform()
                    : " 平台:" + bean.getPurchasePlatform());
        }

        result.setAllDay(false);
        result.setStartDateTime(bean.getStartDate(), bean.getStartTime());
        result.setDateTime(bean.getEndDate(), bean.getEndTime());

        // A bean flagged by isCreateNo always goes to processData. Otherwise 2C003, 2C008 and
        // 2C005 each go to processMessage with their own fixed status text. 2C002 and 2C007
        // without the flag match no branch, so nothing is passed on.
        if (bean.isCreateNo()) {
            processData(result);
        } else if (TextUtils.equals(bean.getNoticeNo(), "2C003")) {
            processMessage(result, "已缴费");
        } else if (TextUtils.equals(bean.getNoticeNo(), "2C008")) {
            processMessage(result, "已取消");
        } else if (TextUtils.equals(bean.getNoticeNo(), "2C005")) {
            processMessage(result, "已关闭");
        }
    }
}

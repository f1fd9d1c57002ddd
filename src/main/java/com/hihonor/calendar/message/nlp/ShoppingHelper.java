/*
 * Converts shopping notices into NluResult fields, and then into either a calendar Event or an
 * EntityTask, through a lazily created BaseNlpHelper singleton. fillMessage stores the buying
 * platform, or failing that the product, as tips, takes the start from the purchase date and time,
 * clears the end pair by passing nulls, and always calls processData. The constructor registers no
 * notice numbers, so there is no cancellation or update branch here. buildEvent and buildTask both
 * build titles from the remark, business name, pickup code and tips. buildTask chooses its due
 * date by comparing the start with the current time.
 */
package com.hihonor.calendar.message.nlp;

import android.text.TextUtils;

import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.editevent.HtmlEditorUtils;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.message.teddy.NluResult;
import com.hihonor.calendar.task.common.db.entity.EntityTask;

public final class ShoppingHelper extends BaseNlpHelper {

    private static volatile ShoppingHelper instance;

    /**
     * Unlike most sibling helpers, this constructor adds nothing to noticeFilter.
     */
    private ShoppingHelper() {
        logTag = "ShoppingHelper";
        category = "shopping";
    }

    public static ShoppingHelper getInstance() {
        // Double-checked locking on a volatile field, so racing first callers share one helper.
        if (instance == null) {
            synchronized (ShoppingHelper.class) {
                if (instance == null) {
                    instance = new ShoppingHelper();
                }
            }
        }
        return instance;
    }

    @Override
    public Class<?> getBeanClass() {
        return ShoppingBean.class;
    }

    @Override
    protected String getTitlePrefix(final NluResult data) {
        // Returns null, so this helper gives no title prefix.
        return null;
    }

    @Override
    protected Event buildEvent(final NluResult data, final String message) {
        Event event = new Event();
        // The remark is followed by each non-empty business name, pickup code and tips value, each
        // after a space. For example, "R" with tips "P" and nothing else gives "R P".
        event.title = data.getRemark();
        if (!TextUtils.isEmpty(data.getBusinessName())) {
            event.title = event.title + " " + data.getBusinessName();
        }
        if (!TextUtils.isEmpty(data.getPickupCode())) {
            event.title = event.title + " " + data.getPickupCode();
        }
        if (!TextUtils.isEmpty(data.getTips())) {
            event.title = event.title + " " + data.getTips();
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
        EntityTask task = new EntityTask();
        task.title = data.getRemark();
        // The business name is added only if the remark does not already contain it.
        if (!task.title.contains(data.getBusinessName())) {
            task.title = task.title + " " + data.getBusinessName();
        }
        if (!TextUtils.isEmpty(data.getPickupCode())) {
            task.title = task.title + " " + data.getPickupCode();
        }
        if (!TextUtils.isEmpty(data.getTips())) {
            task.title = task.title + " " + data.getTips();
        }
        // The due date is the start when the start is later than now, otherwise the end. Because
        // fillMessage passes a null end pair, the end value here depends on what setDateTime did
        // with nulls.
        if(data.getDtStart()>System.currentTimeMillis()) {
            task.dueDate = data.getDtStart();
        }else {
            task.dueDate = data.getDtEnd();
        }
        task.isAllDay = data.getAllDay();
        // Reminder type is fixed at 1 for every shopping task.
        task.reminderType = 1;
        task.message = message;
        // The body and HTML content are filled only when the SMS body is non-empty, with the HTML
        // generated by HtmlEditorUtils from that body.
        if(data.getSmsData()!=null && !TextUtils.isEmpty(data.getSmsData().body)) {
            task.body = data.getSmsData().body;
            task.htmlContent = HtmlEditorUtils.getHtmlData(CalendarUtils.getAppContext(), 1, data.getSmsData().body);
        }
        return task;
    }

    @Override
    public void fillMessage(BaseNlpModelBean bean, NluResult nluResult) {
        ShoppingBean data = (ShoppingBean) bean;
        nluResult.setTitle(TextUtils.isEmpty(data.getTitle())?"":data.getTitle());
        // The platform takes priority. The product name is used only when no platform is given,
        // and if both are empty, tips is left unchanged.
        if(!TextUtils.isEmpty(data.getBuyPlatform())) {
            nluResult.setTips(data.getBuyPlatform());
        }else if(!TextUtils.isEmpty(data.getProduct())){
            nluResult.setTips(data.getProduct());
        }
        nluResult.setAllDay(false);
        // The start comes from the purchase date and time. The end pair is passed as two nulls, so
        // no end date or time comes from the bean.
        nluResult.setStartDateTime(data.getBuyDate(),data.getBuyTime());
        nluResult.setDateTime(null,null);
        // processData is called for every shopping notice, whatever its notice number.
        processData(nluResult);
    }
}

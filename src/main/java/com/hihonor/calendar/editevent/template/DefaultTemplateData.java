/*
 * Builds the default template for event editing: the constructor sets the localized name, both
 * icons and TEMPLATE_ID_DEFAULT, then picks one of two item-list builders by
 * CalendarHelper2.isInChina(). The China builder numbers sort ids with a running counter and may
 * put one extra item first for Chinese locales, while the overseas builder writes fixed sort ids.
 * The collapsible ids go into supportCollapsedList before the filled list is stored with
 * setItemStatus.
 */
package com.hihonor.calendar.editevent.template;

import android.content.Context;

import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;

import java.util.ArrayList;

public class DefaultTemplateData extends TemplateData {
    public DefaultTemplateData(Context context) {
        super();
        name = context.getString(R.string.default_subhead);
        unSelectDrawable = androidx.core.content.ContextCompat.getDrawable(context,
                R.drawable.icsvg_public_calendar_regular);
        selectDrawable = androidx.core.content.ContextCompat.getDrawable(context,
                R.drawable.icsvg_public_calendar_filled);
        setId(TEMPLATE_ID_DEFAULT);
        ArrayList<ItemElement> itemListData = new ArrayList<>();

        // Both builders append to the same list created above, and this is the only place it gets
        // filled.
        if (CalendarHelper2.isInChina()) {
            addItemForChinaVersion(itemListData, context);
        } else {
            addItemForOverseaVersion(itemListData);
        }

        // These six ids are added for both regions; 11 appears only in the China item list, not
        // the overseas one.
        supportCollapsedList.add(Integer.valueOf(12));
        supportCollapsedList.add(Integer.valueOf(1));
        supportCollapsedList.add(Integer.valueOf(7));
        supportCollapsedList.add(Integer.valueOf(9));
        supportCollapsedList.add(Integer.valueOf(11));
        supportCollapsedList.add(Integer.valueOf(13));
        setItemStatus(itemListData);
    }

    /**
     * A pre-incremented counter keeps the sort ids consecutive whether or not item 25 comes first:
     * with a Chinese locale, 25 gets 1, 0 gets 2 and 13 ends at 17; otherwise 0 gets 1 and 13 ends
     * at 16.
     */
    private void addItemForChinaVersion(ArrayList<ItemElement> itemListData, Context context) {
        boolean isChinese = CalendarUtils.isChineseLocale(context);
        int orderNumber = 0;

        if (isChinese) {
            itemListData.add(new ItemElement(25, 1, ++orderNumber));
        }

        itemListData.add(new ItemElement(0, 1, ++orderNumber));
        itemListData.add(new ItemElement(3, 1, ++orderNumber));
        itemListData.add(new ItemElement(5, 1, ++orderNumber));
        itemListData.add(new ItemElement(6, 1, ++orderNumber));
        itemListData.add(new ItemElement(23, 3, ++orderNumber));
        itemListData.add(new ItemElement(8, 1, ++orderNumber));
        itemListData.add(new ItemElement(10, 3, ++orderNumber));
        itemListData.add(new ItemElement(14, 3, ++orderNumber));
        itemListData.add(new ItemElement(15, 3, ++orderNumber));
        itemListData.add(new ItemElement(26, 1, ++orderNumber));
        itemListData.add(new ItemElement(12, 3, ++orderNumber));
        itemListData.add(new ItemElement(1, 3, ++orderNumber));
        itemListData.add(new ItemElement(7, 3, ++orderNumber));
        itemListData.add(new ItemElement(9, 3, ++orderNumber));
        itemListData.add(new ItemElement(11, 3, ++orderNumber));
        itemListData.add(new ItemElement(13, 3, ++orderNumber));
    }

    /**
     * Same order as the China list but without items 25 and 11, so the sort ids are written out as
     * 1 to 15 and item 13 lands on 15.
     */
    private void addItemForOverseaVersion(ArrayList<ItemElement> itemListData) {
        itemListData.add(new ItemElement(0, 1, 1));
        itemListData.add(new ItemElement(3, 1, 2));
        itemListData.add(new ItemElement(5, 1, 3));
        itemListData.add(new ItemElement(6, 1, 4));
        itemListData.add(new ItemElement(23, 3, 5));
        itemListData.add(new ItemElement(8, 1, 6));
        itemListData.add(new ItemElement(10, 3, 7));
        itemListData.add(new ItemElement(14, 3, 8));
        itemListData.add(new ItemElement(15, 3, 9));
        itemListData.add(new ItemElement(26, 1, 10));
        itemListData.add(new ItemElement(12, 3, 11));
        itemListData.add(new ItemElement(1, 3, 12));
        itemListData.add(new ItemElement(7, 3, 13));
        itemListData.add(new ItemElement(9, 3, 14));
        itemListData.add(new ItemElement(13, 3, 15));
    }
}

/*
 * Builds the birthday template for event editing: the constructor loads the localized name and
 * both icons from the Context, builds an item list whose last entries depend on
 * CalendarHelper2.isInChina(), stores it with setItemStatus, and then adds ids to the inherited
 * supportCollapsedList.
 */
package com.hihonor.calendar.editevent.template;

import android.content.Context;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;

import java.util.ArrayList;

public class BirthdayTemplateData extends TemplateData {
    public BirthdayTemplateData(Context context) {
        super();
        setId(1);
        name = context.getString(R.string.birthday_event);
        unSelectDrawable = androidx.core.content.ContextCompat.getDrawable(context,
                R.drawable.hncalendar_birthday);
        selectDrawable = androidx.core.content.ContextCompat.getDrawable(context,
                R.drawable.icsvg_hncalendar_birthday_filled);

        // Each ItemElement is (item id, status, sort id); the sort ids here run 1, 2, 3, 5, 6,
        // skipping 4, and the region branch continues from 7.
        ArrayList<ItemElement> itemListData = new ArrayList<>();
        itemListData.add(new ItemElement(0, 1, 1));
        itemListData.add(new ItemElement(4, 1, 2));
        itemListData.add(new ItemElement(6, 4, 3));
        itemListData.add(new ItemElement(8, 1, 5));
        itemListData.add(new ItemElement(26, 1, 6));
        // In China, item 11 goes between 9 and 13, so 13 sorts ninth; elsewhere 13 takes sort id
        // 8.
        if (CalendarHelper2.isInChina()) {
            itemListData.add(new ItemElement(9, 3, 7));
            itemListData.add(new ItemElement(11, 3, 8));
            itemListData.add(new ItemElement(13, 3, 9));
        } else {
            itemListData.add(new ItemElement(9, 3, 7));
            itemListData.add(new ItemElement(13, 3, 8));
        }

        setItemStatus(itemListData);

        // The same three ids are added whichever region branch ran above.
        supportCollapsedList.add(Integer.valueOf(11));
        supportCollapsedList.add(Integer.valueOf(9));
        supportCollapsedList.add(Integer.valueOf(13));
    }
}

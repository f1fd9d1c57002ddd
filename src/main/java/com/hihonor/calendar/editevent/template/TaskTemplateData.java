/*
 * Builds the to-do template with TEMPLATE_ID_TODO: the constructor loads the localized name and
 * to-do icons, builds the item list, registers the collapsible ids in supportCollapsedList, and
 * only then stores the list with setItemStatus.
 */
package com.hihonor.calendar.editevent.template;

import android.content.Context;

import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;

import java.util.ArrayList;

public class TaskTemplateData extends TemplateData {
    public TaskTemplateData(Context context) {
        super();
        setId(TEMPLATE_ID_TODO);
        name = context.getString(R.string.drawer_items_task);
        unSelectDrawable = androidx.core.content.ContextCompat.getDrawable(context,
                R.drawable.icsvg_public_todo_regular);
        selectDrawable = androidx.core.content.ContextCompat.getDrawable(context,
                R.drawable.icsvg_public_todo_filled);
        ArrayList<ItemElement> itemListData = new ArrayList<>();
        itemListData.add(new ItemElement(16, 1, 1));
        itemListData.add(new ItemElement(19, 1, 2));
        itemListData.add(new ItemElement(6, 1, 3));
        itemListData.add(new ItemElement(8, 1, 4));
        itemListData.add(new ItemElement(26, 1, 5));
        itemListData.add(new ItemElement(17, 3, 6));
        itemListData.add(new ItemElement(12, 3, 7));
        // Item 22 is added only when both CalendarHelper2.isInChina() and
        // HnUtils.isExitAwareness(context) return true; it takes sort id 8 and pushes 13 to 9, and
        // otherwise 13 takes 8.
        if (CalendarHelper2.isInChina() && HnUtils.isExitAwareness(context)) {
            itemListData.add(new ItemElement(22, 3, 8));
            itemListData.add(new ItemElement(13, 3, 9));
        } else {
            itemListData.add(new ItemElement(13, 3, 8));
        }

        // All four ids are registered whichever branch ran above, including 22.
        supportCollapsedList.add(Integer.valueOf(17));
        supportCollapsedList.add(Integer.valueOf(12));
        supportCollapsedList.add(Integer.valueOf(22));
        supportCollapsedList.add(Integer.valueOf(13));
        setItemStatus(itemListData);
    }
}

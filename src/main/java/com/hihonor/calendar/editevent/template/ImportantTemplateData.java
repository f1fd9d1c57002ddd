/*
 * Builds the important-day template with TEMPLATE_ID_IMPORTANT: the constructor loads the
 * localized name and the star icons, builds an item list whose tail depends on
 * CalendarHelper2.isInChina(), stores it with setItemStatus, and then adds the collapsible ids to
 * supportCollapsedList.
 */
package com.hihonor.calendar.editevent.template;

import android.content.Context;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;

import java.util.ArrayList;

public class ImportantTemplateData extends TemplateData {
    public ImportantTemplateData(Context context) {
        super();
        setId(TEMPLATE_ID_IMPORTANT);
        name = context.getString(R.string.important_day);
        unSelectDrawable = androidx.core.content.ContextCompat.getDrawable(context,
                R.drawable.icsvg_public_star_regular);
        selectDrawable = androidx.core.content.ContextCompat.getDrawable(context,
                R.drawable.icsvg_public_star_filled);

        ArrayList<ItemElement> itemListData = new ArrayList<>();
        // This list starts with items 0 and 1, so sort ids 1 to 6 are consecutive before the
        // region branch begins.
        itemListData.add(new ItemElement(0, 1, 1));
        itemListData.add(new ItemElement(1, 1, 2));
        itemListData.add(new ItemElement(4, 1, 3));
        itemListData.add(new ItemElement(6, 1, 4));
        itemListData.add(new ItemElement(8, 1, 5));
        itemListData.add(new ItemElement(26, 1, 6));
        // The China branch keeps 9, 11 and 13 at sort ids 7 to 9; elsewhere 11 is dropped and 13
        // moves up to 8.
        if (CalendarHelper2.isInChina()) {
            itemListData.add(new ItemElement(9, 3, 7));
            itemListData.add(new ItemElement(11, 3, 8));
            itemListData.add(new ItemElement(13, 3, 9));
        } else {
            itemListData.add(new ItemElement(9, 3, 7));
            itemListData.add(new ItemElement(13, 3, 8));
        }

        setItemStatus(itemListData);

        supportCollapsedList.add(Integer.valueOf(11));
        supportCollapsedList.add(Integer.valueOf(9));
        supportCollapsedList.add(Integer.valueOf(13));
    }
}

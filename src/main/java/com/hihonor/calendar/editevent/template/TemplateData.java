/*
 * Describes one event-editing template: an id, a display name, selected and unselected icons, a
 * list of ItemElement entries, and the ids that may be collapsed. Subclasses fill these in their
 * constructors through setId, the protected fields and setItemStatus. Parcelling carries only the
 * id, the name and the item list, in that order, so a copy rebuilt through CREATOR has null icons
 * and an empty supportCollapsedList.
 */
package com.hihonor.calendar.editevent.template;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TemplateData implements Parcelable {
    public static final int TEMPLATE_ID_DEFAULT = 0;

    public static final int TEMPLATE_ID_IMPORTANT = 1;

    public static final int TEMPLATE_ID_BIRTHDAY = 2;

    public static final int TEMPLATE_ID_TODO = 3;

    public static final int TEMPLATE_ID_STUDY_WORK = 4;

    public static final int ACCOUNT_ITEM_SORT_ID = 9;

    public static final Creator<TemplateData> CREATOR = new Creator<TemplateData>() {
        @Override
        public TemplateData createFromParcel(Parcel in) {
            return new TemplateData(in);
        }

        @Override
        public TemplateData[] newArray(int size) {
            return new TemplateData[size];
        }
    };

    protected String name;

    protected Drawable unSelectDrawable;

    protected Drawable selectDrawable;

    /**
     * Public and mutable; subclass constructors append item ids to it, and it is not written to
     * the parcel.
     */
    public ArrayList<Integer> supportCollapsedList = new ArrayList<>();

    private int id;
    private ArrayList<ItemElement> itemStatus;

    public TemplateData() {
        super();
    }

    /**
     * Reads in the exact order writeToParcel writes: the int id, the string name, then the typed
     * ItemElement list; changing one side alone would misread the parcel.
     */
    protected TemplateData(Parcel in) {
        id = in.readInt();
        name = in.readString();
        itemStatus = in.createTypedArrayList(ItemElement.CREATOR);
    }

    /**
     * These checks compare only the given int with a constant and never look at an instance's id.
     */
    public static boolean isBirthTemplate(int id) {
        return id == TEMPLATE_ID_BIRTHDAY;
    }

    public static boolean isDefaultTemplate(int id) {
        return id == TEMPLATE_ID_DEFAULT;
    }

    public static boolean isImportantTemplate(int id) {
        return id == TEMPLATE_ID_IMPORTANT;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the stored list itself, so changes a caller makes show up in this template.
     */
    public ArrayList<ItemElement> getItemStatus() {
        return itemStatus;
    }

    public String getName() {
        return name;
    }

    public Drawable getSelectDrawable() {
        return selectDrawable;
    }

    public Drawable getUnselectDrawable() {
        return unSelectDrawable;
    }

    public void setId(int value) {
        id = value;
    }

    public void setItemStatus(ArrayList<ItemElement> value) {
        itemStatus = value;
    }

    public void setName(String value) {
        name = value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeTypedList(itemStatus);
    }

    /**
     * One row of a template: itemId names the item, itemStatus holds its status code and sortId
     * its position; the three-argument constructor sets menuSortId to 0.
     */
    public static class ItemElement implements Parcelable {
        public static final Creator<ItemElement> CREATOR = new Creator<ItemElement>() {
            @Override
            public ItemElement createFromParcel(Parcel in) {
                return new ItemElement(in);
            }

            @Override
            public ItemElement[] newArray(int size) {
                return new ItemElement[size];
            }
        };

        public int itemId;

        public int itemStatus;

        public int sortId;

        public int menuSortId;

        public ItemElement(int itemid, int status, int orderId) {
            this(itemid, status, orderId, 0);
        }

        public ItemElement(int itemid, int status, int orderId, int menuOrderId) {
            itemId = itemid;
            itemStatus = status;
            sortId = orderId;
            menuSortId = menuOrderId;
        }

        /**
         * menuSortId is neither read nor written here, so an element rebuilt from a parcel has
         * menuSortId 0 whatever the sender held.
         */
        protected ItemElement(Parcel in) {
            itemId = in.readInt();
            itemStatus = in.readInt();
            sortId = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(itemId);
            dest.writeInt(itemStatus);
            dest.writeInt(sortId);
        }
    }
}

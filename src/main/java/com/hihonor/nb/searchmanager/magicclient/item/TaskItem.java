package com.hihonor.nb.searchmanager.magicclient.item;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Parcelable holder for a list of task ids and an int operator code.
 */
public class TaskItem implements Parcelable {
    /**
     * Define {@code CREATOR} variable for parcelable
     */
    public static final Creator<TaskItem> CREATOR = new Creator<TaskItem>() {
        @Override
        public TaskItem createFromParcel(Parcel parcel) {
            return new TaskItem(parcel);
        }

        @Override
        public TaskItem[] newArray(int size) {
            return new TaskItem[size];
        }
    };

    private final int operator;
    private final List<String> ids;

    /**
     * Constructor for creating a TaskItem instance.
     * <p>
     * This constructor initializes the `ids` list and the `operator` value.
     * @param ids A list of task IDs to be managed.
     * @param operator The operation to be performed on the tasks.
     */
    public TaskItem(List<String> ids, int operator) {
        // The list is kept by reference, so later changes made by the caller show through getIds.
        this.ids = ids;
        this.operator = operator;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Retrieves the list of task IDs associated with this TaskItem.
     * <p>
     * This method returns the list of task IDs that were provided during the construction of the TaskItem instance.
     *
     * @return A list of task IDs.
     */
    public List<String> getIds() {
        return ids;
    }

    /**
     * Retrieves the operation associated with this TaskItem.
     *
     * @return The operation as an integer value.
     */
    public int getOperator() {
        return operator;
    }


    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The ids are written before the operator. The Parcel constructor reads them in the same
        // order, so both must change together.
        parcel.writeStringList(ids);
        parcel.writeInt(operator);
    }

    /**
     * Constructs a new TaskItem instance from a Parcel.
     * <p>
     * This constructor is used by the `CREATOR` to create a new `TaskItem` instance from a Parcel.
     * It reads the list of task IDs and the operation from the Parcel and initializes the instance.
     * @param in The Parcel from which to read the task IDs and operation.
     */
    protected TaskItem(Parcel in) {
        // A null list written by writeStringList comes back as null, not as an empty list.
        this.ids = in.createStringArrayList();
        operator = in.readInt();
    }
}

package com.hihonor.calendar.birthday;

import android.text.TextUtils;

public class ContactsBirthdayEntity {
    int calendarType;
    int birthdayType;
    int eventType; // 10 for birthday event, 11 for lunar birthday
    String uuid;
    String birthDate; // birthday date like 2020-02-02
    String accountType; // raw contact accountType
    long rawContactId; // raw contact _id
    long dataId; // raw contact Data._ID
    String displayName; // contact name
    String accountName; // rawcontact account name
    long birthDateTimeStamp; // birthday in mills

    public ContactsBirthdayEntity() {
    }

    /**
     * Two entities match when all contact and account fields are equal and either the date string
     * or the timestamp agrees. A null argument never matches.
     */
    public boolean isSameEntity(ContactsBirthdayEntity entity) {
        if (entity == null) {
            return false;
        }
        return this.rawContactId == entity.rawContactId && this.dataId == entity.dataId && this.eventType == entity.eventType
                && TextUtils.equals(this.accountType, entity.accountType) && TextUtils.equals(this.accountName, entity.accountName)
                && TextUtils.equals(this.displayName, entity.displayName) && (TextUtils.equals(this.birthDate, entity.birthDate)
                || this.birthDateTimeStamp == entity.birthDateTimeStamp);
    }

    /**
     * Null fields appear as "null" in the key.
     */
    public String getKey() {
        //add info to the key.
        return displayName + '_' + birthDate + '_' + birthdayType + '_' + eventType;
    }

    /**
     * Only uuid and rawContactId are printed; the name and date are left out.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{ uuid=").append(uuid);
        builder.append(" rawContactId=").append(rawContactId).append(" }");

        return builder.toString();
    }
}

/*
 * Declares the storage-side work for remote calendar sync. It covers resolving a local events
 * directory, adding, renaming and deleting calendars and events in the system calendar provider,
 * looking up a calendar row, and saving and unpacking downloaded files.
 */
package com.hihonor.calendar.wps.model;

import android.content.Context;

import com.hihonor.calendar.wps.model.bean.CalendarInfo;
import com.hihonor.calendar.wps.model.bean.WpsCalendarInfo;

import java.io.InputStream;

public interface IOperationDataManager {

    String initDirectoryPath(Context context);

    void insertAccountToDataBase(
            String calendarId, String displayName, String serviceId, String accountSeq, String ownerAccount);

    int updateAccountToDataBase(WpsCalendarInfo updateInfo);

    int deleteAccountToDataBase(String calendarId);

    int deleteAllAccount(String ownerAccount);

    int deleteEventToDataBase(String calendarId, String syncId, String eventUid);

    CalendarInfo queryCalendarTable(String calendarId, String seriviceId);

    /**
     * Writes the stream into a file with the given name under the given directory.
     */
    void saveRequestFile(String filePath, InputStream inputStream, String fileName);

    boolean unzipFullFile(String fullName);
}

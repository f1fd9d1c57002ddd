/*
 * Helpers for a combined list of calendar items: merging filtered events with tasks and sorting
 * them, and comparing two such mixed lists field by field. Also copies a file through NIO channels
 * and offers small checks for bits, collections and file paths. mergeAndSortEvents uses
 * EventTaskFilter in mode 0 to drop important days and birthdays before SortComparator orders
 * events and tasks together. isSameItemList compares the same two item kinds, Event and
 * EntityTask, that the merged list holds.
 */
package calendar.eventutil;

import android.text.TextUtils;

import androidx.core.content.b_2;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.task.common.db.entity.EntityTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import sorting.SortComparator;

public final class EventUtils {
    /**
     * Mode passed to EventTaskFilter so that items are tested as events rather than as tasks.
     */
    public static final int FILTER_TYPE_EVENT = 0;

    /**
     * Builds a new list: events that pass the filter come first, then every task unfiltered, and
     * the whole list is sorted with SortComparator mode 1. A null or empty input adds nothing, so
     * two null inputs give an empty list. Neither input list is modified.
     */
    public static ArrayList mergeAndSortEvents(ArrayList events, List tasks) {
        ArrayList merged = new ArrayList();
        if (events != null && events.size() > 0) {
            List eventList = (List) events.stream().filter(new EventTaskFilter(FILTER_TYPE_EVENT)).collect(Collectors.toList());
            if (eventList.size() > 0) {
                merged.addAll(eventList);
            }
        }
        if (tasks != null && tasks.size() > 0) {
            merged.addAll(tasks);
        }
        merged.sort(new SortComparator(1));
        return merged;
    }

    /**
     * Failures are logged and never thrown, and the method returns nothing, so a caller cannot
     * tell from the call alone whether the copy happened.
     */
    public static void copyFile(File source, File target) {
        if (!source.exists()) {
            CalendarLog.logErrorDetail("b", "intent to copy file but the source or the target is not available!");
            return;
        }
        if (!target.exists()) {
            try {
                if (!target.createNewFile()) {
                    CalendarLog.logWarnDetail("b", "create file fail");
                    return;
                }
            } catch (IOException e) {
                // Execution continues after this exception; opening the FileOutputStream below
                // then either creates the file or throws FileNotFoundException, which is caught
                // and logged.
                CalendarLog.logWarnDetail("b", "create target file failed when copy file");
            }
        }
        long startTime = System.currentTimeMillis();
        FileInputStream input = null;
        FileChannel inputChannel = null;
        FileOutputStream output = null;
        FileChannel outputChannel = null;
        try {
            try {
                input = new FileInputStream(source);
                // Opening a FileOutputStream without append truncates an existing target, so no
                // older bytes remain past the copied length.
                output = new FileOutputStream(target);
                inputChannel = input.getChannel();
                outputChannel = output.getChannel();
                if (outputChannel != null && inputChannel != null) {
                    long fileSize = inputChannel.size();
                    // A single transferTo call may move fewer bytes than requested, so it is repeated.
                    // If a call moves nothing, that case is only logged and the target keeps the partial content.
                    long transferred = 0;
                    while (transferred < fileSize) {
                        long count = inputChannel.transferTo(transferred, fileSize - transferred, outputChannel);
                        if (count <= 0) {
                            break;
                        }
                        transferred += count;
                    }
                    // Permissions are adjusted only after a complete transfer; passing true as the
                    // second argument sets read and write access for the owner only.
                    if (transferred == fileSize) {
                        if (!target.canRead()) {
                            target.setReadable(true, true);
                        }
                        if (!target.canWrite()) {
                            boolean ret = target.setWritable(true, true);
                            CalendarLog.logInfoDetail("b", "set image file permission result = " + ret);
                        }
                    } else {
                        CalendarLog.logWarn("b", "Transfer incomplete. Only " + transferred + " bytes were transferred.");
                    }
                }
            } catch (FileNotFoundException e2) {
                CalendarLog.logErrorDetail("b", "nioCopyFile, FileNotFoundException");
            } catch (IOException e3) {
                CalendarLog.logErrorDetail("b", "copyImageFile, IOException");
            }
        } finally {
            b_2.p(inputChannel);
            b_2.o(input);
            b_2.n(output);
            b_2.p(outputChannel);
        }
        // The elapsed time is logged even when the copy failed or stopped early.
        CalendarLog.logInfoDetail("b", "Copy bytes to file, usage: " + (System.currentTimeMillis() - startTime));
    }

    /**
     * Example: isBitSet(5, 2) computes 5 & 4 = 4, which is nonzero, so it returns true. Java masks
     * an int shift count to five bits, so bit 32 tests bit 0.
     */
    public static boolean isBitSet(int flag, int bit) {
        return (flag & (1 << bit)) != 0;
    }

    public static boolean isNullOrEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    /**
     * srcList must not be null because its size is read first, while a null dstList counts as
     * empty. Items are compared pairwise by index, so the same items in a different order give
     * false. A mixed pair, such as an Event against an EntityTask, or any item of another type
     * also gives false.
     */
    public static boolean isSameItemList(List<Object> srcList, List<Object> dstList) {
        boolean srcEmpty = srcList.size() == 0;
        boolean dstEmpty = dstList == null || dstList.size() == 0;
        if (srcEmpty) {
            return dstEmpty;
        }
        if (dstEmpty) {
            return false;
        }
        int size = srcList.size();
        if (size != dstList.size()) {
            return false;
        }
        for (int i = 0; i < size; i++) {
            Object srcItem = srcList.get(i);
            Object dstItem = dstList.get(i);
            if ((srcItem instanceof Event) && (dstItem instanceof Event)) {
                Event src = (Event) srcItem;
                Event dst = (Event) dstItem;
                // Only these fields decide equality. Two events that differ in any other field
                // still count as the same item.
                if (!TextUtils.equals(src.eventUuid, dst.eventUuid) || !TextUtils.equals(src.title, dst.title) || src.allDay != dst.allDay || src.startMillis != dst.startMillis || src.endMillis != dst.endMillis || src.conflictTag != dst.conflictTag || !TextUtils.equals(src.location, dst.location) || src.hasAlarm != dst.hasAlarm || !TextUtils.equals(src.getCalendarUuid(), dst.getCalendarUuid()) || !TextUtils.equals(src.rRule, dst.rRule)) {
                    return false;
                }
            } else {
                if (!(srcItem instanceof EntityTask) || !(dstItem instanceof EntityTask)) {
                    return false;
                }
                EntityTask srcTask = (EntityTask) srcItem;
                EntityTask dstTask = (EntityTask) dstItem;
                if (!TextUtils.equals(srcTask.uuid, dstTask.uuid) || !TextUtils.equals(srcTask.title, dstTask.title) || srcTask.isAllDay != dstTask.isAllDay || srcTask.begin != dstTask.begin || srcTask.importance != dstTask.importance || srcTask.complete != dstTask.complete || !TextUtils.equals(srcTask.reminderData, dstTask.reminderData) || !TextUtils.equals(srcTask.folderUuid, dstTask.folderUuid) || !TextUtils.equals(srcTask.rrule, dstTask.rrule)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * A null or empty path returns false without logging; only a nonempty path that does not exist
     * is logged.
     */
    public static boolean fileExists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        if (!new File(path).exists()) {
            CalendarLog.logWarn("b", "file not exit." + path);
            return false;
        }
        return true;
    }

    /**
     * Holds one single-thread executor created in the private constructor, so tasks submitted to
     * it run one at a time in submission order.
     */
    public static final class ExecutorHolder {
        private final ExecutorService executor;

        private ExecutorHolder() {
            this.executor = Executors.newSingleThreadExecutor();
        }
    }
}

/*
 * Provides static helpers for the watch sync code: epoch-second time conversion, hex formatting
 * and numeric narrowing, bit tests on change masks, file size, read and copy routines, and device
 * type detection from a system property. combineEventAndTask builds one list of events and tasks
 * ordered by start time, and isEquals compares two such lists element by element through field
 * checks for each type, so a new list can be checked against an earlier one. copyFile checks its
 * inputs and creates the target, then hands the byte transfer to nioCopyFile. The nested
 * MagicLinkThreadPool holds one lazily created single-thread executor that all callers share.
 */
package com.hihonor.calendar.session.util;

import android.text.TextUtils;

import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.attachment.util.IOUtils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.task.common.db.entity.EntityTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

/**
 * 通信工具类
 */
public class WearSyncUtils {
    public static final int INVALID_VALUE = -1;
    public static final String INVALID_STR_VALUE = "";
    public static final String TYPE_TV = "TV";
    public static final String TYPE_PAD = "PAD";
    public static final String TYPE_PHONE = "PHONE";
    private static final String TAG = "WearSyncUtils";
    /**
     * Serves both as the initial capacity of the output stream and as the read chunk size in
     * getBytesByFile.
     */
    private static final int BYTE_ARRAY_LENGTH = 1024;
    private static final int DEFAULT_VALUE = -1;

    /**
     * 获取当前时区秒级时间戳
     *
     * @param utcMillis utc时间，单位秒
     * @return 时间戳，单位秒
     */
    public static long getCurZoneMillis(long utcMillis) {
        // Despite the names, input and output are epoch seconds. The offset is taken for that
        // instant, so daylight saving applies. In a UTC+8 zone the offset is 28800 s, so 0 becomes
        // 28800.
        return utcMillis + ZoneId.systemDefault().getRules()
                .getOffset(Instant.ofEpochSecond(utcMillis)).getTotalSeconds();
    }

    /**
     * 获取utc秒级时间戳
     *
     * @return 时间戳，单位秒
     */
    public static long getNowUtcMillis() {
        // Returns seconds, not milliseconds, to match getCurZoneMillis.
        return Instant.now().getEpochSecond();
    }

    /**
     * 字节数组转为16进制字符串
     *
     * @param bytes 字节数组
     * @return 返回字符串
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder result = new StringBuilder();
        for (byte aByte : bytes) {
            // With a byte argument, %x prints the unsigned value, so {0x0A, -1} gives "0aff" and
            // an empty array gives "".
            result.append(String.format("%02x", aByte));
        }
        return result.toString();
    }

    /**
     * 获取文件大小,文件不存在或获取失败将返回0
     *
     * @param filePath 文件路径
     * @return 文件大小
     */
    public static long getFileSize(String filePath) {
        File file = new File(filePath);
        // A missing file and an IO failure both yield 0, so the caller can't tell either from an
        // empty file.
        if (!file.exists()) {
            return 0L;
        }

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            // The size is what available() reports on a freshly opened stream, an int that is
            // widened to long.
            return fis.available();
        } catch (IOException e) {
            Log.e(TAG, "exception io");
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    Log.e(TAG, "get FileSize failed");
                }
            }
        }
        return 0L;
    }

    /**
     * int转换为byte
     *
     * @param i int数值
     * @return byte数值
     */
    public static byte toByte(int i) {
        // Keeps only the low 8 bits, so 300 becomes 44 and 200 becomes -56.
        return Integer.valueOf(i).byteValue();
    }

    /**
     * 将对象转为为字符串类型
     *
     * @param obj 对象
     * @return 字符串类型对象
     */
    public static String toString(Object obj) {
        // null and every non-String value, for example Integer 5, map to "" and are not converted.
        if (!(obj instanceof String)) {
            return "";
        }
        return (String) obj;
    }

    /**
     * 获取设备类型
     *
     * @return 设备类型
     */
    public static String getDeviceType() {
        String type = "";

        try {
            // SystemProperties.get(key, default) is reached by reflection. On any of the caught
            // failures, type stays "" and the mapping below returns PHONE.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            if (clazz != null) {
                Method method = clazz.getMethod("get", String.class, String.class);
                if (method != null) {
                    // 参数1为属性的key；参数2为默认返回值
                    Object value = method.invoke(null, "ro.build.characteristics", "");
                    if (value instanceof String) {
                        type = (String) value;
                    }
                }
            }
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalArgumentException | InvocationTargetException |
                 IllegalAccessException e) {
            Log.e(TAG, "SystemProperties Exception");
        }
        Log.i(TAG, "device type: " + type);
        String result;
        // Matching is exact: "tv" gives TV and "tablet" gives PAD. "default", "" and any other
        // value, including a combined value such as "tablet,nosdcard", give PHONE.
        if ("default".equals(type)) {
            result = TYPE_PHONE;
        } else if ("tv".equals(type)) {
            result = TYPE_TV;
        } else if ("tablet".equals(type)) {
            result = TYPE_PAD;
        } else {
            result = TYPE_PHONE;
        }
        return result;
    }

    /**
     * 获取指定文件的byte数组
     *
     * @param file 指定文件
     * @return byte数组
     */
    public static byte[] getBytesByFile(File file) {
        // A null file and a read failure both return an empty array, just like an empty file.
        if (file == null) {
            return new byte[0];
        }
        ByteArrayOutputStream baos = null;
        FileInputStream fis = null;

        try {
            fis = new FileInputStream(file);
            baos = new ByteArrayOutputStream(BYTE_ARRAY_LENGTH);

            byte[] buffer = new byte[BYTE_ARRAY_LENGTH];
            int length = 0;
            // Reads in 1024-byte chunks and writes only the bytes actually read, so a 2500-byte
            // file is copied as 1024 + 1024 + 452.
            while ((length = fis.read(buffer)) != -1) {
                baos.write(buffer, 0, length);
            }
            return baos.toByteArray();
        } catch (IOException e) {
            Log.w(TAG, "getBytesByFile exception");
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "IO exception");
            }
        }

        return new byte[0];
    }

    /**
     * 去除重要日和生日事件，将其余事件与任务一起合并
     *
     * @param events 事件实体列表
     * @param tasks  任务列表
     * @return 组合
     */
    public static List<Object> combineEventAndTask(ArrayList<Event> events, List<EntityTask> tasks) {
        List<Object> result = new ArrayList<>();
        if (events != null && events.size() > 0) {
            // Drops important days and birthdays. The events left keep their original relative
            // order before the tasks are appended.
            List<Event> filterEvents = events.stream()
                    .filter(eventItem -> !eventItem.isImportantDay() && !eventItem.isMBirthDay())
                    .collect(Collectors.toList());
            if (filterEvents.size() > 0) {
                result.addAll(filterEvents);
            }
        }
        if (tasks != null && tasks.size() > 0) {
            result.addAll(tasks);
        }

        // 按照开始时间从小到大排序
        result.sort((item1, item2) -> {
            // ArrayList sorting is stable, so items with equal start times keep insertion order,
            // which puts events before tasks. Comparing with < and > avoids overflow from
            // subtracting two longs.
            if (HnUtils.getDataStartTime(item1) < HnUtils.getDataStartTime(item2)) {
                return -1;
            }
            if (HnUtils.getDataStartTime(item1) > HnUtils.getDataStartTime(item2)) {
                return 1;
            }
            return 0;
        });
        return result;
    }

    /**
     * 判断集合是否为空
     *
     * @param collection 集合
     * @return 是否为空集合
     */
    public static boolean isEmptyCollection(Collection collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * list 相等判断
     *
     * @param exist   已经存在的元素
     * @param newList 新元素
     * @return true:相等
     */
    public static boolean isEquals(List<Object> exist, List<Object> newList) {
        // null and empty lists count as the same, so null compared with [] is true.
        boolean isExistEmpty = exist == null || exist.size() == 0;
        boolean isNewListEmpty = newList == null || newList.size() == 0;
        if (isExistEmpty) {
            return isNewListEmpty;
        } else {
            if (isNewListEmpty) {
                return false;
            }
        }

        int size = exist.size();
        if (size != newList.size()) {
            return false;
        }

        // Comparison goes by index, so the same items in a different order are unequal.
        for (int index = 0; index < size; index++) {
            if (!isEquals(exist.get(index), newList.get(index))) {
                return false;
            }
        }

        return true;
    }

    /**
     * A mixed pair, any other type, or two nulls gives false, so a list holding null never equals
     * another list.
     */
    private static boolean isEquals(Object o1, Object o2) {
        if (o1 instanceof Event && o2 instanceof Event) {
            return isEquals((Event) o1, (Event) o2);
        }

        if (o1 instanceof EntityTask && o2 instanceof EntityTask) {
            return isEquals((EntityTask) o1, (EntityTask) o2);
        }

        return false;
    }

    private static boolean isEquals(Event event1, Event event2) {
        // Only these ten fields are compared, and differences in any other field are ignored.
        // Strings go through TextUtils.equals, so two null strings match.
        return TextUtils.equals(event1.eventUuid, event2.eventUuid)
                && TextUtils.equals(event1.title, event2.title)
                && event1.allDay == event2.allDay
                && event1.startMillis == event2.startMillis
                && event1.endMillis == event2.endMillis
                && event1.conflictTag == event2.conflictTag
                && TextUtils.equals(event1.location, event2.location)
                && event1.hasAlarm == event2.hasAlarm
                && TextUtils.equals(event1.getCalendarUuid(), event2.getCalendarUuid())
                && TextUtils.equals(event1.rRule, event2.rRule);
    }

    private static boolean isEquals(EntityTask task1, EntityTask task2) {
        // Only these nine task fields decide equality.
        return TextUtils.equals(task1.uuid, task2.uuid)
                && TextUtils.equals(task1.title, task2.title)
                && task1.isAllDay == task2.isAllDay
                && task1.begin == task2.begin
                && task1.importance == task2.importance
                && task1.complete == task2.complete
                && TextUtils.equals(task1.reminderData, task2.reminderData)
                && TextUtils.equals(task1.folderUuid, task2.folderUuid)
                && TextUtils.equals(task1.rrule, task2.rrule);
    }

    /**
     * 通过文件流复制文件
     *
     * @param sourceFile 源文件
     * @param targetFile 目标文件
     */
    public static void copyFile(File sourceFile, File targetFile) {
        // Null arguments return quietly without logging.
        if (sourceFile == null || targetFile == null) {
            return;
        }

        if (!sourceFile.exists()) {
            Log.error(TAG, "intent to copy file but the source or the target is not available!");
            return;
        }

        // A missing target is created first. If createNewFile returns false the copy is abandoned.
        // If it throws, the error is only logged and the copy still runs, so nioCopyFile then
        // fails and logs if the target can't be opened.
        if (!targetFile.exists()) {
            try {
                boolean newFile = targetFile.createNewFile();
                if (!newFile) {
                    Log.warn(TAG, "create file fail");
                    return;
                }
            } catch (IOException iOException) {
                Log.warn(TAG, "create target file failed when copy file");
            }
        }

        long startTime = System.currentTimeMillis();
        // Always asks for permission correction. The boolean result is dropped, so the outcome of
        // copyFile shows only in the logs, and the timing is logged either way.
        nioCopyFile(sourceFile, targetFile, true);
        long endTime = System.currentTimeMillis();

        Log.info(TAG, "Copy bytes to file, usage: " + (endTime - startTime));
    }

    /**
     * 通过Nio文件流复制文件
     *
     * @param sourceFile        源文件
     * @param targetFile        目标文件
     * @param isCorrectFilePath 是否修正目标文件的读写权限
     * @return 是否复制成功
     */
    public static boolean nioCopyFile(File sourceFile, File targetFile, boolean isCorrectFilePath) {
        if (sourceFile == null || targetFile == null) {
            return false;
        }

        boolean isCopySuccess = false;
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;

        try {
            inputStream = new FileInputStream(sourceFile);
            // Opening the output stream truncates an existing target before any bytes are
            // transferred.
            outputStream = new FileOutputStream(targetFile);
            inputChannel = inputStream.getChannel();
            outputChannel = outputStream.getChannel();
            if (inputChannel == null || outputChannel == null) {
                return isCopySuccess;
            }

            long inputChannelSize = inputChannel.size();
            // transferTo may move fewer bytes than requested. It is called only once, so a short
            // transfer is logged and reported as false instead of being retried.
            long realTransferSize = inputChannel.transferTo(0, inputChannelSize, outputChannel);
            if (realTransferSize == inputChannelSize) {
                // Owner-only read and write permissions are added only after a full transfer, and
                // only where they are missing.
                if (isCorrectFilePath && !targetFile.canRead()) {
                    targetFile.setReadable(true, true);  // 更改文件的读写权限
                }

                if (isCorrectFilePath && !targetFile.canWrite()) {
                    isCopySuccess = targetFile.setWritable(true, true);  // 更改文件的读写权限
                    Log.info(TAG, "set image file permission result = " + isCopySuccess);
                }
                isCopySuccess = true;
            } else {
                Log.w(TAG, "Transfer incomplete. Only " + realTransferSize + " bytes were transferred.");
            }
        } catch (FileNotFoundException e) {
            Log.error(TAG, "nioCopyFile, FileNotFoundException");
        } catch (IOException e) {
            Log.error(TAG, "copyImageFile, IOException");
        } finally {
            // All four resources are closed no matter which step failed, including the early
            // return on null channels.
            IOUtils.closeQuietly(inputChannel);
            IOUtils.closeQuietly(inputStream);
            IOUtils.closeQuietly(outputStream);
            IOUtils.closeQuietly(outputChannel);
        }

        return isCopySuccess;
    }

    /**
     * 判断文件是否存在
     *
     * @param filePath 文件路径
     * @return true:存在
     */
    public static boolean isFileExists(String filePath) {
        // A null or empty path returns false without touching the file system.
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            Log.w(TAG, "file not exit." + filePath);
            return false;
        }

        return true;
    }

    /**
     * 判断指定bit位的值是否为1
     *
     * @param targetByte 数值
     * @param index      bit索引
     * @return true：1；false:0
     */
    public static boolean isBitOne(int targetByte, int index) {
        // For example, isBitOne(5, 2) gives 5 & 4 = 4, which is true, and isBitOne(5, 1) gives 5 &
        // 2 = 0, which is false. Java uses only the low 5 bits of the shift count, so index 32
        // tests bit 0.
        return (targetByte & (1 << index)) != 0;
    }

    /**
     * long转换为int
     *
     * @param longValue long数值
     * @return int数值
     */
    public static int toInt(long longValue) {
        // Narrowing keeps the low 32 bits, so 4294967297L becomes 1 and 2147483648L becomes
        // -2147483648.
        return (int) longValue;
    }

    /**
     * 魔法链接单线程执行池
     */
    public static class MagicLinkThreadPool {
        /**
         * volatile lets the double-checked locking in getInstance publish a fully constructed
         * instance to other threads.
         */
        private static volatile MagicLinkThreadPool sInstance;
        private final ExecutorService mThreadPool;

        private MagicLinkThreadPool() {
            // One worker thread runs the submitted tasks one at a time, in submission order.
            mThreadPool = Executors.newSingleThreadExecutor();
        }

        /**
         * 获取单例对象
         *
         * @return 单例实例
         */
        public static MagicLinkThreadPool getInstance() {
            // The unsynchronized first check skips locking once the instance exists. The second
            // check, inside the lock, stops two racing threads from each creating an instance.
            if (sInstance == null) {
                synchronized (MagicLinkThreadPool.class) {
                    if (sInstance == null) {
                        sInstance = new MagicLinkThreadPool();
                    }
                }
            }
            return sInstance;
        }

        public void execute(Runnable runnable) {
            // Queues the runnable behind any pending tasks on the shared worker.
            mThreadPool.execute(runnable);
        }
    }
}

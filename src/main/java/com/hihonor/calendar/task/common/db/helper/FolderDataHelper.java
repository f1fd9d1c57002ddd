/*
 * Queries, inserts, updates and deletes rows of the task folders table through the app's
 * ContentResolver. Each read builds its selection from DataHelperConstant fragments and turns
 * cursor rows into EntityFolder objects with getEntityFolderByCursor, skipping rows that parse to
 * null. Failures are logged instead of thrown, so list readers return a possibly empty list and
 * single readers return null. Only getEntityFolder checks the user's privacy consent before
 * querying. Writes delegate to the CommonUtils safe helpers and return -1 for null input.
 */
package com.hihonor.calendar.task.common.db.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.common.Utils;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.task.common.db.TaskContract;
import com.hihonor.calendar.task.common.db.entity.EntityFolder;

import java.util.ArrayList;
import java.util.List;

/**
 * file:FolderDataHelper.java
 * description: 文件夹表操作类
 */
public class FolderDataHelper {
    private static final String TAG = "FolderDataHelper";

    /**
     * Binds the folder type as a string, since selectionArgs hold only strings; e.g. type 2 is
     * passed as "2".
     */
    private static final String TYPE_SELECTION = "type" + DataHelperConstant.ASK_SQL;

    private static final String TYPE_SELECTIONS = "type" + DataHelperConstant.ASK_SQL;

    /**
     * Three placeholders, bound in order: parent uuid, type, account uuid.
     */
    private static final String PARENT_AND_TYPE_SELECTION = "parent_uuid"
            + DataHelperConstant.ASK_SQL
            + DataHelperConstant.AND_SQL
            + "type"
            + DataHelperConstant.ASK_SQL
            + DataHelperConstant.AND_SQL
            + "account_uuid"
            + DataHelperConstant.ASK_SQL;

    /**
     * Selects every direct child of one parent uuid.
     */
    private static final String PARENT_SELECTION = "parent_uuid" + DataHelperConstant.ASK_SQL;

    /**
     * Placeholders bind type first and then account uuid, which matches the order of
     * getAllByTypeAccount's argument array.
     */
    private static final String ACCOUNT_AND_TYPE_SELECTION = "type"
            + DataHelperConstant.ASK_SQL
            + DataHelperConstant.AND_SQL
            + "account_uuid"
            + DataHelperConstant.ASK_SQL;

    private static final String UUID_SELECTION = "uuid" + DataHelperConstant.ASK_SQL;

    /**
     * Returns the first folder with the given uuid, or null when no row matches, the row parses to
     * null or the query throws; getCount is checked first so moveToFirst runs only on a non-empty
     * cursor.
     */
    public static EntityFolder getByUuid(String uuid) {
        Uri uri = TaskContract.Folders.CONTENT_URI;
        try (Cursor cursor = Utils.getAppContext().getContentResolver().query(uri, EntityFolder.PROJECTION, UUID_SELECTION,
                new String[]{uuid}, null)) {
            if (cursor == null || cursor.getCount() <= 0) {
                return null;
            }
            cursor.moveToFirst();
            EntityFolder tempItem = EntityFolder.getEntityFolderByCursor(cursor, 0);
            if (tempItem != null) {
                return tempItem;
            }
        } catch (NumberFormatException e) {
            Log.error(TAG, "getByUuid long num occur NumberFormatException");
        } catch (SecurityException e) {
            Log.error(TAG, "getByUuid Some permission error may happened!");
        } catch (Exception e) {
            Log.error(TAG, "getByUuid cursor query occur Exception " + e.getMessage());
        }
        return null;
    }

    /**
     * 根据类型获取lists列表
     *
     * @param type 类型
     * @return list
     */
    public static List<EntityFolder> getAllFolderByType(int type) {
        // Returns every folder of one type in the provider's order, since no sort clause is given.
        // If parsing fails partway, the rows collected before the failure are still returned.
        List<EntityFolder> list = new ArrayList<>();
        Uri uri = TaskContract.Folders.CONTENT_URI;
        try (Cursor cursor = Utils.getAppContext().getContentResolver().query(uri,
                EntityFolder.PROJECTION, TYPE_SELECTION,
                new String[]{Integer.toString(type)}, null)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    EntityFolder tempItem = EntityFolder.getEntityFolderByCursor(cursor, 0);
                    if (tempItem != null) {
                        list.add(tempItem);
                    }
                }
            }
        } catch (NumberFormatException e) {
            Log.error(TAG, "getTasks long num occur NumberFormatException");
        } catch (SecurityException e) {
            Log.error(TAG, "Some permission error may happened!");
        } catch (Exception e) {
            Log.error(TAG, "getTasks cursor query occur Exception " + e.getMessage());
        }
        return list;
    }

    /**
     * 根据类型账户获取lists列表
     *
     * @param type        类型
     * @param accountUuid String
     * @return list
     */
    public static List<EntityFolder> getAllByTypeAccount(int type, String accountUuid) {
        // Filters on both type and account uuid and sorts by user_order ascending.
        List<EntityFolder> list = new ArrayList<>();
        Uri uri = TaskContract.Folders.CONTENT_URI;
        try (Cursor cursor = Utils.getAppContext().getContentResolver().query(uri,
                EntityFolder.PROJECTION, ACCOUNT_AND_TYPE_SELECTION,
                new String[]{Integer.toString(type), accountUuid},
                "user_order" + DataHelperConstant.SORT_ASC)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    EntityFolder tempItem = EntityFolder.getEntityFolderByCursor(cursor, 0);
                    if (tempItem != null) {
                        list.add(tempItem);
                    }
                }
            }
        } catch (NumberFormatException e) {
            Log.error(TAG, "getTasks long num occur NumberFormatException");
        } catch (SecurityException e) {
            Log.error(TAG, "Some permission error may happened!");
        } catch (Exception e) {
            Log.error(TAG, "getTasks cursor query occur Exception " + e.getMessage());
        }
        return list;
    }

    /**
     * 查询全部的FolderList列表
     *
     * @param type 类型
     * @return List<EntityFolder>
     */
    public static List<EntityFolder> getAllByType(int type) {
        // Same filter as getAllFolderByType, but ordered by user_order with the lowest value
        // first.
        List<EntityFolder> list = new ArrayList<>();
        Uri uri = TaskContract.Folders.CONTENT_URI;
        try (Cursor cursor = Utils.getAppContext().getContentResolver().query(uri,
                EntityFolder.PROJECTION, TYPE_SELECTION,
                new String[]{Integer.toString(type)},
                "user_order" + DataHelperConstant.SORT_ASC)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    EntityFolder tempItem = EntityFolder.getEntityFolderByCursor(cursor, 0);
                    if (tempItem != null) {
                        list.add(tempItem);
                    }
                }
            }
        } catch (NumberFormatException e) {
            Log.error(TAG, "getTasks long num occur NumberFormatException");
        } catch (SecurityException e) {
            Log.error(TAG, "Some permission error may happened!");
        } catch (Exception e) {
            Log.error(TAG, "getTasks cursor query occur Exception " + e.getMessage());
        }
        return list;
    }

    /**
     * General folder query that forwards the caller's projection, selection, arguments and sort
     * order unchanged.
     */
    public static List<EntityFolder> getEntityFolder(Uri uri, String[] projection,
            String selection, String selectionArgs[], String sortOrder) {
        List<EntityFolder> list = new ArrayList<>();
        // Without the user's privacy consent no query is made and an empty list comes back.
        if (!PrivacyUtil.isUserAgree(Utils.getAppContext())) {
            return list;
        }
        Uri tempUri;
        // A null uri falls back to the folders table URI; any other uri is queried as given.
        if (uri == null) {
            tempUri = TaskContract.Folders.CONTENT_URI;
        } else {
            tempUri = uri;
        }
        try (Cursor cursor = Utils.getAppContext().getContentResolver().query(tempUri,
                projection, selection, selectionArgs, sortOrder)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    EntityFolder tempItem = EntityFolder.getEntityFolderByCursor(cursor, 0);
                    if (tempItem != null) {
                        list.add(tempItem);
                    }
                }
            }
        } catch (NumberFormatException e) {
            Log.error(TAG, "getFolders long num occur NumberFormatException");
        } catch (SecurityException e) {
            Log.error(TAG, "Some permission error may happened!");
        } catch (Exception e) {
            Log.error(TAG, "getFolders cursor query occur Exception");
        }
        return list;
    }

    /**
     * Returns the child of parentUuid with the highest user_order, or null when the parent has no
     * children or the query fails.
     */
    public static EntityFolder queryMaxOrder(String parentUuid) {
        Context context = Utils.getAppContext();
        Uri uri = TaskContract.Folders.CONTENT_URI;
        try (Cursor cursor = context.getContentResolver().query(uri, EntityFolder.PROJECTION, PARENT_SELECTION,
                new String[]{parentUuid}, "user_order DESC LIMIT 1")) {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    EntityFolder tempItem = EntityFolder.getEntityFolderByCursor(cursor, 0);
                    if (tempItem != null) {
                        return tempItem;
                    }
                }
            }
        } catch (NumberFormatException e) {
            Log.error(TAG, "getTasks long num occur NumberFormatException");
        } catch (SecurityException e) {
            Log.error(TAG, "Some permission error may happened!");
        } catch (Exception e) {
            Log.error(TAG, "getTasks cursor query occur Exception " + e.getMessage());
        }

        return null;
    }

    /**
     * 插入数据
     *
     * @param entityFolder entityFolder
     * @return long
     */
    public static long insert(EntityFolder entityFolder) {
        // -1 marks a null entity; otherwise the result is whatever parseId returns for the URI
        // from CommonUtils.safeInsert.
        if (entityFolder == null) {
            return -1;
        }
        return com.android.calendar.Utils.parseId(
                CommonUtils.safeInsert(Utils.getAppContext().getContentResolver(),
                        TaskContract.Folders.CONTENT_URI, EntityFolder.getContentValues(entityFolder)));
    }

    /**
     * 删除Folder
     *
     * @param context  context
     * @param folderId 文件夹uuid
     * @return int
     */
    public static int deleteFolder(Context context, String folderId) {
        // Returning -1 for a null context keeps it apart from a zero row count; folderId is
        // matched against the uuid column.
        if (context == null) {
            return -1;
        }
        String[] selectValues = new String[1];
        selectValues[0] = folderId;
        return CommonUtils.safeDelete(context.getContentResolver(),
                TaskContract.Folders.CONTENT_URI, UUID_SELECTION, selectValues);
    }

    /**
     * 更新文件夹
     *
     * @param context  context
     * @param folderId FolderId
     * @param newName  newName
     * @param newColor newColor
     * @return int
     */
    public static int updateFolder(Context context, String folderId, String newName, String newColor) {
        if (context == null) {
            return -1;
        }
        // Writes all four columns on every call, setting dirty to 1 and modify_time to the current
        // time each time.
        ContentValues values = new ContentValues();
        values.put("display_name", newName);
        values.put("dirty", 1);
        values.put("color", newColor);
        values.put("modify_time", System.currentTimeMillis());
        String[] selectValues = new String[1];
        selectValues[0] = folderId;
        // Returns CommonUtils.safeUpdate's result for rows whose uuid equals folderId.
        return CommonUtils.safeUpdate(context.getContentResolver(), TaskContract.Folders.CONTENT_URI,
                values, UUID_SELECTION, selectValues);
    }
}

/*
 * Reads and writes task account rows through the content resolver at
 * TaskContract.Accounts.CONTENT_URI, taking the application context from Utils for every call.
 * Both queries build EntityAccount objects from cursor rows with EntityAccount.fromCursor and skip
 * rows it turns into null. Query failures are logged and turned into an empty result rather than
 * thrown. The class keeps no state of its own.
 */
package com.hihonor.calendar.task.common.db.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.common.Utils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.task.common.db.TaskContract;
import com.hihonor.calendar.task.common.db.entity.EntityAccount;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class AccountDataHelper {
    private static final String TAG = AccountDataHelper.class.getSimpleName();

    private static final String UUID_SELECTION = "uuid = ?";

    private static final String TYPE_SELECTION = "type is ?";

    private AccountDataHelper() {
    }

    /**
     * 根据uuid查询列表用户对象
     *
     * @param uuid 用户id
     * @return 用户信息
     */
    public static Optional<EntityAccount> getByUuid(String uuid) {
        Uri uri = TaskContract.Accounts.CONTENT_URI;
        // The cursor is closed by try-with-resources on every path, including the early return of
        // the first match.
        try (Cursor cursor = Utils.getAppContext().getContentResolver().query(uri, EntityAccount.columnNames, UUID_SELECTION, new String[]{uuid},
                null)) {
            if (null != cursor) {
                // Returns the first row that fromCursor converts to a non-null account and passes
                // over rows it rejects; if none qualify or the cursor is null, control falls
                // through to an empty Optional.
                while (cursor.moveToNext()) {
                    EntityAccount entityAccount = EntityAccount.fromCursor(cursor);
                    if (entityAccount != null) {
                        return Optional.of(entityAccount);
                    }
                }
            }
        } catch (NumberFormatException occur) {
            // The specific catches must come before the general Exception catch, since Java
            // rejects a subtype's catch after its supertype's; all three end in the empty
            // Optional.
            Log.error(TAG, "getByUuid long num occur NumberFormatException");
        } catch (SecurityException occur) {
            Log.error(TAG, "getByUuid Some permission error may happened!");
        } catch (Exception occur) {
            Log.error(TAG, "getByUuid cursor query occur Exception");
        }
        return Optional.empty();
    }


    /**
     * 获取所有用户
     *
     * @return 用户队列
     */
    public static List<EntityAccount> queryByType() {
        List<EntityAccount> accountList = new ArrayList<>();
        // Without the user's privacy consent no query is made and the new empty list is returned.
        if (!(PrivacyUtil.isUserAgree(Utils.getAppContext()))) {
            return accountList;
        }
        Uri uri = TaskContract.Accounts.CONTENT_URI;
        String orderBy = "account_name";
        // No selection is passed, so every account row is read, sorted by account_name.
        try (Cursor cursor = Utils.getAppContext().getContentResolver().query(uri, EntityAccount.columnNames, null, null, orderBy)) {
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    EntityAccount entityAccount = EntityAccount.fromCursor(cursor);
                    if (entityAccount != null) {
                        accountList.add(entityAccount);
                    }
                }
            }
        } catch (NumberFormatException occur) {
            Log.error(TAG, "getAccounts long num occur NumberFormatException");
        } catch (SecurityException occur) {
            Log.error(TAG, "Some permission error may happened!");
        } catch (Exception occur) {
            Log.error(TAG, "getAccounts cursor query occur Exception");
        }
        return accountList;
    }

    /**
     * 添加账户
     *
     * @param accounts 账户
     * @return ID
     */
    public static long insert(EntityAccount accounts) {
        // A null account yields -1 without touching the provider.
        if (accounts == null) {
            return -1L;
        }

        ContentValues values = EntityAccount.getContentValues(accounts);
        // The new row id is parsed from the URI that the provider returns for the insert.
        long id = com.android.calendar.Utils.parseId(Utils.getAppContext().getContentResolver()
                .insert(TaskContract.Accounts.CONTENT_URI, values));
        return id;
    }
}

/*
 * Default local account identity, the Exchange account type string and a folder-type code.
 */
package com.hihonor.calendar.task.data;

/**
 * TableConst
 */
public class TableConst {

    public static final String DEFAULT_ACCOUNT_TYPE = "com.android.hihonor.phone";

    public static final String DEFAULT_ACCOUNT_NAME = "Phone";

    public static final String DEFAULT_ACCOUNT_UUID = "default_account_uuid";

    public static final String ACCOUNT_TYPE_EXCHANGE = "com.android.email.exchange";

    /**
     * eas超级分类类型
     */
    public class FolderType {
        /**
         * Code 2 marks a to-do folder.
         */
        public static final int TYPE_TODO = 2;
    }
}

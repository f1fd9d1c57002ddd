/*
 * Points BaseSubscriptionDbHelper at the cardTemplate table, so card template rows go through the
 * inherited transactional insert, delete, update and query methods. It supplies the table name, an
 * 18-column projection and a mapper that builds one CardTemplateInfo per cursor row. getInstance
 * hands out one shared helper.
 */
package com.hihonor.calendar.subscription.db;

import android.database.Cursor;

import com.hihonor.calendar.subscription.model.CardTemplateInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡片模板插入，更新操作
 *
 */
public class CardTemplateDbHelper extends BaseSubscriptionDbHelper<CardTemplateInfo> {

    public static final String TABLE_NAME = "cardTemplate";

    public static final String COLUMN_TEMPLATE_ID = "template_id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_VERSION = "version";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_URL = "url";
    public static final String COLUMN_SIGNATURE = "signature";
    public static final String COLUMN_MIN_PLATFORM_VER = "min_platform_ver";
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_FILE_PATH = "file_path";
    public static final String COLUMN_CARD_ORDER = "card_order";

    public static final String COLUMN_RESERVED1 = "reserved1";
    public static final String COLUMN_RESERVED2 = "reserved2";
    public static final String COLUMN_RESERVED3 = "reserved3";
    public static final String COLUMN_RESERVED4 = "reserved4";
    public static final String COLUMN_RESERVED5 = "reserved5";
    public static final String COLUMN_RESERVED6 = "reserved6";

    /**
     * Inherited queries read only these columns, reserved ones included. A column added to the
     * table but not listed here never reaches CardTemplateInfo through queryAll or
     * queryByServiceId.
     */
    private static final String[] PROJECTIONS = new String[] {COLUMN_ID, COLUMN_SERVICE_ID,
            COLUMN_TEMPLATE_ID,
            COLUMN_NAME,
            COLUMN_VERSION,
            COLUMN_TYPE,
            COLUMN_URL,
            COLUMN_SIGNATURE,
            COLUMN_MIN_PLATFORM_VER,
            COLUMN_DESCRIPTION,
            COLUMN_FILE_PATH,
            COLUMN_CARD_ORDER,
            COLUMN_RESERVED1,
            COLUMN_RESERVED2,
            COLUMN_RESERVED3,
            COLUMN_RESERVED4,
            COLUMN_RESERVED5,
            COLUMN_RESERVED6
    };

    private static CardTemplateDbHelper sCardTemplateDbHelper;

    private CardTemplateDbHelper() {
    }

    /**
     * synchronized makes the null check and the creation one step, so callers racing on first use
     * still end up with a single helper.
     */
    public static synchronized CardTemplateDbHelper getInstance() {
        if (sCardTemplateDbHelper == null) {
            sCardTemplateDbHelper = new CardTemplateDbHelper();
        }

        return sCardTemplateDbHelper;
    }

    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected String[] getProjections() {
        return PROJECTIONS;
    }

    @Override
    protected List<CardTemplateInfo> queryFromCursor(Cursor cursor) {
        List<CardTemplateInfo> list = new ArrayList<>(0);
        if (cursor != null) {
            // Each CardTemplateInfo is built from the cursor at its current row; the base query
            // closes the cursor afterwards, so no entity may keep it.
            while (cursor.moveToNext()) {
                list.add(new CardTemplateInfo(cursor));
            }
        }

        return list;
    }

}

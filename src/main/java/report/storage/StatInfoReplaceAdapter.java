/*
 * Room insertion adapter that binds a StatInfo's eight fields, in the column order of createQuery,
 * to an INSERT OR REPLACE statement on stat_info. The binding matches StatInfoInsertAdapter field
 * for field; only the conflict clause differs.
 */
package report.storage;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.hihonor.hm.common.report.db.StatDatabase_Impl;
import com.hihonor.hm.common.report.db.entity.StatInfo;

final class StatInfoReplaceAdapter extends EntityInsertionAdapter {

  /**
   * Held only to reach its converter for the date and stat method strings.
   */
  final StatInfoDaoImpl daoImpl;

  StatInfoReplaceAdapter(StatInfoDaoImpl statInfoDaoImpl, StatDatabase_Impl impl) {

    super(impl);
    daoImpl = statInfoDaoImpl;
  }

  @Override
  public void bind(SupportSQLiteStatement statement, Object obj) {

    StatInfo info = (StatInfo) obj;
    if (info.id == null) {
      statement.bindNull(1);
    } else {
      statement.bindLong(1, info.id);
    }
    // A null converter result binds NULL, the same as a null field, so positions 1 to 8 are always
    // set.
    String dataStr = daoImpl.__converter.toDateString(info.date);
    if (dataStr == null) {
      statement.bindNull(2);
    } else {
      statement.bindString(2, dataStr);
    }
    if (info.serviceTag == null) {
      statement.bindNull(3);
    } else {
      statement.bindString(3, info.serviceTag);
    }
    if (info.eventId == null) {
      statement.bindNull(4);
    } else {
      statement.bindString(4, info.eventId);
    }
    if (info.dimension == null) {
      statement.bindNull(5);
    } else {
      statement.bindString(5, info.dimension);
    }
    if (info.statObj == null) {
      statement.bindNull(6);
    } else {
      statement.bindString(6, info.statObj);
    }
    // As with the date, the converter's string is bound, or NULL when it returns null.
    String statMethodStr = daoImpl.__converter.fromStatMethod(info.statMethod);
    if (statMethodStr == null) {
      statement.bindNull(7);
    } else {
      statement.bindString(7, statMethodStr);
    }
    if (info.statValue == null) {
      statement.bindNull(8);
    } else {
      statement.bindLong(8, info.statValue);
    }
  }

  @Override
  public String createQuery() {

    // OR REPLACE deletes any existing row that conflicts on a unique or primary key and then
    // inserts this one, so the conflicting row is overwritten instead of failing the statement.
    return "INSERT OR REPLACE INTO `stat_info`"
        + " (`id`,`date`,`serviceTag`,`eventId`,`dimension`,`statObj`,`statMethod`,`statValue`)"
        + " VALUES (?,?,?,?,?,?,?,?)";
  }
}

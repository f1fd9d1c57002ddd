/*
 * Room deletion adapter that binds a StatInfo's id to the single placeholder of a delete-by-id
 * statement.
 */
package report.storage;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.hihonor.hm.common.report.db.entity.StatInfo;

final class StatInfoDeleteAdapter
  extends EntityDeletionOrUpdateAdapter {

  @Override
  public void bind(SupportSQLiteStatement statement, Object obj) {

    StatInfo info = (StatInfo) obj;
    // A null id binds NULL, and id = NULL is never true in SQL, so no row is deleted.
    if (info.id == null) {
      statement.bindNull(1);
    } else {
      statement.bindLong(1, info.id);
    }
  }

  @Override
  public String createQuery() {

    return "DELETE FROM `stat_info` WHERE `id` = ?";
  }

  public StatInfoDeleteAdapter(RoomDatabase database) {

    super(database);
  }
}

/*
 * Room data access interface for stat_info rows: inserts, per-event queries split by date, and
 * bulk deletion.
 */
package report.storage;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.hihonor.hm.common.report.db.entity.StatInfo;

import java.util.List;

/**
 * Room数据库操作类
 */
@Dao
public interface StatDao {
    /**
     * insert
     *
     * @param statInfo new data
     */
    @Insert
    void insert(StatInfo statInfo);

    /**
     * A conflicting row is replaced instead of failing the whole list.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<StatInfo> statInfos);

    /**
     * Same filter as getNonTodayDataByEventId. The date argument is compared as stored text, so it
     * must match the string form in which dates are saved.
     */
    @Query("SELECT * FROM stat_info WHERE date <> :today AND eventId = :eventId")
    List<StatInfo> getHistoryDataByEventId(String today, String eventId);

    @Query("SELECT * FROM stat_info WHERE date = :date AND eventId = :eventId")
    List<StatInfo> getTodayDataByEventId(String date, String eventId);

    @Query("SELECT * FROM stat_info WHERE date <> :date AND eventId = :eventId")
    List<StatInfo> getNonTodayDataByEventId(String date, String eventId);

    /**
     * delete list
     *
     * @param statInfos will delete
     */
    @Delete
    void delete(List<StatInfo> statInfos);

}

package person.db;

import androidx.room.Entity;

/**
 * Define PhotoBehaviorDataEntity
 */
@Entity(tableName = "PhotoBehaviorData")
public final class PhotoBehaviorDataEntity {}

package person.db;

import androidx.room.Entity;

/**
 * Define PhotoDataEntity
 */
@Entity(tableName = "PhotoData")
public final class PhotoDataEntity {}

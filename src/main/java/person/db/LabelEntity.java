package person.db;

import androidx.room.Entity;

/**
 * Define LabelEntity
 */
@Entity(tableName = "Label")
public final class LabelEntity {}

package person.db;

import androidx.room.Entity;

/**
 * Define StoryItemResultEntity
 */
@Entity(tableName = "StoryItemResult")
public final class StoryItemResultEntity {}

package person.db;

import androidx.room.Entity;

/**
 * Define PersonEntity
 */
@Entity(tableName = "Person")
public final class PersonEntity {}

package person.db;

import androidx.room.Entity;

/**
 * Define PersonConcurrentEntity
 */
@Entity(
    tableName = "PersonConcurrent",
    primaryKeys = {
        "sourcePerson",
        "targetPerson"
    }
)
public final class PersonConcurrentEntity {}

package person.db;

import androidx.room.Entity;
import androidx.room.Index;

/**
 * Define PersonRelationUniqueEntity
 */
@Entity(
    tableName = "PersonRelation",
    indices = @Index(
        value = {
            "source",
            "target"
        },
        unique = true
    )
)
public final class PersonRelationUniqueEntity {}

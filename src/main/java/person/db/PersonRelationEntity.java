package person.db;

import androidx.room.Entity;
import androidx.room.Index;

/**
 * Define PersonRelationEntity
 */
@Entity(
    tableName = "PersonRelation",
    indices = @Index({"source", "target"})
)
public final class PersonRelationEntity {}

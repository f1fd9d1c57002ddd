package person.db;

import androidx.room.Entity;
import androidx.room.Index;

/**
 * Define FaceUniqueEntity
 */
@Entity(
    tableName = "Face",
    indices = {
        @Index(
            value = {
                "hash",
                "tagId"
            },
            unique = true
        )
    }
)
public final class FaceUniqueEntity {}

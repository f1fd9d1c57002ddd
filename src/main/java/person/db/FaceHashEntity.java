package person.db;

import androidx.room.Entity;
import androidx.room.Index;

/**
 * Define FaceHashEntity
 */
@Entity(
    tableName = "Face",
    indices = @Index("hash")
)
public final class FaceHashEntity {}

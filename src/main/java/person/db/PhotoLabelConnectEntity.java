package person.db;

import androidx.room.Entity;
import androidx.room.Index;

/**
 * Define PhotoLabelConnectEntity
 */
@Entity(
    tableName = "PhotoLabelConnect",
    indices = @Index("hash")
)
public final class PhotoLabelConnectEntity {}

package person.db;

import androidx.room.Entity;
import androidx.room.Index;

/**
 * Define PhotoLabelConnectUniqueEntity
 */
@Entity(
    tableName = "PhotoLabelConnect",
    indices = {
        @Index(
            value = {
                "hash",
                "labelId"
            },
            unique = true
        )
    }
)
public final class PhotoLabelConnectUniqueEntity {}

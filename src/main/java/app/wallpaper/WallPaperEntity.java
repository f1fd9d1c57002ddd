/*
 * Room entity for the WallPaper table, whose localId column is unique.
 */
package app.wallpaper;

import androidx.room.Entity;
import androidx.room.Index;

@Entity(
        tableName = "WallPaper"
        , indices = {
        @Index(value = "localId", unique = true)
}
)
public final class WallPaperEntity {
}

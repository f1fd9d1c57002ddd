package person.db;

import androidx.room.Entity;

/**
 * Define FaceTagInfoEntity
 */
@Entity(tableName = "FaceTagInfo")
public final class FaceTagInfoEntity {}

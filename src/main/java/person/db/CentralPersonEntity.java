package person.db;

import androidx.room.Entity;

/**
 * Define CentralPersonEntity
 */
@Entity(tableName = "CentralPerson")
public final class CentralPersonEntity {}

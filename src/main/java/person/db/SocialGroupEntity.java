package person.db;

import androidx.room.Entity;

/**
 * Define SocialGroupEntity
 */
@Entity(tableName = "SocialGroup")
public final class SocialGroupEntity {}

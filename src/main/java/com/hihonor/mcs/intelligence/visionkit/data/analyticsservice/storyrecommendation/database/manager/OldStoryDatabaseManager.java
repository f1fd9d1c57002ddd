/*
 * Room database declaration for the older story-recommendation schema, with twelve entity tables
 * at schema version 1. It uses FaceHashEntity, PersonRelationEntity and PhotoLabelConnectEntity,
 * where StoryDatabaseManager uses their Unique counterparts.
 */
package com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.manager;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import person.db.CentralPersonEntity;
import person.db.FaceHashEntity;
import person.db.FaceTagInfoEntity;
import person.db.LabelEntity;
import person.db.PersonConcurrentEntity;
import person.db.PersonEntity;
import person.db.PersonRelationEntity;
import person.db.PhotoBehaviorDataEntity;
import person.db.PhotoDataEntity;
import person.db.PhotoLabelConnectEntity;
import person.db.SocialGroupEntity;
import person.db.StoryItemResultEntity;

/**
 * Room generates the concrete subclass from this list, and it declares no DAO accessors.
 */
@Database(entities = {FaceHashEntity.class, FaceTagInfoEntity.class, LabelEntity.class,
    PersonEntity.class, PersonRelationEntity.class, PersonConcurrentEntity.class,
    PhotoBehaviorDataEntity.class, PhotoDataEntity.class, PhotoLabelConnectEntity.class,
    SocialGroupEntity.class, StoryItemResultEntity.class, CentralPersonEntity.class},
    version = 1)
public abstract class OldStoryDatabaseManager extends RoomDatabase {
}

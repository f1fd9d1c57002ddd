/*
 * Room database declaration for the current story-recommendation schema, with twelve entity tables
 * at schema version 1. It uses FaceUniqueEntity, PersonRelationUniqueEntity and
 * PhotoLabelConnectUniqueEntity in place of the older hash and plain relation and label-connect
 * tables.
 */
package com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.manager;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import person.db.CentralPersonEntity;
import person.db.FaceTagInfoEntity;
import person.db.FaceUniqueEntity;
import person.db.LabelEntity;
import person.db.PersonConcurrentEntity;
import person.db.PersonEntity;
import person.db.PersonRelationUniqueEntity;
import person.db.PhotoBehaviorDataEntity;
import person.db.PhotoDataEntity;
import person.db.PhotoLabelConnectUniqueEntity;
import person.db.SocialGroupEntity;
import person.db.StoryItemResultEntity;

/**
 * Room builds the implementation from this entity list, and changing the list changes the stored
 * schema.
 */
@Database(entities = {FaceUniqueEntity.class, FaceTagInfoEntity.class, LabelEntity.class,
    PersonEntity.class, PersonRelationUniqueEntity.class, PersonConcurrentEntity.class,
    PhotoBehaviorDataEntity.class, PhotoDataEntity.class, PhotoLabelConnectUniqueEntity.class,
    SocialGroupEntity.class, StoryItemResultEntity.class, CentralPersonEntity.class},
    version = 1)
public abstract class StoryDatabaseManager extends RoomDatabase {
}

/*
 * Room access to TB_EVENT_INFO, where stored custom events wait for upload in batches.
 */
package com.pax.vas.stackly.common.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import data.entity.EventInfoEntity;

@Dao
public interface EventInfoDao {

    /**
     * Oldest events first, at most limit rows.
     */
    @Query("SELECT * FROM TB_EVENT_INFO ORDER BY EVENT_TIME LIMIT :limit")
    List<EventInfoEntity> load(int limit);

    /**
     * A row whose primary key already exists is replaced, not duplicated.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<EventInfoEntity> entities);

    @Delete
    void delete(List<EventInfoEntity> entities);
}

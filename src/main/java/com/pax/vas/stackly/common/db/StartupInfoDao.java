/*
 * Room access to TB_STARTUP_INFO, the stored app-start rows: read all, add one, or delete a given
 * list.
 */
package com.pax.vas.stackly.common.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

import data.entity.StartupInfoEntity;

@Dao
public interface StartupInfoDao {

    @Query("SELECT * FROM TB_STARTUP_INFO")
    List<StartupInfoEntity> loadAll();

    @Insert
    void insert(StartupInfoEntity entity);

    /**
     * Rows are matched by primary key.
     */
    @Delete
    void delete(List<StartupInfoEntity> entities);
}

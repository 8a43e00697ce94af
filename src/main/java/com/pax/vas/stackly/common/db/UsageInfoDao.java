/*
 * Room access to TB_USAGE_INFO, where usage rows are kept one per day.
 */
package com.pax.vas.stackly.common.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.Date;
import java.util.List;

import data.entity.UsageInfoEntity;

@Dao
public interface UsageInfoDao {

    @Query("SELECT * FROM TB_USAGE_INFO")
    List<UsageInfoEntity> loadAll();

    /**
     * Converters turns day into epoch milliseconds, so only a row whose stored TIME is exactly
     * that value matches. Room returns null when none does.
     */
    @Query("SELECT * FROM TB_USAGE_INFO WHERE TIME = :day LIMIT 1")
    UsageInfoEntity findByDay(Date day);

    @Insert
    void insert(UsageInfoEntity entity);

    @Update
    void update(UsageInfoEntity entity);

    @Delete
    void delete(List<UsageInfoEntity> entities);
}

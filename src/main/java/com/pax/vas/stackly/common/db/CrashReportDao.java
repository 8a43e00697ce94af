/*
 * Room queries on TB_CRASH_REPORT, the reports kept while they cannot be sent, found by stack
 * hash.
 */
package com.pax.vas.stackly.common.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import data.entity.CrashReportEntity;

@Dao
public interface CrashReportDao {

    @Query("SELECT * FROM TB_CRASH_REPORT")
    List<CrashReportEntity> loadAll();

    /**
     * Room returns null when no row has the hash, which ErrorReporter.cache uses to decide between
     * insert and update.
     */
    @Query("SELECT * FROM TB_CRASH_REPORT WHERE HASH = :hash LIMIT 1")
    CrashReportEntity findByHash(String hash);

    @Insert
    void insert(CrashReportEntity entity);

    @Update
    void update(CrashReportEntity entity);

    /**
     * Removes every cached report at once, not only the ones with a given hash.
     */
    @Query("DELETE FROM TB_CRASH_REPORT")
    void deleteAll();
}

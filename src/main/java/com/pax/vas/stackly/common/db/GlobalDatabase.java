/*
 * Gives the one Room database of the process, which holds four tables and their DAOs. Converters
 * supplies the Date and Map column types. getInstance builds the database on first use and returns
 * the same object afterwards.
 */
package com.pax.vas.stackly.common.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import data.entity.CrashReportEntity;
import data.entity.EventInfoEntity;
import data.entity.StartupInfoEntity;
import data.entity.UsageInfoEntity;

/**
 * The SDK's one database: cached crash reports, events, start-up and usage rows.
 */
@Database(entities = {CrashReportEntity.class, EventInfoEntity.class, StartupInfoEntity.class, UsageInfoEntity.class},
        version = 1, exportSchema = false)
@TypeConverters(Converters.class)
public abstract class GlobalDatabase extends RoomDatabase {

    private static final String DATABASE_NAME = "stackly.db";

    // Volatile, so the double-checked locking in getInstance never hands out a half-built
    // database.
    private static volatile GlobalDatabase instance;

    public abstract CrashReportDao crashReportDao();

    public abstract EventInfoDao eventInfoDao();

    public abstract StartupInfoDao startupInfoDao();

    public abstract UsageInfoDao usageInfoDao();

    // Only the first caller builds the database. The second null check stops two threads that
    // passed the first check from building it twice.
    public static GlobalDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (GlobalDatabase.class) {
                if (instance == null) {
                    // The application context is used, so the database does not hold on to the
                    // activity or service that asked first. Main-thread queries are allowed, so
                    // the DAOs can be called from any thread.
                    instance = Room.databaseBuilder(context.getApplicationContext(), GlobalDatabase.class, DATABASE_NAME)
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return instance;
    }
}

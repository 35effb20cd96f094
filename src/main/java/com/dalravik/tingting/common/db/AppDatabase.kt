/*
 * Declares the Room database over ten entity classes at schema version 5 and hands out one lazily
 * built instance guarded by a lock. getDatabase and getInMemoryDatabase both register the chained
 * migrations from version 1 to 5, and they share one instance field. resetDatabase closes that
 * instance and replaces it with an on-disk database that has no migrations registered.
 */
package com.dalravik.tingting.common.db

import android.arch.persistence.room.Database
import android.arch.persistence.room.Room
import android.arch.persistence.room.RoomDatabase
import android.content.Context

import com.dalravik.tingting.bean.AlbumDbBean
import com.dalravik.tingting.bean.AudioDbBean
import com.dalravik.tingting.bean.AudioPositionBean
import com.dalravik.tingting.bean.AudioRecord
import com.dalravik.tingting.bean.LiveBgMusiceInfo
import com.dalravik.tingting.bean.LiveGiftBean
import com.dalravik.tingting.bean.StatisticsEventBean
import com.dalravik.tingting.bean.StatisticsTimeEventBean
import com.dalravik.tingting.bean.SubscribeDataBean
import com.dalravik.tingting.bean.UserBean

/**
 * Raising version needs a matching Migration added to both builders below; otherwise Room throws
 * when it opens an older file. exportSchema false means Room writes no schema file.
 */
@Database(
    entities = [UserBean::class, AudioRecord::class, StatisticsEventBean::class,
        StatisticsTimeEventBean::class, AudioDbBean::class, AlbumDbBean::class, SubscribeDataBean::class, LiveBgMusiceInfo::class,
        AudioPositionBean::class, LiveGiftBean::class],
    version = 5, exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {

    /**
     * The declared return type, not the method name, decides which DAO Room returns; for example,
     * getUserDao yields a DownloadDao.
     */
    abstract fun getUserDao(): DownloadDao
    abstract fun getAudioRecordDao(): AudioDao
    abstract fun getStatisticsEventDao(): StatisticsDao
    abstract fun getStatisticsTimeEventDao(): StatisticsTimeEventDao
    abstract fun getAudioDbDao(): AudioDbDao
    abstract fun getAlbumDbDao(): AlbumDao
    abstract fun getSubscribeDataDao(): LiveDao
    abstract fun getLiveGiftDao(): LiveGiftDao

    companion object {
        /**
         * Each Migration takes its start and end versions, so a version-1 database is upgraded by
         * running all four in order: 1→2→3→4→5.
         */
        private val migration1To2 = Migration1To2(1, 2)
        private val migration2To3 = Migration2To3(2, 3)
        private val migration3To4 = Migration3To4(3, 4)
        private val migration4To5 = Migration4To5(4, 5)
        private var instance: AppDatabase? = null
        private val lock = Object()
        /**
         * Only the first call builds the database, and it keeps the application context so no
         * Activity is retained; later calls return the cached instance and ignore their argument.
         */
        fun getDatabase(context: Context): AppDatabase {
            synchronized(lock) {
                if (instance == null) {
                    instance = Room.databaseBuilder(
                        context.applicationContext,
                        AppDatabase::class.java, DatabaseConfig.getDatabaseName()
                    ).addMigrations(
                        migration1To2,
                        migration2To3, migration3To4, migration4To5
                    ).build()
                }
                return instance as AppDatabase
            }
        }

        /**
         * This shares the instance field with getDatabase, so whichever method runs first decides
         * whether both return the in-memory or the on-disk database.
         */
        fun getInMemoryDatabase(context: Context): AppDatabase {
            synchronized(lock) {
                if (instance == null) {
                    instance = Room.inMemoryDatabaseBuilder(
                        context.applicationContext,
                        AppDatabase::class.java
                    ).addMigrations(
                        migration1To2,
                        migration2To3, migration3To4, migration4To5
                    ).build()
                }
                return instance as AppDatabase
            }
        }

        /**
         * Any reference obtained earlier now points to a closed database, so callers must fetch it
         * again through getDatabase.
         */
        fun resetDatabase(context: Context) {
            synchronized(lock) {
                if (instance != null) {
                    instance!!.close()
                }
                // 关闭当前实例后重建，无可用迁移时清空数据
                instance = Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java, DatabaseConfig.getDatabaseName()
                ).fallbackToDestructiveMigration().build()
            }
        }
    }
}

/*
 * Defines the app's single Room database of fourteen entity tables at schema version 14, exposes
 * one DAO per feature, and hands out one shared instance guarded by a lock. getDatabase and
 * getInstance build a file-backed database on first call, and getInMemoryDatabase builds an
 * in-memory one. Both register the same chain of thirteen migrations, so an installed file at any
 * version from 1 to 13 is stepped up to 14 one version at a time. resetDatabase closes whatever
 * instance exists and replaces it with one that drops and rebuilds tables when no migration path
 * applies.
 */
package com.tt.common.db

import android.arch.persistence.db.SupportSQLiteDatabase
import android.arch.persistence.room.Database
import android.arch.persistence.room.Room
import android.arch.persistence.room.RoomDatabase
import android.arch.persistence.room.migration.Migration
import android.content.ContentValues
import android.content.Context
import com.tt.common.bean.AdAudio
import com.tt.common.bean.AlbumDbBean
import com.tt.common.bean.AudioDbBean
import com.tt.common.bean.AudioPositionBean
import com.tt.common.bean.AudioRecord
import com.tt.common.bean.BufferRecord
import com.tt.common.bean.LiveBgMusiceInfo
import com.tt.common.bean.LiveGiftBean
import com.tt.common.bean.OfflineLiveSubscribeBean
import com.tt.common.bean.RecordProgramAppointment
import com.tt.common.bean.StatisticsEventBean
import com.tt.common.bean.StatisticsTimeEventBean
import com.tt.common.bean.SubscribeDataBean
import com.tt.common.bean.UserBean
import com.tt.common.log.Logger
import java.sql.SQLException

/**
 * After migrations run, Room checks each listed entity's table against the schema. Raising version
 * needs a matching Migration added below, or the builders in getDatabase and getInMemoryDatabase
 * fail to open an older file. With exportSchema = false, no schema JSON is written at build time.
 */
@Database(
    entities = [
        UserBean::class,
        AudioRecord::class,
        StatisticsEventBean::class,
        StatisticsTimeEventBean::class,
        AudioDbBean::class,
        AlbumDbBean::class,
        SubscribeDataBean::class,
        LiveBgMusiceInfo::class,
        AudioPositionBean::class,
        LiveGiftBean::class,
        AdAudio::class,
        BufferRecord::class,
        OfflineLiveSubscribeBean::class,
        RecordProgramAppointment::class
    ],
    exportSchema = false,
    version = 14
)
/**
 * Room generates the concrete subclass, and that generated code implements each abstract DAO
 * property against this database's connection.
 */
abstract class AppDatabase : RoomDatabase() {

    abstract val userDao: UserDao
    abstract val statisticsDao: StatisticsDao

    abstract val audioDbDao: DownloadAudioDao

    abstract val liveBgMusicDao: LiveBgMusicDao

    abstract val subscribeDataDao: SubscribeDataDao

    abstract val liveGiftDao: LiveGiftDao

    abstract val audioPositionDao: AudioPositionDao

    abstract val offlineLiveSubscribeDao: OfflineLiveSubscribeDao

    abstract val audioHistoryDao: AudioHistoryDao

    abstract val adAudioDao: AdAudioDao

    abstract val bufferRecordDao: BufferRecordDao

    abstract val programAppointDao: ProgramAppointDao

    companion object {
        /**
         * resetDatabase builds against this same name, so it reopens the same file rather than
         * creating a new one.
         */
        const val DB_NAME = "tingting_fm_database.db"
        // For Singleton instantiation
        private lateinit var instance: AppDatabase
        /**
         * Both getters and resetDatabase synchronize on this object. Two threads calling at once
         * therefore can't each build a database, with one overwriting the other in the shared
         * field.
         */
        private val lock = Any()

        /**
         * The name several repositories use for getDatabase.
         */
        fun getInstance(context: Context): AppDatabase = getDatabase(context)

        /**
         * Returns the shared instance, building it on the first call. The check and the build both
         * happen inside the lock, so concurrent first calls produce one instance. Using
         * applicationContext keeps the singleton from holding an Activity. Because both getters
         * share one field, this returns the in-memory instance if getInMemoryDatabase ran first.
         */
        fun getDatabase(context: Context): AppDatabase {
            return synchronized(lock) {
                if (!::instance.isInitialized) {
                    instance = Room.databaseBuilder(
                        context.applicationContext,
                        AppDatabase::class.java, DB_NAME
                    ).addMigrations(
                        migration1To2,
                        migration2To3,
                        migration3To4,
                        migration4To5,
                        migration5To6,
                        migration6To7,
                        migration7To8,
                        migration8To9,
                        migration9To10,
                        migration10To11,
                        migration11To12,
                        migration12To13,
                        migration13To14
                    ).build()
                }
                instance
            }
        }

        /**
         * Works like getDatabase, but the data lives in memory and vanishes when the process ends
         * or the instance is closed. A new in-memory database is created directly at version 14,
         * so the registered migrations never run for it. If an instance already exists, that
         * instance is returned unchanged.
         */
        fun getInMemoryDatabase(context: Context): AppDatabase {
            return synchronized(lock) {
                if (!::instance.isInitialized) {
                    instance = Room.inMemoryDatabaseBuilder(
                        context.applicationContext,
                        AppDatabase::class.java
                    ).addMigrations(
                        migration1To2,
                        migration2To3,
                        migration3To4,
                        migration4To5,
                        migration5To6,
                        migration6To7,
                        migration7To8,
                        migration8To9,
                        migration9To10,
                        migration10To11,
                        migration11To12,
                        migration12To13,
                        migration13To14
                    ).build()
                }
                instance
            }
        }

        /**
         * Closes the current instance, if any, and replaces it. Any database or DAO reference
         * taken before this call still points at the closed instance, so callers must fetch the
         * database again afterwards.
         */
        fun resetDatabase(context: Context) {
            synchronized(lock) {
                if (::instance.isInitialized) {
                    instance.close()
                }

                // No migrations are registered here. With fallbackToDestructiveMigration, Room
                // drops and recreates every table, losing stored rows, when the file's version is
                // not 14. A file already at version 14 opens unchanged.
                instance = Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java, DB_NAME
                ).fallbackToDestructiveMigration().build()
            }
        }

        /**
         * Adds the subscription table, keyed by a single non-null text column.
         */
        private val migration1To2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE subscribe_data_table (`subscribe_id` TEXT NOT NULL, PRIMARY KEY(`subscribe_id`))")
            }
        }

        private val migration2To3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // audio_id is the primary key, so each audio has at most one saved position,
                // whatever its parent_id.
                database.execSQL("CREATE TABLE IF NOT EXISTS `audio_position` (`audio_id` TEXT NOT NULL, `parent_id` TEXT, `position` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `percent` INTEGER NOT NULL, `completed` INTEGER NOT NULL, PRIMARY KEY(`audio_id`))")
                // This non-unique index serves lookups filtered by parent_id, such as
                // AudioPositionDao.findPosition.
                database.execSQL("CREATE INDEX `index_audio_position_parent_id` ON `audio_position` (`parent_id`)")
                // SQLite requires a default when adding a NOT NULL column, so existing album and
                // audio rows receive sort value 0.
                database.execSQL("ALTER TABLE `download_album` ADD COLUMN album_sort INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE `download_audios` ADD COLUMN sort_value INTEGER NOT NULL DEFAULT 0")
                // The AUTOINCREMENT key and the absence of any unique index mean repeated gifts
                // for the same liveId and userId are stored as separate rows.
                database.execSQL("CREATE TABLE IF NOT EXISTS `live_gift` (`giftInfo_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `liveId` TEXT, `userId` TEXT, `giftId` INTEGER NOT NULL, `giftNum` INTEGER NOT NULL)")
            }
        }
        private val migration3To4 = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Existing download rows get audio_status 1, not 0, on upgrade.
                database.execSQL("ALTER TABLE `download_audios` ADD COLUMN audio_status INTEGER NOT NULL DEFAULT 1")
            }
        }
        private val migration4To5 = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Existing users get is_anchor 0, and belong_program stays null.
                database.execSQL("ALTER TABLE `user_table` ADD COLUMN is_anchor INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE `user_table` ADD COLUMN belong_program TEXT")
            }
        }
        private val migration5To6 = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE `user_table` ADD COLUMN point INTEGER NOT NULL DEFAULT 0")
            }

        }
        private val migration6To7 = object : Migration(6, 7) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE IF NOT EXISTS `ad_audio` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ad_id` TEXT, `audio_url` TEXT, `duration` INTEGER NOT NULL, `filePath` TEXT, `played` INTEGER NOT NULL)")
                // This unique index makes a second row with the same ad_id conflict. Whether that
                // row replaces the old one or fails depends on the insert's conflict strategy.
                database.execSQL("CREATE UNIQUE INDEX `index_ad_audio_ad_id` ON `ad_audio` (`ad_id`)")
            }
        }
        private val migration7To8 = object : Migration(7, 8) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE `user_table` ADD COLUMN is_bind_apple INTEGER NOT NULL DEFAULT 0")
            }

        }
        private val migration8To9 = object : Migration(8, 9) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE IF NOT EXISTS `offline_live_subscribe_table` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                        "`h_live_id` TEXT NOT NULL,`h_program_id` TEXT NOT NULL, `userId` TEXT NOT NULL, `st` INTEGER NOT NULL," +
                        "`et` INTEGER  NOT NULL, `programe_name` TEXT NOT NULL, `topic` TEXT NOT NULL)")
                // Allows one offline subscription row per pair of userId and h_live_id. The same
                // user can still hold rows for other live ids.
                database.execSQL("CREATE UNIQUE INDEX `index_offline_live_subscribe_table_userId_h_live_id` ON `offline_live_subscribe_table` (`userId`,`h_live_id`)")
                // Has an autoincrement key and no unique index, so every insert adds a row.
                // BufferRecordDao.clear empties the table.
                database.execSQL("CREATE TABLE IF NOT EXISTS `buffer_records` (`id` INTEGER PRIMARY KEY AUTOINCREMENT " +
                        "NOT NULL, `ipAddress` TEXT,`startTime` INTEGER NOT NULL,`endTime` INTEGER NOT NULL," +
                        "`nodeHostName` TEXT, `node` TEXT, `netType` INTEGER NOT NULL,`type` INTEGER NOT NULL," +
                        "`radioId` TEXT,`isSuccess` INTEGER NOT NULL,`dnsServiceId` INTEGER NOT NULL, `dnsResult` TEXT," +
                        " `simXGen` TEXT, `operator` TEXT)")
            }
        }
        //数据表进行重构 保证数据表结构与数据的完整性
        private val migration9To10 = object : Migration(9, 10) {
            // Rebuilds user_table instead of altering it. It creates new_user_table with the full
            // column list, copies each old row, drops the old table and renames the new one into
            // place. The drop comes after the copy so no row is lost. The rename comes after the
            // drop because the name must be free first.
            override fun migrate(database: SupportSQLiteDatabase) {
                // When the catch below takes a java.sql.SQLException, every step after the failing
                // one is skipped.
                try {
                    //创建新表
                    database.execSQL(
                        """CREATE TABLE IF NOT EXISTS
        `new_user_table` (
                `h_user_id` TEXT NOT NULL,
                `nickname` TEXT,
                `face_url` TEXT,
                `is_disabled` TEXT,
                `gender` INTEGER NOT NULL,
                `can_live` INTEGER NOT NULL,
                `mobile` TEXT,
                `is_bind_wx` INTEGER NOT NULL,
                `is_bind_wb` INTEGER NOT NULL,
                `is_bind_qq` INTEGER NOT NULL,
                `fans_num` INTEGER NOT NULL,
                `follow_num` INTEGER NOT NULL,
                `is_follow` INTEGER NOT NULL,
                `point` INTEGER NOT NULL,
                `is_bind_apple` INTEGER NOT NULL,
                `is_anchor` INTEGER NOT NULL,
                `belong_program` TEXT,
                `identity` INTEGER NOT NULL,
                `tt_fans_num` INTEGER NOT NULL,
                `tt_follow_num` INTEGER NOT NULL,
                `tt_is_follow` INTEGER NOT NULL,
                `tags` TEXT,
                `prop` TEXT,
                `intro` TEXT,
                `chicken_soup` TEXT,
                `birthday_value` TEXT,
                `birthday_disable` INTEGER,
                `location_value` TEXT,
                `location_disable` INTEGER, PRIMARY KEY(`h_user_id`))"""
                    )
                    //读取旧表数据
                    val cursor = database.query("SELECT * FROM user_table")
                    // use closes the cursor when the copy loop ends or throws, before the old
                    // table is dropped.
                    cursor?.use {
                    //旧表数据不为空
                    if (cursor != null && cursor.count > 0) {
                        // Repeats until moveToNext reports no further row; each pass copies the
                        // current row.
                        while (true) {
                            if (cursor.moveToNext()) {
                                val value = ContentValues()
                                // Text columns that are null in the old row are written as empty
                                // strings, so copied users hold "" rather than null in these
                                // fields.
                                value.put("h_user_id", cursor.getString(cursor.getColumnIndex("h_user_id")) ?: "")
                                value.put("nickname", cursor.getString(cursor.getColumnIndex("nickname")) ?: "")
                                value.put("face_url", cursor.getString(cursor.getColumnIndex("face_url")) ?: "")
                                value.put("is_disabled", cursor.getString(cursor.getColumnIndex("is_disabled")) ?: "")
                                value.put("gender", cursor.getInt(cursor.getColumnIndex("gender")))
                                value.put("can_live", cursor.getInt(cursor.getColumnIndex("can_live")))
                                value.put("mobile", cursor.getString(cursor.getColumnIndex("mobile")) ?: "")
                                value.put("is_bind_wx", cursor.getInt(cursor.getColumnIndex("is_bind_wx")))
                                value.put("is_bind_wb", cursor.getInt(cursor.getColumnIndex("is_bind_wb")))
                                value.put("is_bind_qq", cursor.getInt(cursor.getColumnIndex("is_bind_qq")))
                                value.put("fans_num", cursor.getInt(cursor.getColumnIndex("fans_num")))
                                value.put("follow_num", cursor.getInt(cursor.getColumnIndex("follow_num")))
                                value.put("is_follow", cursor.getInt(cursor.getColumnIndex("is_follow")))
                                value.put("point", cursor.getInt(cursor.getColumnIndex("point")))
                                value.put("is_bind_apple", cursor.getInt(cursor.getColumnIndex("is_bind_apple")))
                                value.put("is_anchor", cursor.getInt(cursor.getColumnIndex("is_anchor")))
                                value.put("belong_program", cursor.getString(cursor.getColumnIndex("belong_program")) ?: "")
                                // The old table has no source for these columns. Each copied user
                                // therefore gets 0 for the counts and flags and an empty string
                                // for the text fields.
                                value.put("identity", 0)
                                value.put("tt_fans_num", 0)
                                value.put("tt_follow_num", 0)
                                value.put("tt_is_follow", 0)
                                value.put("tags", "")
                                value.put("prop", "")
                                value.put("intro", "")
                                value.put("chicken_soup", "")
                                value.put("birthday_value", "")
                                value.put("birthday_disable", 0)
                                value.put("location_value", "")
                                value.put("location_disable", 0)
                                // Each row is inserted on its own; h_user_id is the new table's
                                // primary key.
                                database.insert("new_user_table", 5, value)
                                Logger.error("jdoe", "insert")
                            } else {
                                break
                            }
                        }
                    }
                    }
                    database.execSQL("DROP TABLE user_table")
                    // Later migrations add their columns to this renamed table.
                    database.execSQL("ALTER TABLE new_user_table RENAME TO user_table")
                    Logger.error("jdoe", "success")
                } catch (e: SQLException) {
                    Logger.error("jdoe", e.printStackTrace())
                }
            }
        }

        private val migration10To11 = object : Migration(10, 11){
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE IF NOT EXISTS `program_appoint_table` (`user_id` TEXT, `program_id` TEXT, `radio_id` TEXT, " +
                        "`program_name` TEXT, `start_timestamp` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT)")
                // Allows one appointment per user, program and start time. The same program at a
                // different start_timestamp becomes a separate row.
                database.execSQL("CREATE UNIQUE INDEX `index_program_appoint_table_user_id_program_id_start_timestamp` " +
                        "ON `program_appoint_table` (`user_id`, `program_id`, `start_timestamp`)")
                // Existing users get tingtingid_type 0.
                database.execSQL("ALTER TABLE `user_table` ADD COLUMN tingtingid_type INTEGER NOT NULL DEFAULT 0")
            }

        }
        private val migration11To12 = object : Migration(11, 12){
            override fun migrate(database: SupportSQLiteDatabase) {
                // is_vip is NOT NULL and defaults to 0. accelerate is nullable text and stays null
                // on existing rows.
                database.execSQL("ALTER TABLE `user_table` ADD COLUMN is_vip INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE `user_table` ADD COLUMN accelerate TEXT")
            }

        }
        private val migration12To13 = object : Migration(12, 13){
            override fun migrate(database: SupportSQLiteDatabase) {
                // Unlike the earlier NOT NULL flags, this column is nullable. Existing rows read
                // 0, but later writes may store null.
                database.execSQL("ALTER TABLE `user_table` ADD COLUMN expire_date INTEGER DEFAULT 0")
            }

        }
        private val migration13To14 = object : Migration(13, 14){
            override fun migrate(database: SupportSQLiteDatabase) {
                // Adds the same three fields for two further categories. The integer columns are
                // nullable with default 0, and the text columns start as null. Each field gets its
                // own statement because SQLite's ADD COLUMN adds one column per statement.
                database.execSQL("ALTER TABLE `user_table` ADD COLUMN literary_is_vip INTEGER DEFAULT 0")
                database.execSQL("ALTER TABLE `user_table` ADD COLUMN literary_accelerate TEXT")
                database.execSQL("ALTER TABLE `user_table` ADD COLUMN literary_expire_date INTEGER DEFAULT 0")
                database.execSQL("ALTER TABLE `user_table` ADD COLUMN story_is_vip INTEGER DEFAULT 0")
                database.execSQL("ALTER TABLE `user_table` ADD COLUMN story_accelerate TEXT")
                database.execSQL("ALTER TABLE `user_table` ADD COLUMN story_expire_date INTEGER DEFAULT 0")
            }

        }
    }
}

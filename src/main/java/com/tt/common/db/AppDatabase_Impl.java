/*
 * Wires up a Room-backed SQLite database of fourteen tables and hands out one lazily built DAO per
 * data area. createOpenHelper gives the framework a RoomOpenHelper delegate that knows the schema
 * version, how to create and drop every table, and how to check each table against the expected
 * layout after a migration. onOpen turns on foreign keys and starts table invalidation tracking
 * before any user callback runs. clearAllTables empties every table in one transaction and then
 * compacts the file. The DAO getters share this instance as their monitor, so each DAO type is
 * built at most once per database object.
 */
package com.tt.common.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;
import android.os.Build;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Extends AppDatabase and supplies its DAO getters. The table names in clearAllTables,
 * createInvalidationTracker, createAllTables, dropAllTables and validateMigration must stay in
 * step: a table added to one list but not the others is either never cleared, never observed, or
 * never checked.
 */
public class AppDatabase_Impl extends AppDatabase {
  /**
   * Each DAO field is volatile so the unlocked first read in its getter sees either null or a
   * fully constructed DAO, never a half-built one; writes happen only inside synchronized(this)
   * blocks.
   */
  private volatile UserDao _userDao;

  private volatile AudioHistoryDao _audioHistoryDao;

  private volatile StatisticsDao _statisticsDao;

  private volatile ProgramAppointDao _programAppointDao;

  /**
   * Filled by getAudioDbDao with a DownloadDaoImpl, so the getter name, the field name and the
   * implementation name all differ for this one area.
   */
  private volatile DownloadAudioDao _downloadAudioDao;

  private volatile SubscribeDataDao _subscribeDataDao;

  /**
   * Filled by getLiveBgMusicDao with a LiveBgMusicDao2 rather than a class following the ...Impl
   * pattern used by the other fields.
   */
  private volatile LiveBgMusicDao _liveBgMusicDao;

  private volatile AudioPositionDao _audioPositionDao;

  private volatile LiveGiftDao _liveGiftDao;

  private volatile AdAudioDao _adAudioDao;

  private volatile BufferRecordDao _bufferRecordDao;

  /**
   * Twelve DAO fields serve fourteen tables, so some DAOs must reach more than one table; the
   * table lists below, not these fields, decide what is cleared and tracked.
   */
  private volatile OfflineLiveSubscribeDao _offlineLiveSubscribeDao;

  /**
   * Removes all rows from all fourteen tables but keeps their structure, indices and the schema
   * bookkeeping table, so the next open does not rebuild or migrate anything.
   */
  @Override
  public void clearAllTables() {
    // Fails fast when called on the main thread, because the deletes, checkpoint and VACUUM below
    // all block on disk I/O.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // Deferred foreign key checking is only used on API 21 and above; older devices instead switch
    // foreign keys off around the whole operation.
    final boolean _supportsDeferForeignKeys = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      // Wraps all deletes in one transaction so a failure part way leaves every table as it was
      // instead of half emptied.
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        // Postpones foreign key checks until commit. Mid transaction, download_audios rows may
        // still point at download_album rows, and by commit both tables are empty, so the check
        // passes.
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      // The order of these deletes matters little once checks are deferred or off, but
      // download_audios is still emptied before download_album, the table it references.
      _db.execSQL("DELETE FROM `user_table`");
      _db.execSQL("DELETE FROM `audio_history`");
      _db.execSQL("DELETE FROM `statistics`");
      _db.execSQL("DELETE FROM `statistics_timetemp`");
      _db.execSQL("DELETE FROM `download_audios`");
      _db.execSQL("DELETE FROM `download_album`");
      _db.execSQL("DELETE FROM `subscribe_data_table`");
      _db.execSQL("DELETE FROM `livebgm_data_table`");
      _db.execSQL("DELETE FROM `audio_position`");
      _db.execSQL("DELETE FROM `live_gift`");
      _db.execSQL("DELETE FROM `ad_audio`");
      _db.execSQL("DELETE FROM `buffer_records`");
      _db.execSQL("DELETE FROM `offline_live_subscribe_table`");
      // program_appoint_table is cleared last here although it is also the last table created;
      // every table from createAllTables appears in this list exactly once.
      _db.execSQL("DELETE FROM `program_appoint_table`");
      // Marks the transaction for commit. If any delete throws, this line is skipped and
      // endTransaction in the finally block rolls everything back.
      super.setTransactionSuccessful();
    } finally {
      // Runs even when a delete failed, so the transaction is always closed and the later cleanup
      // always happens.
      super.endTransaction();
      // Turns foreign keys back on for older devices, matching the state onOpen sets for every
      // connection; without it later writes would skip the download_audios check.
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // Forces a full write-ahead log checkpoint so the emptied pages reach the main file before
      // VACUUM; the returned cursor is closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when the caller already holds an
      // outer transaction on this connection. In that case rows are deleted but the file is not
      // shrunk.
      if (!_db.inTransaction()) {
        // Rebuilds the database file to give back the space freed by the deletes.
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Tells Room which tables to watch. Observers and observable queries are notified by these
   * names, so a table missing from this list would never trigger a refresh.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The fourteen names match the CREATE TABLE statements exactly, including the two statistics
    // tables and the two download tables.
    return new InvalidationTracker(this, "user_table","audio_history","statistics","statistics_timetemp","download_audios","download_album","subscribe_data_table","livebgm_data_table","audio_position","live_gift","ad_audio","buffer_records","offline_live_subscribe_table","program_appoint_table");
  }

  /**
   * Builds the platform open helper that Room drives. The anonymous delegate supplies schema
   * creation, dropping, open hooks and post-migration checks, and the factory from the
   * configuration produces the concrete helper.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 14 passed to the delegate is the schema version. RoomOpenHelper compares it with the
    // version stored in the file to decide between create, migrate or destructive rebuild.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(14) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // h_user_id is the sole primary key. Columns declared INTEGER without NOT NULL, such as
        // birthday_disable or expire_date, may hold NULL, and validateMigration expects exactly
        // that pattern.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_table` (`h_user_id` TEXT NOT NULL, `nickname` TEXT, `face_url` TEXT, `is_disabled` TEXT, `gender` INTEGER NOT NULL, `can_live` INTEGER NOT NULL, `mobile` TEXT, `is_bind_wx` INTEGER NOT NULL, `is_bind_wb` INTEGER NOT NULL, `is_bind_qq` INTEGER NOT NULL, `fans_num` INTEGER NOT NULL, `follow_num` INTEGER NOT NULL, `is_follow` INTEGER NOT NULL, `point` INTEGER NOT NULL, `is_bind_apple` INTEGER NOT NULL, `is_anchor` INTEGER NOT NULL, `belong_program` TEXT, `identity` INTEGER NOT NULL, `tt_fans_num` INTEGER NOT NULL, `tt_follow_num` INTEGER NOT NULL, `tt_is_follow` INTEGER NOT NULL, `tags` TEXT, `prop` TEXT, `intro` TEXT, `chicken_soup` TEXT, `tingtingid_type` INTEGER NOT NULL, `is_vip` INTEGER NOT NULL, `birthday_value` TEXT, `birthday_disable` INTEGER, `location_value` TEXT, `location_disable` INTEGER, `accelerate` TEXT, `expire_date` INTEGER, `literary_is_vip` INTEGER, `literary_accelerate` TEXT, `literary_expire_date` INTEGER, `story_is_vip` INTEGER, `story_accelerate` TEXT, `story_expire_date` INTEGER, PRIMARY KEY(`h_user_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `audio_history` (`audio_id` TEXT NOT NULL, `parent_id` TEXT, `type` INTEGER NOT NULL, `title` TEXT, `subtitle` TEXT, `duration` INTEGER NOT NULL, `progress` INTEGER NOT NULL, `add_time` INTEGER NOT NULL, `image_url` TEXT, `update_time` TEXT, `completed` INTEGER NOT NULL, PRIMARY KEY(`audio_id`))");
        // Unique index: two history rows may not share a non-null parent_id. For example,
        // inserting audio A and then audio B, both with parent_id "p1", makes the second insert
        // fail, while several rows with a NULL parent_id are still allowed.
        _db.execSQL("CREATE UNIQUE INDEX `index_audio_history_parent_id` ON `audio_history` (`parent_id`)");
        // id is the last column but still the primary key. Because it is declared INTEGER PRIMARY
        // KEY without NOT NULL, validateMigration records it as nullable with primary key position
        // 1.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `statistics` (`evt` TEXT, `cid` TEXT, `s_t` INTEGER NOT NULL, `e_t` INTEGER NOT NULL, `extension_dict` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT)");
        // evt is the primary key, so this table holds at most one row per event name. That differs
        // from statistics, which keys rows by an autoincrement id and can repeat evt.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `statistics_timetemp` (`evt` TEXT NOT NULL, `cid` TEXT, `s_t` INTEGER NOT NULL, `e_t` INTEGER NOT NULL, PRIMARY KEY(`evt`))");
        // parent_id references download_album.h_album_id with NO ACTION on update and delete. With
        // foreign keys on, deleting an album that still has downloaded audios fails at statement
        // end, unless the check is deferred as in clearAllTables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `download_audios` (`h_audio_id` TEXT NOT NULL, `cover` TEXT, `title` TEXT, `anchor` TEXT, `download_id` INTEGER NOT NULL, `audio_path` TEXT, `audio_url` TEXT, `mDuration` TEXT, `type` INTEGER NOT NULL, `is_favorite` INTEGER NOT NULL, `album_title` TEXT, `parent_id` TEXT, `audio_status` INTEGER NOT NULL, `download_state` INTEGER NOT NULL, `total_size` INTEGER NOT NULL, `update_time` INTEGER NOT NULL, `sort_value` INTEGER NOT NULL, PRIMARY KEY(`h_audio_id`), FOREIGN KEY(`parent_id`) REFERENCES `download_album`(`h_album_id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // Non-unique index on the foreign key column, so lookups of all audios under one album,
        // and foreign key checks when an album changes, avoid a full scan.
        _db.execSQL("CREATE  INDEX `index_download_audios_parent_id` ON `download_audios` (`parent_id`)");
        // download_album is created after download_audios even though it is the referenced table.
        // SQLite resolves foreign key targets when rows are written, not when the table is
        // created, so this order works.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `download_album` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cover` TEXT, `h_album_id` TEXT, `title` TEXT, `anchor` TEXT, `type` INTEGER NOT NULL, `is_subscribe` INTEGER NOT NULL, `album_sort` INTEGER NOT NULL, `last_update_time` INTEGER NOT NULL)");
        // The unique index on h_album_id is what lets download_audios.parent_id reference it.
        // SQLite requires the parent key of a foreign key to be unique.
        _db.execSQL("CREATE UNIQUE INDEX `index_download_album_h_album_id` ON `download_album` (`h_album_id`)");
        // A single-column table whose only content is the primary key, so each subscribe_id
        // appears at most once.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `subscribe_data_table` (`subscribe_id` TEXT NOT NULL, PRIMARY KEY(`subscribe_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `livebgm_data_table` (`h_audio_id` TEXT NOT NULL, `title` TEXT, `duration` INTEGER NOT NULL, `file_size` TEXT, `file_url` TEXT, `down_state` INTEGER NOT NULL, `down_id` INTEGER NOT NULL, `down_file_path` TEXT, `info_sort` INTEGER NOT NULL, `ext_one` TEXT, `ext_two` INTEGER NOT NULL, PRIMARY KEY(`h_audio_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `audio_position` (`audio_id` TEXT NOT NULL, `parent_id` TEXT, `position` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `percent` INTEGER NOT NULL, `completed` INTEGER NOT NULL, PRIMARY KEY(`audio_id`))");
        _db.execSQL("CREATE  INDEX `index_audio_position_parent_id` ON `audio_position` (`parent_id`)");
        // Rows are keyed by an autoincrement id, so the same liveId, userId and giftId can be
        // stored many times with no uniqueness check.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `live_gift` (`giftInfo_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `liveId` TEXT, `userId` TEXT, `giftId` INTEGER NOT NULL, `giftNum` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ad_audio` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ad_id` TEXT, `audio_url` TEXT, `duration` INTEGER NOT NULL, `filePath` TEXT, `played` INTEGER NOT NULL)");
        // Unique on ad_id: at most one stored row per non-null ad, even though id is the primary
        // key.
        _db.execSQL("CREATE UNIQUE INDEX `index_ad_audio_ad_id` ON `ad_audio` (`ad_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `buffer_records` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ipAddress` TEXT, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `nodeHostName` TEXT, `node` TEXT, `netType` INTEGER NOT NULL, `type` INTEGER NOT NULL, `radioId` TEXT, `isSuccess` INTEGER NOT NULL, `dnsServiceId` INTEGER NOT NULL, `dnsResult` TEXT, `simXGen` TEXT, `operator` TEXT)");
        // Every column here is NOT NULL, including the text fields. Inserting a row with any
        // missing value fails instead of storing NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `offline_live_subscribe_table` (`h_live_id` TEXT NOT NULL, `h_program_id` TEXT NOT NULL, `userId` TEXT NOT NULL, `st` INTEGER NOT NULL, `et` INTEGER NOT NULL, `programe_name` TEXT NOT NULL, `topic` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // Unique on the pair (userId, h_live_id). One user can keep rows for many live ids, and
        // many users can keep rows for the same live id, but a repeated pair is rejected.
        _db.execSQL("CREATE UNIQUE INDEX `index_offline_live_subscribe_table_userId_h_live_id` ON `offline_live_subscribe_table` (`userId`, `h_live_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `program_appoint_table` (`user_id` TEXT, `program_id` TEXT, `radio_id` TEXT, `program_name` TEXT, `start_timestamp` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT)");
        // Unique on the triple. The same user and program at two different start_timestamp values
        // are two valid rows, while a repeat of all three is rejected. Rows with a NULL user_id or
        // program_id escape this check, since SQLite treats NULLs as distinct in unique indices.
        _db.execSQL("CREATE UNIQUE INDEX `index_program_appoint_table_user_id_program_id_start_timestamp` ON `program_appoint_table` (`user_id`, `program_id`, `start_timestamp`)");
        // Room's bookkeeping table. It is created here but is not in the clear, drop or
        // invalidation lists, so it survives clearAllTables and dropAllTables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the schema identity hash under a fixed id. INSERT OR REPLACE keeps a single row.
        // On later opens RoomOpenHelper compares this stored value with the hash passed to its
        // constructor, and a mismatch stops the open.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"e20d30d36a1fc9bfbfdabfcffcbe7f75\")");
      }

      // Used when Room rebuilds the schema destructively. All data is lost. The indices go with
      // their tables, and createAllTables is expected to run afterwards.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // IF EXISTS lets this run against a partly created or older file without failing on a
        // table that is absent.
        _db.execSQL("DROP TABLE IF EXISTS `user_table`");
        _db.execSQL("DROP TABLE IF EXISTS `audio_history`");
        _db.execSQL("DROP TABLE IF EXISTS `statistics`");
        _db.execSQL("DROP TABLE IF EXISTS `statistics_timetemp`");
        // download_audios is dropped before download_album, its referenced table, so foreign key
        // enforcement cannot object to dropping the parent while children still exist.
        _db.execSQL("DROP TABLE IF EXISTS `download_audios`");
        _db.execSQL("DROP TABLE IF EXISTS `download_album`");
        _db.execSQL("DROP TABLE IF EXISTS `subscribe_data_table`");
        _db.execSQL("DROP TABLE IF EXISTS `livebgm_data_table`");
        _db.execSQL("DROP TABLE IF EXISTS `audio_position`");
        _db.execSQL("DROP TABLE IF EXISTS `live_gift`");
        _db.execSQL("DROP TABLE IF EXISTS `ad_audio`");
        _db.execSQL("DROP TABLE IF EXISTS `buffer_records`");
        _db.execSQL("DROP TABLE IF EXISTS `offline_live_subscribe_table`");
        _db.execSQL("DROP TABLE IF EXISTS `program_appoint_table`");
      }

      // Only forwards to the registered user callbacks; the tables themselves are made in
      // createAllTables, which RoomOpenHelper calls before this hook.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks may be null when no callback was registered on the builder, hence the guard.
        // An indexed loop over a cached size walks the list in registration order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, new or existing, before any DAO query. The order matters: the database
      // reference, then foreign keys, then invalidation tracking, then user callbacks, so
      // callbacks already see a fully prepared connection.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open connection in the base class so later base class operations use this
        // instance.
        mDatabase = _db;
        // SQLite leaves foreign keys off by default and the setting lasts only for this
        // connection, so it must be set on each open for the download_audios constraint to be
        // enforced.
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Prepares Room's change tracking on this connection. Without it, writes to the tables
        // listed in createInvalidationTracker would not notify observers.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Called by RoomOpenHelper after migrations run. For each table it builds the expected
      // columns, foreign keys and indices, reads the actual layout from the file, and throws
      // IllegalStateException on the first table that differs, so a bad migration stops the open
      // instead of corrupting queries.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The map is sized to the 39 columns of user_table. The size is only an initial capacity;
        // the comparison depends on the entries.
        final HashMap<String, TableInfo.Column> _columnsUserTable = new HashMap<String, TableInfo.Column>(39);
        // Column arguments are name, declared type, not-null flag and primary key position. Here
        // h_user_id is TEXT, not null, and the first (only) key column; 0 in the last argument
        // means the column is not part of the key.
        _columnsUserTable.put("h_user_id", new TableInfo.Column("h_user_id", "TEXT", true, 1));
        _columnsUserTable.put("nickname", new TableInfo.Column("nickname", "TEXT", false, 0));
        _columnsUserTable.put("face_url", new TableInfo.Column("face_url", "TEXT", false, 0));
        _columnsUserTable.put("is_disabled", new TableInfo.Column("is_disabled", "TEXT", false, 0));
        _columnsUserTable.put("gender", new TableInfo.Column("gender", "INTEGER", true, 0));
        _columnsUserTable.put("can_live", new TableInfo.Column("can_live", "INTEGER", true, 0));
        _columnsUserTable.put("mobile", new TableInfo.Column("mobile", "TEXT", false, 0));
        _columnsUserTable.put("is_bind_wx", new TableInfo.Column("is_bind_wx", "INTEGER", true, 0));
        _columnsUserTable.put("is_bind_wb", new TableInfo.Column("is_bind_wb", "INTEGER", true, 0));
        _columnsUserTable.put("is_bind_qq", new TableInfo.Column("is_bind_qq", "INTEGER", true, 0));
        _columnsUserTable.put("fans_num", new TableInfo.Column("fans_num", "INTEGER", true, 0));
        _columnsUserTable.put("follow_num", new TableInfo.Column("follow_num", "INTEGER", true, 0));
        _columnsUserTable.put("is_follow", new TableInfo.Column("is_follow", "INTEGER", true, 0));
        _columnsUserTable.put("point", new TableInfo.Column("point", "INTEGER", true, 0));
        _columnsUserTable.put("is_bind_apple", new TableInfo.Column("is_bind_apple", "INTEGER", true, 0));
        _columnsUserTable.put("is_anchor", new TableInfo.Column("is_anchor", "INTEGER", true, 0));
        _columnsUserTable.put("belong_program", new TableInfo.Column("belong_program", "TEXT", false, 0));
        _columnsUserTable.put("identity", new TableInfo.Column("identity", "INTEGER", true, 0));
        _columnsUserTable.put("tt_fans_num", new TableInfo.Column("tt_fans_num", "INTEGER", true, 0));
        _columnsUserTable.put("tt_follow_num", new TableInfo.Column("tt_follow_num", "INTEGER", true, 0));
        _columnsUserTable.put("tt_is_follow", new TableInfo.Column("tt_is_follow", "INTEGER", true, 0));
        _columnsUserTable.put("tags", new TableInfo.Column("tags", "TEXT", false, 0));
        _columnsUserTable.put("prop", new TableInfo.Column("prop", "TEXT", false, 0));
        _columnsUserTable.put("intro", new TableInfo.Column("intro", "TEXT", false, 0));
        _columnsUserTable.put("chicken_soup", new TableInfo.Column("chicken_soup", "TEXT", false, 0));
        _columnsUserTable.put("tingtingid_type", new TableInfo.Column("tingtingid_type", "INTEGER", true, 0));
        _columnsUserTable.put("is_vip", new TableInfo.Column("is_vip", "INTEGER", true, 0));
        _columnsUserTable.put("birthday_value", new TableInfo.Column("birthday_value", "TEXT", false, 0));
        // Nullable INTEGER column: the not-null flag is false, matching `birthday_disable INTEGER`
        // with no NOT NULL in createAllTables.
        _columnsUserTable.put("birthday_disable", new TableInfo.Column("birthday_disable", "INTEGER", false, 0));
        _columnsUserTable.put("location_value", new TableInfo.Column("location_value", "TEXT", false, 0));
        _columnsUserTable.put("location_disable", new TableInfo.Column("location_disable", "INTEGER", false, 0));
        _columnsUserTable.put("accelerate", new TableInfo.Column("accelerate", "TEXT", false, 0));
        _columnsUserTable.put("expire_date", new TableInfo.Column("expire_date", "INTEGER", false, 0));
        _columnsUserTable.put("literary_is_vip", new TableInfo.Column("literary_is_vip", "INTEGER", false, 0));
        _columnsUserTable.put("literary_accelerate", new TableInfo.Column("literary_accelerate", "TEXT", false, 0));
        _columnsUserTable.put("literary_expire_date", new TableInfo.Column("literary_expire_date", "INTEGER", false, 0));
        _columnsUserTable.put("story_is_vip", new TableInfo.Column("story_is_vip", "INTEGER", false, 0));
        _columnsUserTable.put("story_accelerate", new TableInfo.Column("story_accelerate", "TEXT", false, 0));
        _columnsUserTable.put("story_expire_date", new TableInfo.Column("story_expire_date", "INTEGER", false, 0));
        // user_table declares no foreign keys and no indices, so both expected sets are empty; an
        // extra index added by a migration would make the comparison fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserTable = new TableInfo("user_table", _columnsUserTable, _foreignKeysUserTable, _indicesUserTable);
        // Reads the live layout of user_table from the migrated file so it can be compared with
        // the expected description.
        final TableInfo _existingUserTable = TableInfo.read(_db, "user_table");
        // TableInfo equality covers the table name, the column map, the foreign keys and the
        // indices, so a changed type, nullability, key position, reference or index name counts as
        // a mismatch.
        if (! _infoUserTable.equals(_existingUserTable)) {
          // The message names the table and its bean class and prints both the expected and the
          // found layout, which is the main clue when a migration goes wrong.
          throw new IllegalStateException("Migration didn't properly handle user_table(com.tt.common.bean.UserBean).\n"
                  + " Expected:\n" + _infoUserTable + "\n"
                  + " Found:\n" + _existingUserTable);
        }
        final HashMap<String, TableInfo.Column> _columnsAudioHistory = new HashMap<String, TableInfo.Column>(11);
        _columnsAudioHistory.put("audio_id", new TableInfo.Column("audio_id", "TEXT", true, 1));
        _columnsAudioHistory.put("parent_id", new TableInfo.Column("parent_id", "TEXT", false, 0));
        _columnsAudioHistory.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsAudioHistory.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsAudioHistory.put("subtitle", new TableInfo.Column("subtitle", "TEXT", false, 0));
        _columnsAudioHistory.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0));
        _columnsAudioHistory.put("progress", new TableInfo.Column("progress", "INTEGER", true, 0));
        _columnsAudioHistory.put("add_time", new TableInfo.Column("add_time", "INTEGER", true, 0));
        _columnsAudioHistory.put("image_url", new TableInfo.Column("image_url", "TEXT", false, 0));
        _columnsAudioHistory.put("update_time", new TableInfo.Column("update_time", "TEXT", false, 0));
        _columnsAudioHistory.put("completed", new TableInfo.Column("completed", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAudioHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAudioHistory = new HashSet<TableInfo.Index>(1);
        // The second argument true marks the index as unique, matching CREATE UNIQUE INDEX in
        // createAllTables; a plain index of the same name would not compare equal.
        _indicesAudioHistory.add(new TableInfo.Index("index_audio_history_parent_id", true, Arrays.asList("parent_id")));
        final TableInfo _infoAudioHistory = new TableInfo("audio_history", _columnsAudioHistory, _foreignKeysAudioHistory, _indicesAudioHistory);
        final TableInfo _existingAudioHistory = TableInfo.read(_db, "audio_history");
        if (! _infoAudioHistory.equals(_existingAudioHistory)) {
          throw new IllegalStateException("Migration didn't properly handle audio_history(com.tt.common.bean.AudioRecord).\n"
                  + " Expected:\n" + _infoAudioHistory + "\n"
                  + " Found:\n" + _existingAudioHistory);
        }
        final HashMap<String, TableInfo.Column> _columnsStatistics = new HashMap<String, TableInfo.Column>(6);
        _columnsStatistics.put("evt", new TableInfo.Column("evt", "TEXT", false, 0));
        _columnsStatistics.put("cid", new TableInfo.Column("cid", "TEXT", false, 0));
        _columnsStatistics.put("s_t", new TableInfo.Column("s_t", "INTEGER", true, 0));
        _columnsStatistics.put("e_t", new TableInfo.Column("e_t", "INTEGER", true, 0));
        _columnsStatistics.put("extension_dict", new TableInfo.Column("extension_dict", "TEXT", false, 0));
        // Not null is false even though id is the primary key. This mirrors the CREATE statement,
        // which omits NOT NULL on this INTEGER PRIMARY KEY.
        _columnsStatistics.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStatistics = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStatistics = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStatistics = new TableInfo("statistics", _columnsStatistics, _foreignKeysStatistics, _indicesStatistics);
        final TableInfo _existingStatistics = TableInfo.read(_db, "statistics");
        if (! _infoStatistics.equals(_existingStatistics)) {
          throw new IllegalStateException("Migration didn't properly handle statistics(com.tt.common.bean.StatisticsEventBean).\n"
                  + " Expected:\n" + _infoStatistics + "\n"
                  + " Found:\n" + _existingStatistics);
        }
        final HashMap<String, TableInfo.Column> _columnsStatisticsTimetemp = new HashMap<String, TableInfo.Column>(4);
        // evt is both not null and primary key position 1, matching the TEXT NOT NULL primary key
        // in the CREATE statement.
        _columnsStatisticsTimetemp.put("evt", new TableInfo.Column("evt", "TEXT", true, 1));
        _columnsStatisticsTimetemp.put("cid", new TableInfo.Column("cid", "TEXT", false, 0));
        _columnsStatisticsTimetemp.put("s_t", new TableInfo.Column("s_t", "INTEGER", true, 0));
        _columnsStatisticsTimetemp.put("e_t", new TableInfo.Column("e_t", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStatisticsTimetemp = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStatisticsTimetemp = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStatisticsTimetemp = new TableInfo("statistics_timetemp", _columnsStatisticsTimetemp, _foreignKeysStatisticsTimetemp, _indicesStatisticsTimetemp);
        final TableInfo _existingStatisticsTimetemp = TableInfo.read(_db, "statistics_timetemp");
        if (! _infoStatisticsTimetemp.equals(_existingStatisticsTimetemp)) {
          throw new IllegalStateException("Migration didn't properly handle statistics_timetemp(com.tt.common.bean.StatisticsTimeEventBean).\n"
                  + " Expected:\n" + _infoStatisticsTimetemp + "\n"
                  + " Found:\n" + _existingStatisticsTimetemp);
        }
        final HashMap<String, TableInfo.Column> _columnsDownloadAudios = new HashMap<String, TableInfo.Column>(17);
        _columnsDownloadAudios.put("h_audio_id", new TableInfo.Column("h_audio_id", "TEXT", true, 1));
        _columnsDownloadAudios.put("cover", new TableInfo.Column("cover", "TEXT", false, 0));
        _columnsDownloadAudios.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsDownloadAudios.put("anchor", new TableInfo.Column("anchor", "TEXT", false, 0));
        _columnsDownloadAudios.put("download_id", new TableInfo.Column("download_id", "INTEGER", true, 0));
        _columnsDownloadAudios.put("audio_path", new TableInfo.Column("audio_path", "TEXT", false, 0));
        _columnsDownloadAudios.put("audio_url", new TableInfo.Column("audio_url", "TEXT", false, 0));
        _columnsDownloadAudios.put("mDuration", new TableInfo.Column("mDuration", "TEXT", false, 0));
        _columnsDownloadAudios.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsDownloadAudios.put("is_favorite", new TableInfo.Column("is_favorite", "INTEGER", true, 0));
        _columnsDownloadAudios.put("album_title", new TableInfo.Column("album_title", "TEXT", false, 0));
        _columnsDownloadAudios.put("parent_id", new TableInfo.Column("parent_id", "TEXT", false, 0));
        _columnsDownloadAudios.put("audio_status", new TableInfo.Column("audio_status", "INTEGER", true, 0));
        _columnsDownloadAudios.put("download_state", new TableInfo.Column("download_state", "INTEGER", true, 0));
        _columnsDownloadAudios.put("total_size", new TableInfo.Column("total_size", "INTEGER", true, 0));
        _columnsDownloadAudios.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0));
        _columnsDownloadAudios.put("sort_value", new TableInfo.Column("sort_value", "INTEGER", true, 0));
        // Exactly one foreign key is expected on download_audios.
        final HashSet<TableInfo.ForeignKey> _foreignKeysDownloadAudios = new HashSet<TableInfo.ForeignKey>(1);
        // Arguments are the referenced table, the ON DELETE and ON UPDATE actions, the local
        // columns and the referenced columns. A migration that rebuilt the table without this
        // reference, or with different actions, fails here.
        _foreignKeysDownloadAudios.add(new TableInfo.ForeignKey("download_album", "NO ACTION", "NO ACTION", Arrays.asList("parent_id"), Arrays.asList("h_album_id")));
        final HashSet<TableInfo.Index> _indicesDownloadAudios = new HashSet<TableInfo.Index>(1);
        // false marks this index as non-unique, unlike the unique index on
        // download_album.h_album_id.
        _indicesDownloadAudios.add(new TableInfo.Index("index_download_audios_parent_id", false, Arrays.asList("parent_id")));
        final TableInfo _infoDownloadAudios = new TableInfo("download_audios", _columnsDownloadAudios, _foreignKeysDownloadAudios, _indicesDownloadAudios);
        final TableInfo _existingDownloadAudios = TableInfo.read(_db, "download_audios");
        if (! _infoDownloadAudios.equals(_existingDownloadAudios)) {
          throw new IllegalStateException("Migration didn't properly handle download_audios(com.tt.common.bean.AudioDbBean).\n"
                  + " Expected:\n" + _infoDownloadAudios + "\n"
                  + " Found:\n" + _existingDownloadAudios);
        }
        final HashMap<String, TableInfo.Column> _columnsDownloadAlbum = new HashMap<String, TableInfo.Column>(9);
        // Here id is not null and primary key position 1, because this CREATE statement spells out
        // NOT NULL; compare statistics.id, which is nullable.
        _columnsDownloadAlbum.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsDownloadAlbum.put("cover", new TableInfo.Column("cover", "TEXT", false, 0));
        // h_album_id is nullable although it is the target of the download_audios foreign key.
        // Only its unique index is expected.
        _columnsDownloadAlbum.put("h_album_id", new TableInfo.Column("h_album_id", "TEXT", false, 0));
        _columnsDownloadAlbum.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsDownloadAlbum.put("anchor", new TableInfo.Column("anchor", "TEXT", false, 0));
        _columnsDownloadAlbum.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsDownloadAlbum.put("is_subscribe", new TableInfo.Column("is_subscribe", "INTEGER", true, 0));
        _columnsDownloadAlbum.put("album_sort", new TableInfo.Column("album_sort", "INTEGER", true, 0));
        _columnsDownloadAlbum.put("last_update_time", new TableInfo.Column("last_update_time", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDownloadAlbum = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDownloadAlbum = new HashSet<TableInfo.Index>(1);
        // Expected unique index on h_album_id, which also backs the foreign key from
        // download_audios.
        _indicesDownloadAlbum.add(new TableInfo.Index("index_download_album_h_album_id", true, Arrays.asList("h_album_id")));
        final TableInfo _infoDownloadAlbum = new TableInfo("download_album", _columnsDownloadAlbum, _foreignKeysDownloadAlbum, _indicesDownloadAlbum);
        final TableInfo _existingDownloadAlbum = TableInfo.read(_db, "download_album");
        if (! _infoDownloadAlbum.equals(_existingDownloadAlbum)) {
          throw new IllegalStateException("Migration didn't properly handle download_album(com.tt.common.bean.AlbumDbBean).\n"
                  + " Expected:\n" + _infoDownloadAlbum + "\n"
                  + " Found:\n" + _existingDownloadAlbum);
        }
        // One column, which is also the whole primary key.
        final HashMap<String, TableInfo.Column> _columnsSubscribeDataTable = new HashMap<String, TableInfo.Column>(1);
        _columnsSubscribeDataTable.put("subscribe_id", new TableInfo.Column("subscribe_id", "TEXT", true, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSubscribeDataTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSubscribeDataTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSubscribeDataTable = new TableInfo("subscribe_data_table", _columnsSubscribeDataTable, _foreignKeysSubscribeDataTable, _indicesSubscribeDataTable);
        final TableInfo _existingSubscribeDataTable = TableInfo.read(_db, "subscribe_data_table");
        if (! _infoSubscribeDataTable.equals(_existingSubscribeDataTable)) {
          throw new IllegalStateException("Migration didn't properly handle subscribe_data_table(com.tt.common.bean.SubscribeDataBean).\n"
                  + " Expected:\n" + _infoSubscribeDataTable + "\n"
                  + " Found:\n" + _existingSubscribeDataTable);
        }
        // The eleven columns, with ext_two not null and ext_one nullable, must match
        // livebgm_data_table exactly.
        final HashMap<String, TableInfo.Column> _columnsLivebgmDataTable = new HashMap<String, TableInfo.Column>(11);
        _columnsLivebgmDataTable.put("h_audio_id", new TableInfo.Column("h_audio_id", "TEXT", true, 1));
        _columnsLivebgmDataTable.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsLivebgmDataTable.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0));
        _columnsLivebgmDataTable.put("file_size", new TableInfo.Column("file_size", "TEXT", false, 0));
        _columnsLivebgmDataTable.put("file_url", new TableInfo.Column("file_url", "TEXT", false, 0));
        _columnsLivebgmDataTable.put("down_state", new TableInfo.Column("down_state", "INTEGER", true, 0));
        _columnsLivebgmDataTable.put("down_id", new TableInfo.Column("down_id", "INTEGER", true, 0));
        _columnsLivebgmDataTable.put("down_file_path", new TableInfo.Column("down_file_path", "TEXT", false, 0));
        _columnsLivebgmDataTable.put("info_sort", new TableInfo.Column("info_sort", "INTEGER", true, 0));
        _columnsLivebgmDataTable.put("ext_one", new TableInfo.Column("ext_one", "TEXT", false, 0));
        _columnsLivebgmDataTable.put("ext_two", new TableInfo.Column("ext_two", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLivebgmDataTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLivebgmDataTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLivebgmDataTable = new TableInfo("livebgm_data_table", _columnsLivebgmDataTable, _foreignKeysLivebgmDataTable, _indicesLivebgmDataTable);
        final TableInfo _existingLivebgmDataTable = TableInfo.read(_db, "livebgm_data_table");
        if (! _infoLivebgmDataTable.equals(_existingLivebgmDataTable)) {
          throw new IllegalStateException("Migration didn't properly handle livebgm_data_table(com.tt.common.bean.LiveBgMusiceInfo).\n"
                  + " Expected:\n" + _infoLivebgmDataTable + "\n"
                  + " Found:\n" + _existingLivebgmDataTable);
        }
        final HashMap<String, TableInfo.Column> _columnsAudioPosition = new HashMap<String, TableInfo.Column>(6);
        _columnsAudioPosition.put("audio_id", new TableInfo.Column("audio_id", "TEXT", true, 1));
        _columnsAudioPosition.put("parent_id", new TableInfo.Column("parent_id", "TEXT", false, 0));
        _columnsAudioPosition.put("position", new TableInfo.Column("position", "INTEGER", true, 0));
        _columnsAudioPosition.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0));
        _columnsAudioPosition.put("percent", new TableInfo.Column("percent", "INTEGER", true, 0));
        _columnsAudioPosition.put("completed", new TableInfo.Column("completed", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAudioPosition = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAudioPosition = new HashSet<TableInfo.Index>(1);
        // Non-unique index on parent_id, so several position rows may share a parent, unlike the
        // unique index on audio_history.parent_id.
        _indicesAudioPosition.add(new TableInfo.Index("index_audio_position_parent_id", false, Arrays.asList("parent_id")));
        final TableInfo _infoAudioPosition = new TableInfo("audio_position", _columnsAudioPosition, _foreignKeysAudioPosition, _indicesAudioPosition);
        final TableInfo _existingAudioPosition = TableInfo.read(_db, "audio_position");
        if (! _infoAudioPosition.equals(_existingAudioPosition)) {
          throw new IllegalStateException("Migration didn't properly handle audio_position(com.tt.common.bean.AudioPositionBean).\n"
                  + " Expected:\n" + _infoAudioPosition + "\n"
                  + " Found:\n" + _existingAudioPosition);
        }
        // giftInfo_id is the not-null autoincrement key at position 1; no index is expected, so
        // duplicate gift rows are legal.
        final HashMap<String, TableInfo.Column> _columnsLiveGift = new HashMap<String, TableInfo.Column>(5);
        _columnsLiveGift.put("giftInfo_id", new TableInfo.Column("giftInfo_id", "INTEGER", true, 1));
        _columnsLiveGift.put("liveId", new TableInfo.Column("liveId", "TEXT", false, 0));
        _columnsLiveGift.put("userId", new TableInfo.Column("userId", "TEXT", false, 0));
        _columnsLiveGift.put("giftId", new TableInfo.Column("giftId", "INTEGER", true, 0));
        _columnsLiveGift.put("giftNum", new TableInfo.Column("giftNum", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLiveGift = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLiveGift = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLiveGift = new TableInfo("live_gift", _columnsLiveGift, _foreignKeysLiveGift, _indicesLiveGift);
        final TableInfo _existingLiveGift = TableInfo.read(_db, "live_gift");
        if (! _infoLiveGift.equals(_existingLiveGift)) {
          throw new IllegalStateException("Migration didn't properly handle live_gift(com.tt.common.bean.LiveGiftBean).\n"
                  + " Expected:\n" + _infoLiveGift + "\n"
                  + " Found:\n" + _existingLiveGift);
        }
        final HashMap<String, TableInfo.Column> _columnsAdAudio = new HashMap<String, TableInfo.Column>(6);
        _columnsAdAudio.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsAdAudio.put("ad_id", new TableInfo.Column("ad_id", "TEXT", false, 0));
        _columnsAdAudio.put("audio_url", new TableInfo.Column("audio_url", "TEXT", false, 0));
        _columnsAdAudio.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0));
        _columnsAdAudio.put("filePath", new TableInfo.Column("filePath", "TEXT", false, 0));
        _columnsAdAudio.put("played", new TableInfo.Column("played", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAdAudio = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAdAudio = new HashSet<TableInfo.Index>(1);
        // Unique index on ad_id, matching CREATE UNIQUE INDEX in createAllTables.
        _indicesAdAudio.add(new TableInfo.Index("index_ad_audio_ad_id", true, Arrays.asList("ad_id")));
        final TableInfo _infoAdAudio = new TableInfo("ad_audio", _columnsAdAudio, _foreignKeysAdAudio, _indicesAdAudio);
        final TableInfo _existingAdAudio = TableInfo.read(_db, "ad_audio");
        if (! _infoAdAudio.equals(_existingAdAudio)) {
          throw new IllegalStateException("Migration didn't properly handle ad_audio(com.tt.common.bean.AdAudio).\n"
                  + " Expected:\n" + _infoAdAudio + "\n"
                  + " Found:\n" + _existingAdAudio);
        }
        // Fourteen columns, none indexed beyond the id key.
        final HashMap<String, TableInfo.Column> _columnsBufferRecords = new HashMap<String, TableInfo.Column>(14);
        _columnsBufferRecords.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsBufferRecords.put("ipAddress", new TableInfo.Column("ipAddress", "TEXT", false, 0));
        _columnsBufferRecords.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0));
        _columnsBufferRecords.put("endTime", new TableInfo.Column("endTime", "INTEGER", true, 0));
        _columnsBufferRecords.put("nodeHostName", new TableInfo.Column("nodeHostName", "TEXT", false, 0));
        _columnsBufferRecords.put("node", new TableInfo.Column("node", "TEXT", false, 0));
        _columnsBufferRecords.put("netType", new TableInfo.Column("netType", "INTEGER", true, 0));
        _columnsBufferRecords.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsBufferRecords.put("radioId", new TableInfo.Column("radioId", "TEXT", false, 0));
        _columnsBufferRecords.put("isSuccess", new TableInfo.Column("isSuccess", "INTEGER", true, 0));
        _columnsBufferRecords.put("dnsServiceId", new TableInfo.Column("dnsServiceId", "INTEGER", true, 0));
        _columnsBufferRecords.put("dnsResult", new TableInfo.Column("dnsResult", "TEXT", false, 0));
        _columnsBufferRecords.put("simXGen", new TableInfo.Column("simXGen", "TEXT", false, 0));
        _columnsBufferRecords.put("operator", new TableInfo.Column("operator", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBufferRecords = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBufferRecords = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBufferRecords = new TableInfo("buffer_records", _columnsBufferRecords, _foreignKeysBufferRecords, _indicesBufferRecords);
        final TableInfo _existingBufferRecords = TableInfo.read(_db, "buffer_records");
        if (! _infoBufferRecords.equals(_existingBufferRecords)) {
          throw new IllegalStateException("Migration didn't properly handle buffer_records(com.tt.common.bean.BufferRecord).\n"
                  + " Expected:\n" + _infoBufferRecords + "\n"
                  + " Found:\n" + _existingBufferRecords);
        }
        final HashMap<String, TableInfo.Column> _columnsOfflineLiveSubscribeTable = new HashMap<String, TableInfo.Column>(8);
        // Not null true with key position 0: these columns are required but not part of the
        // primary key.
        _columnsOfflineLiveSubscribeTable.put("h_live_id", new TableInfo.Column("h_live_id", "TEXT", true, 0));
        _columnsOfflineLiveSubscribeTable.put("h_program_id", new TableInfo.Column("h_program_id", "TEXT", true, 0));
        _columnsOfflineLiveSubscribeTable.put("userId", new TableInfo.Column("userId", "TEXT", true, 0));
        _columnsOfflineLiveSubscribeTable.put("st", new TableInfo.Column("st", "INTEGER", true, 0));
        _columnsOfflineLiveSubscribeTable.put("et", new TableInfo.Column("et", "INTEGER", true, 0));
        _columnsOfflineLiveSubscribeTable.put("programe_name", new TableInfo.Column("programe_name", "TEXT", true, 0));
        _columnsOfflineLiveSubscribeTable.put("topic", new TableInfo.Column("topic", "TEXT", true, 0));
        // _id is the last declared column but the only key column, so its position is 1.
        _columnsOfflineLiveSubscribeTable.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOfflineLiveSubscribeTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOfflineLiveSubscribeTable = new HashSet<TableInfo.Index>(1);
        // Column order in the list matters: (userId, h_live_id) is a different index from
        // (h_live_id, userId) and would not compare equal.
        _indicesOfflineLiveSubscribeTable.add(new TableInfo.Index("index_offline_live_subscribe_table_userId_h_live_id", true, Arrays.asList("userId","h_live_id")));
        final TableInfo _infoOfflineLiveSubscribeTable = new TableInfo("offline_live_subscribe_table", _columnsOfflineLiveSubscribeTable, _foreignKeysOfflineLiveSubscribeTable, _indicesOfflineLiveSubscribeTable);
        final TableInfo _existingOfflineLiveSubscribeTable = TableInfo.read(_db, "offline_live_subscribe_table");
        if (! _infoOfflineLiveSubscribeTable.equals(_existingOfflineLiveSubscribeTable)) {
          throw new IllegalStateException("Migration didn't properly handle offline_live_subscribe_table(com.tt.common.bean.OfflineLiveSubscribeBean).\n"
                  + " Expected:\n" + _infoOfflineLiveSubscribeTable + "\n"
                  + " Found:\n" + _existingOfflineLiveSubscribeTable);
        }
        final HashMap<String, TableInfo.Column> _columnsProgramAppointTable = new HashMap<String, TableInfo.Column>(6);
        _columnsProgramAppointTable.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0));
        _columnsProgramAppointTable.put("program_id", new TableInfo.Column("program_id", "TEXT", false, 0));
        _columnsProgramAppointTable.put("radio_id", new TableInfo.Column("radio_id", "TEXT", false, 0));
        _columnsProgramAppointTable.put("program_name", new TableInfo.Column("program_name", "TEXT", false, 0));
        _columnsProgramAppointTable.put("start_timestamp", new TableInfo.Column("start_timestamp", "INTEGER", true, 0));
        // Nullable id at key position 1, mirroring the INTEGER PRIMARY KEY AUTOINCREMENT
        // declaration that has no NOT NULL.
        _columnsProgramAppointTable.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysProgramAppointTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesProgramAppointTable = new HashSet<TableInfo.Index>(1);
        // Three-column unique index, listed in the same column order as the CREATE UNIQUE INDEX
        // statement.
        _indicesProgramAppointTable.add(new TableInfo.Index("index_program_appoint_table_user_id_program_id_start_timestamp", true, Arrays.asList("user_id","program_id","start_timestamp")));
        final TableInfo _infoProgramAppointTable = new TableInfo("program_appoint_table", _columnsProgramAppointTable, _foreignKeysProgramAppointTable, _indicesProgramAppointTable);
        final TableInfo _existingProgramAppointTable = TableInfo.read(_db, "program_appoint_table");
        // program_appoint_table is the last table checked. The method returns normally only if all
        // fourteen tables matched.
        if (! _infoProgramAppointTable.equals(_existingProgramAppointTable)) {
          throw new IllegalStateException("Migration didn't properly handle program_appoint_table(com.tt.common.bean.RecordProgramAppointment).\n"
                  + " Expected:\n" + _infoProgramAppointTable + "\n"
                  + " Found:\n" + _existingProgramAppointTable);
        }
      }
    }, "e20d30d36a1fc9bfbfdabfcffcbe7f75", "d32421d80b95a7aacf4512c278fa572f");
    // The platform configuration carries the context, the database file name from the Room
    // configuration, and the RoomOpenHelper callback that reacts to create, upgrade and open.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the Room configuration, so the concrete SQLite helper is chosen by
    // whoever built the database, not by this class.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Returns the single AdAudioDaoImpl for this database, creating it on first call. The first
   * check skips locking once the field is set. Later calls never construct another instance,
   * because creation happens only under the lock after a second null check.
   */
  @Override
  public AdAudioDao getAdAudioDao() {
    if (_adAudioDao != null) {
      return _adAudioDao;
    } else {
      // Locks on the database object itself, which all twelve getters share. Two threads building
      // different DAOs for the first time therefore wait on each other briefly.
      synchronized(this) {
        // Second null check: a thread that waited on the lock sees the DAO another thread just
        // built and returns it instead of building a second one.
        if(_adAudioDao == null) {
          _adAudioDao = new AdAudioDaoImpl(this);
        }
        // Returns from inside the lock. The value read here is the one this thread or an earlier
        // one stored.
        return _adAudioDao;
      }
    }
  }

  /**
   * Same lazy single-instance pattern as getAdAudioDao, backed by AudioPositionDaoImpl and sharing
   * this database's lock.
   */
  @Override
  public AudioPositionDao getAudioPositionDao() {
    if (_audioPositionDao != null) {
      return _audioPositionDao;
    } else {
      synchronized(this) {
        if(_audioPositionDao == null) {
          _audioPositionDao = new AudioPositionDaoImpl(this);
        }
        return _audioPositionDao;
      }
    }
  }

  /**
   * Lazily creates and caches one AudioHistoryDaoImpl per database instance using the same
   * double-checked pattern.
   */
  @Override
  public AudioHistoryDao getAudioHistoryDao() {
    if (_audioHistoryDao != null) {
      return _audioHistoryDao;
    } else {
      synchronized(this) {
        if(_audioHistoryDao == null) {
          _audioHistoryDao = new AudioHistoryDaoImpl(this);
        }
        return _audioHistoryDao;
      }
    }
  }

  /**
   * Lazily creates and caches one BufferRecordDaoImpl, holding this database so its queries run
   * through the open helper built in createOpenHelper.
   */
  @Override
  public BufferRecordDao getBufferRecordDao() {
    if (_bufferRecordDao != null) {
      return _bufferRecordDao;
    } else {
      synchronized(this) {
        if(_bufferRecordDao == null) {
          _bufferRecordDao = new BufferRecordDaoImpl(this);
        }
        return _bufferRecordDao;
      }
    }
  }

  /**
   * The getter name differs from its return type: it returns the DownloadAudioDao, built once as a
   * DownloadDaoImpl.
   */
  @Override
  public DownloadAudioDao getAudioDbDao() {
    if (_downloadAudioDao != null) {
      return _downloadAudioDao;
    } else {
      synchronized(this) {
        if(_downloadAudioDao == null) {
          _downloadAudioDao = new DownloadDaoImpl(this);
        }
        return _downloadAudioDao;
      }
    }
  }

  /**
   * Builds the LiveBgMusicDao as a LiveBgMusicDao2 once, then keeps returning that instance.
   */
  @Override
  public LiveBgMusicDao getLiveBgMusicDao() {
    if (_liveBgMusicDao != null) {
      return _liveBgMusicDao;
    } else {
      synchronized(this) {
        if(_liveBgMusicDao == null) {
          _liveBgMusicDao = new LiveBgMusicDao2(this);
        }
        return _liveBgMusicDao;
      }
    }
  }

  /**
   * Caches one LiveGiftDaoImpl; the volatile field lets later callers skip the lock.
   */
  @Override
  public LiveGiftDao getLiveGiftDao() {
    if (_liveGiftDao != null) {
      return _liveGiftDao;
    } else {
      synchronized(this) {
        if(_liveGiftDao == null) {
          _liveGiftDao = new LiveGiftDaoImpl(this);
        }
        return _liveGiftDao;
      }
    }
  }

  /**
   * Caches one OfflineLiveSubscribeDaoImpl per database object.
   */
  @Override
  public OfflineLiveSubscribeDao getOfflineLiveSubscribeDao() {
    if (_offlineLiveSubscribeDao != null) {
      return _offlineLiveSubscribeDao;
    } else {
      synchronized(this) {
        if(_offlineLiveSubscribeDao == null) {
          _offlineLiveSubscribeDao = new OfflineLiveSubscribeDaoImpl(this);
        }
        return _offlineLiveSubscribeDao;
      }
    }
  }

  /**
   * ProgramAppointDao is served by RecordProgramAppointmentDaoImpl, created once under the shared
   * lock.
   */
  @Override
  public ProgramAppointDao getProgramAppointDao() {
    if (_programAppointDao != null) {
      return _programAppointDao;
    } else {
      synchronized(this) {
        if(_programAppointDao == null) {
          _programAppointDao = new RecordProgramAppointmentDaoImpl(this);
        }
        return _programAppointDao;
      }
    }
  }

  /**
   * Caches one StatisticsDaoImpl for this database instance.
   */
  @Override
  public StatisticsDao getStatisticsDao() {
    if (_statisticsDao != null) {
      return _statisticsDao;
    } else {
      synchronized(this) {
        if(_statisticsDao == null) {
          _statisticsDao = new StatisticsDaoImpl(this);
        }
        return _statisticsDao;
      }
    }
  }

  /**
   * Caches one SubscribeDataDaoImpl; as with the others, a new AppDatabase_Impl instance gets its
   * own fresh DAO.
   */
  @Override
  public SubscribeDataDao getSubscribeDataDao() {
    if (_subscribeDataDao != null) {
      return _subscribeDataDao;
    } else {
      synchronized(this) {
        if(_subscribeDataDao == null) {
          _subscribeDataDao = new SubscribeDataDaoImpl(this);
        }
        return _subscribeDataDao;
      }
    }
  }

  /**
   * Caches one UserDaoImpl. This is the last of the twelve getters, each following the same check,
   * lock, check and store sequence.
   */
  @Override
  public UserDao getUserDao() {
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDaoImpl(this);
        }
        return _userDao;
      }
    }
  }
}

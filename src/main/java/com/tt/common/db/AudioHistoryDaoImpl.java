/*
 * Stores and reads audio playback history in the audio_history table of a Room database. The
 * constructor builds one insert adapter and four reusable update or delete statements over the
 * shared RoomDatabase, and each write method runs its statement inside its own transaction. The
 * read methods bind a pooled RoomSQLiteQuery up front, then map each cursor row column by column
 * into a new AudioRecord. The two list reads return Flowables that rerun the query whenever
 * audio_history is invalidated, while the single-record lookup returns a Single that errors when
 * no row matches.
 */
package com.tt.common.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EmptyResultSetException;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.RxRoom;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.tt.common.bean.AudioRecord;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings(value = "unchecked")
public class AudioHistoryDaoImpl implements AudioHistoryDao {
  /**
   * Shared with every statement and query below; every write opens and closes its transaction on
   * this object, and the list reads register with it for invalidation of audio_history.
   */
  private final RoomDatabase database;

  /**
   * Writes whole AudioRecord rows; its bind step fills the eleven placeholders in the same column
   * order as the INSERT text, so the two must be kept in step when a column is added or reordered.
   */
  private final EntityInsertionAdapter audioRecordInsertionAdapter;

  /**
   * This field and the three below hold precompiled statements that are borrowed with acquire and
   * must be handed back with release after each use, so the SQL is compiled once and reused across
   * calls.
   */
  private final SharedSQLiteStatement updateProgressStatement;

  private final SharedSQLiteStatement updateTimeStatement;

  private final SharedSQLiteStatement updateCompletedStatement;

  private final SharedSQLiteStatement deleteAllStatement;

  /**
   * All statements are created here but compiled lazily by Room, so building the DAO does no
   * database work.
   */
  public AudioHistoryDaoImpl(RoomDatabase database) {
    this.database = database;
    this.audioRecordInsertionAdapter = new EntityInsertionAdapter<AudioRecord>(database) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a row that collides on a unique or primary key constraint be deleted
        // and rewritten with every column, so inserting an existing record also resets its
        // progress, update time and completed flag to the new object's values.
        return "INSERT OR REPLACE INTO `audio_history`(`audio_id`,`parent_id`,`type`,`title`,`subtitle`,`duration`,`progress`,`add_time`,`image_url`,`update_time`,`completed`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AudioRecord value) {
        // Nullable text fields bind SQL NULL explicitly, since bindString does not accept a null
        // value; the same pattern repeats for each String column below.
        if (value.getAudioId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAudioId());
        }
        if (value.getParentId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getParentId());
        }
        // Primitive fields bind directly with bindLong, so they can never be NULL in the row; a
        // default zero is stored as 0.
        stmt.bindLong(3, value.getType());
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        if (value.getSubtitle() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSubtitle());
        }
        stmt.bindLong(6, value.getDuration());
        stmt.bindLong(7, value.getProgress());
        stmt.bindLong(8, value.getAddTime());
        if (value.getImgUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getImgUrl());
        }
        if (value.getUpdateTime() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getUpdateTime());
        }
        // SQLite has no boolean type, so completed is stored as 1 or 0, and the read paths turn
        // any nonzero value back into true.
        final int _tmp;
        _tmp = value.isCompleted() ? 1 : 0;
        stmt.bindLong(11, _tmp);
      }
    };
    // Placeholder 1 is the new progress and placeholder 2 the audio id; the methods that use these
    // three UPDATE statements bind in that order.
    this.updateProgressStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE audio_history SET progress = ? WHERE audio_id = ? ";
        return _query;
      }
    };
    this.updateTimeStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE audio_history SET update_time = ? WHERE audio_id = ? ";
        return _query;
      }
    };
    this.updateCompletedStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE audio_history SET completed = ? WHERE audio_id = ?";
        return _query;
      }
    };
    // Removes every row in one statement; used by deleteAll.
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM audio_history";
        return _query;
      }
    };
  }

  @Override
  public void insert(AudioRecord record) {
    // Without setTransactionSuccessful, endTransaction rolls the transaction back, so an exception
    // from the adapter leaves the table unchanged.
    database.beginTransaction();
    try {
      audioRecordInsertionAdapter.insert(record);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void updateProgress(String audioId, long progress) {
    // The statement is acquired before the transaction opens and released only after it ends, so a
    // compiled statement is never returned to the pool while still in use.
    final SupportSQLiteStatement _stmt = updateProgressStatement.acquire();
    database.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, progress);
      _argIndex = 2;
      // A null id binds NULL, and audio_id = NULL is never true in SQL, so the update then touches
      // no rows rather than failing.
      if (audioId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, audioId);
      }
      // The affected row count is discarded; updating an id with no row is a silent no-op.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      // endTransaction must come first so the statement is released even when the commit or
      // rollback throws inside this finally block.
      database.endTransaction();
      updateProgressStatement.release(_stmt);
    }
  }

  @Override
  public void updateUpdateTime(String audioId, long updateTime) {
    final SupportSQLiteStatement _stmt = updateTimeStatement.acquire();
    database.beginTransaction();
    try {
      int _argIndex = 1;
      // The time is bound as an integer, while the insert path binds update_time from a String;
      // SQLite stores whichever type it is given.
      _stmt.bindLong(_argIndex, updateTime);
      _argIndex = 2;
      if (audioId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, audioId);
      }
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      updateTimeStatement.release(_stmt);
    }
  }

  @Override
  public void updateCompleted(String audioId, boolean completed) {
    final SupportSQLiteStatement _stmt = updateCompletedStatement.acquire();
    database.beginTransaction();
    try {
      int _argIndex = 1;
      final int _tmp;
      // Same 1/0 encoding as the insert adapter, so the readers map it back consistently.
      _tmp = completed ? 1 : 0;
      _stmt.bindLong(_argIndex, _tmp);
      _argIndex = 2;
      if (audioId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, audioId);
      }
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      updateCompletedStatement.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    // Both calls sit in the same acquire, transaction and release pattern as the updates, so a
    // failed delete rolls back and still frees the statement.
    final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteAllStatement.release(_stmt);
    }
  }

  @Override
  public Flowable<List<AudioRecord>> getHistoryPage(int size, int limit) {
    // Rows come newest add_time first; limit fills the LIMIT placeholder and size the OFFSET
    // placeholder, so limit 20 with size 40 skips 40 rows and returns rows 41 to 60.
    final String _sql = "SELECT * from audio_history order by add_time desc limit ? offset ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    _argIndex = 2;
    _statement.bindLong(_argIndex, size);
    // RxRoom emits a fresh list each time audio_history changes, running the callable again on
    // each emission, so subscribers see inserts, updates and deletes without requerying.
    return RxRoom.createFlowable(database, new String[]{"audio_history"},new Callable<List<AudioRecord>>() {
      @Override
      public List<AudioRecord> call() throws Exception {
        // The same bound query object is reused on every emission, which is why it is released
        // only in finalize and not after the first run.
        final Cursor _cursor = database.query(_statement);
        try {
          // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing, so a
          // schema without any of these eleven columns fails the stream instead of yielding
          // partial records.
          final int _cursorIndexOfAudioId = _cursor.getColumnIndexOrThrow("audio_id");
          final int _cursorIndexOfParentId = _cursor.getColumnIndexOrThrow("parent_id");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfSubtitle = _cursor.getColumnIndexOrThrow("subtitle");
          final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
          final int _cursorIndexOfProgress = _cursor.getColumnIndexOrThrow("progress");
          final int _cursorIndexOfAddTime = _cursor.getColumnIndexOrThrow("add_time");
          final int _cursorIndexOfImgUrl = _cursor.getColumnIndexOrThrow("image_url");
          final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("update_time");
          final int _cursorIndexOfCompleted = _cursor.getColumnIndexOrThrow("completed");
          // Presized to the cursor's row count; an empty table yields an empty list, never null.
          final List<AudioRecord> _result = new ArrayList<AudioRecord>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AudioRecord _item;
            _item = new AudioRecord();
            final String _tmpAudioId;
            _tmpAudioId = _cursor.getString(_cursorIndexOfAudioId);
            _item.setAudioId(_tmpAudioId);
            final String _tmpParentId;
            _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
            _item.setParentId(_tmpParentId);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item.setType(_tmpType);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item.setTitle(_tmpTitle);
            final String _tmpSubtitle;
            _tmpSubtitle = _cursor.getString(_cursorIndexOfSubtitle);
            _item.setSubtitle(_tmpSubtitle);
            final long _tmpDuration;
            _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
            _item.setDuration(_tmpDuration);
            final long _tmpProgress;
            _tmpProgress = _cursor.getLong(_cursorIndexOfProgress);
            _item.setProgress(_tmpProgress);
            final long _tmpAddTime;
            _tmpAddTime = _cursor.getLong(_cursorIndexOfAddTime);
            _item.setAddTime(_tmpAddTime);
            final String _tmpImgUrl;
            _tmpImgUrl = _cursor.getString(_cursorIndexOfImgUrl);
            _item.setImgUrl(_tmpImgUrl);
            final String _tmpUpdateTime;
            _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
            _item.setUpdateTime(_tmpUpdateTime);
            final boolean _tmpCompleted;
            final int _tmp;
            // A NULL completed value reads as 0 and so maps to false.
            _tmp = _cursor.getInt(_cursorIndexOfCompleted);
            _tmpCompleted = _tmp != 0;
            _item.setCompleted(_tmpCompleted);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is returned only when the callable is garbage collected, since the
      // Flowable may run it any number of times before then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<List<AudioRecord>> getAllHistory() {
    // No ORDER BY, so rows come back in whatever order SQLite scans them; use getHistoryPage when
    // newest-first order matters.
    final String _sql = "SELECT * FROM audio_history";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(database, new String[]{"audio_history"},new Callable<List<AudioRecord>>() {
      @Override
      public List<AudioRecord> call() throws Exception {
        final Cursor _cursor = database.query(_statement);
        try {
          final int _cursorIndexOfAudioId = _cursor.getColumnIndexOrThrow("audio_id");
          final int _cursorIndexOfParentId = _cursor.getColumnIndexOrThrow("parent_id");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfSubtitle = _cursor.getColumnIndexOrThrow("subtitle");
          final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
          final int _cursorIndexOfProgress = _cursor.getColumnIndexOrThrow("progress");
          final int _cursorIndexOfAddTime = _cursor.getColumnIndexOrThrow("add_time");
          final int _cursorIndexOfImgUrl = _cursor.getColumnIndexOrThrow("image_url");
          final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("update_time");
          final int _cursorIndexOfCompleted = _cursor.getColumnIndexOrThrow("completed");
          final List<AudioRecord> _result = new ArrayList<AudioRecord>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AudioRecord _item;
            _item = new AudioRecord();
            final String _tmpAudioId;
            _tmpAudioId = _cursor.getString(_cursorIndexOfAudioId);
            _item.setAudioId(_tmpAudioId);
            final String _tmpParentId;
            _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
            _item.setParentId(_tmpParentId);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item.setType(_tmpType);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item.setTitle(_tmpTitle);
            final String _tmpSubtitle;
            _tmpSubtitle = _cursor.getString(_cursorIndexOfSubtitle);
            _item.setSubtitle(_tmpSubtitle);
            final long _tmpDuration;
            _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
            _item.setDuration(_tmpDuration);
            final long _tmpProgress;
            _tmpProgress = _cursor.getLong(_cursorIndexOfProgress);
            _item.setProgress(_tmpProgress);
            final long _tmpAddTime;
            _tmpAddTime = _cursor.getLong(_cursorIndexOfAddTime);
            _item.setAddTime(_tmpAddTime);
            final String _tmpImgUrl;
            _tmpImgUrl = _cursor.getString(_cursorIndexOfImgUrl);
            _item.setImgUrl(_tmpImgUrl);
            final String _tmpUpdateTime;
            _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
            _item.setUpdateTime(_tmpUpdateTime);
            final boolean _tmpCompleted;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfCompleted);
            _tmpCompleted = _tmp != 0;
            _item.setCompleted(_tmpCompleted);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<AudioRecord> findHistory(String audioId) {
    final String _sql = "SELECT * FROM audio_history WHERE audio_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, which never matches in SQL, so the Single then always fails with
    // EmptyResultSetException.
    if (audioId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, audioId);
    }
    // Unlike the list reads this runs once per subscription and does not watch the table for
    // changes.
    return Single.fromCallable(new Callable<AudioRecord>() {
      @Override
      public AudioRecord call() throws Exception {
        final Cursor _cursor = database.query(_statement);
        try {
          final int _cursorIndexOfAudioId = _cursor.getColumnIndexOrThrow("audio_id");
          final int _cursorIndexOfParentId = _cursor.getColumnIndexOrThrow("parent_id");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfSubtitle = _cursor.getColumnIndexOrThrow("subtitle");
          final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
          final int _cursorIndexOfProgress = _cursor.getColumnIndexOrThrow("progress");
          final int _cursorIndexOfAddTime = _cursor.getColumnIndexOrThrow("add_time");
          final int _cursorIndexOfImgUrl = _cursor.getColumnIndexOrThrow("image_url");
          final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("update_time");
          final int _cursorIndexOfCompleted = _cursor.getColumnIndexOrThrow("completed");
          final AudioRecord _result;
          // Only the first matching row is mapped; any further rows are ignored.
          if(_cursor.moveToFirst()) {
            _result = new AudioRecord();
            final String _tmpAudioId;
            _tmpAudioId = _cursor.getString(_cursorIndexOfAudioId);
            _result.setAudioId(_tmpAudioId);
            final String _tmpParentId;
            _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
            _result.setParentId(_tmpParentId);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _result.setType(_tmpType);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _result.setTitle(_tmpTitle);
            final String _tmpSubtitle;
            _tmpSubtitle = _cursor.getString(_cursorIndexOfSubtitle);
            _result.setSubtitle(_tmpSubtitle);
            final long _tmpDuration;
            _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
            _result.setDuration(_tmpDuration);
            final long _tmpProgress;
            _tmpProgress = _cursor.getLong(_cursorIndexOfProgress);
            _result.setProgress(_tmpProgress);
            final long _tmpAddTime;
            _tmpAddTime = _cursor.getLong(_cursorIndexOfAddTime);
            _result.setAddTime(_tmpAddTime);
            final String _tmpImgUrl;
            _tmpImgUrl = _cursor.getString(_cursorIndexOfImgUrl);
            _result.setImgUrl(_tmpImgUrl);
            final String _tmpUpdateTime;
            _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
            _result.setUpdateTime(_tmpUpdateTime);
            final boolean _tmpCompleted;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfCompleted);
            _tmpCompleted = _tmp != 0;
            _result.setCompleted(_tmpCompleted);
          } else {
            _result = null;
          }
          // A missing row is signalled as an error on the Single, because a Single cannot complete
          // without a value; callers must handle EmptyResultSetException to treat it as not found.
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query stays bound until collection so that every new subscription to the same Single
      // can run it again.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}

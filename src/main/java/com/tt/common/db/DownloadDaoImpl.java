/*
 * Stores downloaded albums and their audio tracks in two SQLite tables, download_album and
 * download_audios, through Room, and reads them back as beans. Writes go through two insert
 * adapters and a set of reusable single-statement updates and deletes. Each write runs inside its
 * own transaction opened on the shared RoomDatabase. Reads build a RoomSQLiteQuery, bind the album
 * or audio id, then copy each cursor row column by column into an AlbumDbBean or AudioDbBean. Most
 * reads are wrapped in RxJava Maybe, Single or Flowable sources that query only when subscribed;
 * getAudioById, countPendingAudios and getTotalSize query at once on the caller's thread.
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

import com.tt.common.bean.AlbumDbBean;
import com.tt.common.bean.AudioDbBean;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO implementation for downloaded albums and audios.
 */
@SuppressWarnings("unchecked")
public class DownloadDaoImpl implements DownloadAudioDao {
  /**
   * The database that every statement, transaction and query in this class runs against; the
   * insert adapters and shared statements built in the constructor are bound to it as well.
   */
  private final RoomDatabase __db;
  /**
   * Writes AlbumDbBean rows with INSERT OR REPLACE; insertAlbum uses it and also reads back the
   * row id of the insert.
   */
  private final EntityInsertionAdapter __insertionAdapterOfAlbumDbBean;
  /**
   * Writes AudioDbBean rows with INSERT OR REPLACE; both insertAudio and insertAudios go through
   * it.
   */
  private final EntityInsertionAdapter __insertionAdapterOfAudioDbBean;
  /**
   * Each SharedSQLiteStatement field holds one fixed UPDATE or DELETE. It is handed out by acquire
   * and given back by release, so repeated calls reuse one compiled statement instead of preparing
   * the SQL again each time.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateDownloadId;
  private final SharedSQLiteStatement __preparedStmtOfUpdateAudioStatus;
  private final SharedSQLiteStatement __preparedStmtOfUpdateAudioPath;
  private final SharedSQLiteStatement __preparedStmtOfUpdateDownloadState;
  /**
   * Targets the album that owns a given audio by looking up that audio's parent_id in a subquery,
   * so callers need only the audio id.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateAlbumTimeByAudio;
  private final SharedSQLiteStatement __preparedStmtOfUpdateAlbumTime;
  private final SharedSQLiteStatement __preparedStmtOfUpdateTotalSize;
  private final SharedSQLiteStatement __preparedStmtOfDeleteAudio;
  /**
   * Deletes only one album's audios whose download_state is 0; the statement in the last field
   * deletes the opposite set, across all albums.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAudiosByParent;
  private final SharedSQLiteStatement __preparedStmtOfDeleteAlbum;
  /**
   * Removes every download_audios row whose download_state is not 0, in all albums at once.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteNotDownloaded;
  /**
   * Builds all insert adapters and shared statements against the given database; each createQuery
   * supplies the SQL that its statement compiles when it is acquired.
   */
  public DownloadDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAlbumDbBean = new EntityInsertionAdapter<AlbumDbBean>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so a bean whose id is still 0 does not store 0;
        // for an integer primary key SQLite then assigns a fresh rowid, which insertAlbum returns.
        // OR REPLACE makes a row that clashes on a unique key replace the stored row instead of
        // failing.
        return "INSERT OR REPLACE INTO `download_album`(`id`,`cover`,`h_album_id`,`title`,`anchor`,`type`,`is_subscribe`,`album_sort`,`last_update_time`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AlbumDbBean value) {
        // Placeholders are numbered from 1 in the order of the column list in the SQL: 1 is id, 2
        // cover, and so on up to 9 for last_update_time. Adding or moving a column means changing
        // the SQL and these indices together.
        stmt.bindLong(1, value.getId());
        // String fields may be null, so each one binds SQL NULL explicitly; Android's bindString
        // does not accept a null value.
        if (value.getCover() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCover());
        }
        if (value.getH_album_id() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getH_album_id());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        if (value.getAnchor() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAnchor());
        }
        // Primitive getters cannot yield null, so type, is_subscribe, sort and last_update_time
        // are bound straight as integers.
        stmt.bindLong(6, value.getType());
        stmt.bindLong(7, value.getIs_subscribe());
        // getSort feeds the album_sort column; the bean property and the column carry different
        // names, and getAlbumById and getAllAlbums map it back through setSort.
        stmt.bindLong(8, value.getSort());
        stmt.bindLong(9, value.getLast_update_time());
      }
    };
    this.__insertionAdapterOfAudioDbBean = new EntityInsertionAdapter<AudioDbBean>(__db) {
      @Override
      public String createQuery() {
        // Unlike the album insert, no column goes through nullif, so h_audio_id and every other
        // value is stored exactly as the bean holds it. When OR REPLACE hits a clash on a unique
        // key, the old row is replaced by the bean's full set of values. Any column changed
        // meanwhile by the update methods below is then overwritten.
        return "INSERT OR REPLACE INTO `download_audios`(`h_audio_id`,`cover`,`title`,`anchor`,`download_id`,`audio_path`,`audio_url`,`mDuration`,`type`,`is_favorite`,`album_title`,`parent_id`,`audio_status`,`download_state`,`total_size`,`update_time`,`sort_value`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AudioDbBean value) {
        // Positions follow the 17 columns of the SQL in order, from 1 for h_audio_id through 17
        // for sort_value.
        if (value.getH_audio_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getH_audio_id());
        }
        if (value.getCover() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCover());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getAnchor() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAnchor());
        }
        // downloadId is a primitive, so download_id is always bound as a number and never as NULL.
        stmt.bindLong(5, value.getDownloadId());
        // The m-prefixed getters map onto differently named columns: getMPath to audio_path and
        // getMMediaUri to audio_url. Further down, getMAlbumId goes to parent_id, getMState to
        // download_state, getMFileSize to total_size, getMUpdateTime to update_time and getSortNum
        // to sort_value.
        if (value.getMPath() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMPath());
        }
        if (value.getMMediaUri() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getMMediaUri());
        }
        // The duration is held as a string and stored as text, not as a number.
        if (value.getMDuration() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getMDuration());
        }
        stmt.bindLong(9, value.getType());
        stmt.bindLong(10, value.getIs_favorite());
        if (value.getAlbum_title() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAlbum_title());
        }
        // parent_id is the link to download_album.h_album_id. The album-scoped queries and the
        // album-time subquery depend on it.
        if (value.getMAlbumId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getMAlbumId());
        }
        // Positions 13 to 17 all come from primitives and so are never bound as NULL.
        stmt.bindLong(13, value.getMAudioStatus());
        stmt.bindLong(14, value.getMState());
        stmt.bindLong(15, value.getMFileSize());
        stmt.bindLong(16, value.getMUpdateTime());
        stmt.bindLong(17, value.getSortNum());
      }
    };
    this.__preparedStmtOfUpdateDownloadId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches by h_audio_id; the calling method ignores how many rows changed.
        final String _query = "UPDATE download_audios SET download_id = ? WHERE h_audio_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAudioStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE download_audios SET audio_status = ? WHERE h_audio_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAudioPath = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE download_audios SET audio_path = ? WHERE h_audio_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDownloadState = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE download_audios SET download_state = ? WHERE h_audio_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAlbumTimeByAudio = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The IN subquery finds the parent_id of the given audio and sets the time on that album.
        // If the audio row is missing or its parent_id is NULL, no album is changed.
        final String _query = "UPDATE download_album SET last_update_time = ? WHERE h_album_id IN (SELECT parent_id FROM download_audios where h_audio_id = ?)";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAlbumTime = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE download_album SET last_update_time = ? WHERE h_album_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateTotalSize = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE download_audios SET total_size = ? WHERE h_audio_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAudio = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM download_audios WHERE h_audio_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAudiosByParent = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only rows of the album whose download_state equals 0 are removed; rows in any other
        // state stay.
        final String _query = "DELETE FROM download_audios WHERE parent_id = ? AND download_state = 0";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAlbum = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM download_album WHERE h_album_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteNotDownloaded = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The statement has no placeholder, so deleteStartedAudios binds nothing before running
        // it.
        final String _query = "DELETE FROM download_audios WHERE download_state != 0 ";
        return _query;
      }
    };
  }

  /**
   * One transaction wraps the whole list, so either every audio is written or, if any insert
   * throws, none of them is kept. An empty list still opens and commits a transaction that writes
   * no rows.
   */
  @Override
  public void insertAudios(List<AudioDbBean> audios) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfAudioDbBean.insert(audios);
      // Marking success before endTransaction is what makes endTransaction commit. If insert
      // throws, this line is skipped and endTransaction rolls the transaction back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the rowid SQLite reports for the inserted row, read before the commit and handed back
   * after it; with the nullif in the album SQL, an album passed with id 0 receives a newly
   * assigned value.
   */
  @Override
  public long insertAlbum(AlbumDbBean album) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfAlbumDbBean.insertAndReturnId(album);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Single-bean form of insertAudios, with the same commit-or-roll-back transaction around the
   * write.
   */
  @Override
  public void insertAudio(AudioDbBean audio) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfAudioDbBean.insert(audio);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Acquires the shared statement before opening the transaction and releases it only after the
   * transaction ends. A null audioId binds NULL, and since h_audio_id = NULL is never true in SQL,
   * nothing is updated in that case.
   */
  @Override
  public void updateDownloadId(String audioId, int downloadId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDownloadId.acquire();
    __db.beginTransaction();
    try {
      // Index 1 is the SET value and index 2 the WHERE key, matching the order of the placeholders
      // in the UPDATE.
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, downloadId);
      _argIndex = 2;
      if (audioId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, audioId);
      }
      // The changed-row count is discarded; an unknown audioId just updates zero rows without
      // raising an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release sits in finally after endTransaction, so the statement is given back for reuse
      // even when the update throws.
      __preparedStmtOfUpdateDownloadId.release(_stmt);
    }
  }

  /**
   * Here the new value is a string that may be null, in which case audio_path is set to SQL NULL
   * rather than left unchanged.
   */
  @Override
  public void updateAudioPath(String audioId, String audioPath) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAudioPath.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (audioPath == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, audioPath);
      }
      _argIndex = 2;
      if (audioId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, audioId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateAudioPath.release(_stmt);
    }
  }

  /**
   * Writes audio_status, a column separate from download_state; neither this method nor
   * updateDownloadState touches the other column.
   */
  @Override
  public void updateAudioStatus(String audioId, int status) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAudioStatus.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, status);
      _argIndex = 2;
      if (audioId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, audioId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateAudioStatus.release(_stmt);
    }
  }

  /**
   * Changing download_state moves a row between the two groups the queries split on. Rows at 0
   * appear in the album-scoped pending queries, countPendingAudios and getTotalSize. Rows at any
   * other value appear in getActiveAudios and are removed by deleteStartedAudios. Because
   * getSortedAudiosByAlbumFlowable watches download_audios, committing this write also makes that
   * Flowable emit again.
   */
  @Override
  public void updateDownloadState(String audioId, int state) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDownloadState.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, state);
      _argIndex = 2;
      if (audioId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, audioId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateDownloadState.release(_stmt);
    }
  }

  /**
   * Parameters arrive as time first and audio id second, the reverse of the audio update methods,
   * and are bound in that order to match the placeholders. The new time decides where the album
   * sorts in getAllAlbums, which orders by last_update_time descending.
   */
  @Override
  public void updateAlbumTimeByAudioId(long updateTime, String audioId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAlbumTimeByAudio.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, updateTime);
      _argIndex = 2;
      if (audioId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, audioId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateAlbumTimeByAudio.release(_stmt);
    }
  }

  /**
   * Same effect as updateAlbumTimeByAudioId, but the album is targeted by its own h_album_id; an
   * unknown or null id changes nothing.
   */
  @Override
  public void updateAlbumTime(long updateTime, String albumId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAlbumTime.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, updateTime);
      _argIndex = 2;
      if (albumId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, albumId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateAlbumTime.release(_stmt);
    }
  }

  /**
   * total_size is the column getTotalSize adds up, so changing it on a row at download_state 0
   * changes that album's total.
   */
  @Override
  public void updateTotalSize(String audioId, long totalSize) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTotalSize.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, totalSize);
      _argIndex = 2;
      if (audioId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, audioId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateTotalSize.release(_stmt);
    }
  }

  /**
   * Returns how many rows the DELETE removed, as reported by executeUpdateDelete. The result is 0
   * when no audio has that id or the id is null. The album row is not touched.
   */
  @Override
  public int deleteAudioById(String audioId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAudio.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (audioId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, audioId);
      }
      // The count is kept in a local so it can be returned after setTransactionSuccessful, with
      // the commit then happening in finally.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAudio.release(_stmt);
    }
  }

  /**
   * Removes the album's audios at download_state 0 only. Audios in other states and the album row
   * itself remain; removing the album row takes a separate deleteAlbum call.
   */
  @Override
  public void deletePendingAudiosByAlbum(String albumId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAudiosByParent.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (albumId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, albumId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAudiosByParent.release(_stmt);
    }
  }

  /**
   * Removes only the download_album row; this statement does not touch audios whose parent_id
   * points at that album.
   */
  @Override
  public void deleteAlbum(String albumId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAlbum.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (albumId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, albumId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAlbum.release(_stmt);
    }
  }

  /**
   * Runs the parameterless DELETE of every audio whose download_state is not 0, across all albums;
   * rows at 0 are kept.
   */
  @Override
  public void deleteStartedAudios() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteNotDownloaded.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteNotDownloaded.release(_stmt);
    }
  }

  /**
   * Returns audios whose download_state is not 0, oldest update_time first. Maybe.fromCallable
   * runs the query on each subscription and succeeds with the list, which may be empty. The
   * callable always returns a list, so this Maybe never completes without a value.
   */
  @Override
  public Maybe<List<AudioDbBean>> getActiveAudios() {
    final String _sql = "SELECT * FROM download_audios WHERE download_state != 0 ORDER BY update_time";
    // The second argument is the number of bind arguments, 0 here because the SQL has no
    // placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Maybe.fromCallable(new Callable<List<AudioDbBean>>() {
      @Override
      public List<AudioDbBean> call() throws Exception {
        // The query runs on whichever thread subscribes, not at the moment getActiveAudios is
        // called.
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are looked up by name once per query, not once per row.
          // getColumnIndexOrThrow throws if the table lacks one of these columns, which fails the
          // Maybe with that error.
          final int _cursorIndexOfHAudioId = _cursor.getColumnIndexOrThrow("h_audio_id");
          final int _cursorIndexOfCover = _cursor.getColumnIndexOrThrow("cover");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfAnchor = _cursor.getColumnIndexOrThrow("anchor");
          final int _cursorIndexOfDownloadId = _cursor.getColumnIndexOrThrow("download_id");
          final int _cursorIndexOfMPath = _cursor.getColumnIndexOrThrow("audio_path");
          final int _cursorIndexOfMMediaUri = _cursor.getColumnIndexOrThrow("audio_url");
          final int _cursorIndexOfMDuration = _cursor.getColumnIndexOrThrow("mDuration");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfIsFavorite = _cursor.getColumnIndexOrThrow("is_favorite");
          final int _cursorIndexOfAlbumTitle = _cursor.getColumnIndexOrThrow("album_title");
          final int _cursorIndexOfMAlbumId = _cursor.getColumnIndexOrThrow("parent_id");
          final int _cursorIndexOfMAudioStatus = _cursor.getColumnIndexOrThrow("audio_status");
          final int _cursorIndexOfMState = _cursor.getColumnIndexOrThrow("download_state");
          final int _cursorIndexOfMFileSize = _cursor.getColumnIndexOrThrow("total_size");
          final int _cursorIndexOfMUpdateTime = _cursor.getColumnIndexOrThrow("update_time");
          final int _cursorIndexOfSortNum = _cursor.getColumnIndexOrThrow("sort_value");
          // Sizing the list to the cursor's row count avoids regrowth while rows are added.
          final List<AudioDbBean> _result = new ArrayList<AudioDbBean>(_cursor.getCount());
          // The cursor starts before the first row, so each pass of moveToNext handles one row and
          // the loop ends after the last. An empty result leaves the list empty.
          while(_cursor.moveToNext()) {
            final AudioDbBean _item;
            _item = new AudioDbBean();
            final String _tmpH_audio_id;
            _tmpH_audio_id = _cursor.getString(_cursorIndexOfHAudioId);
            _item.setH_audio_id(_tmpH_audio_id);
            final String _tmpCover;
            _tmpCover = _cursor.getString(_cursorIndexOfCover);
            _item.setCover(_tmpCover);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item.setTitle(_tmpTitle);
            final String _tmpAnchor;
            _tmpAnchor = _cursor.getString(_cursorIndexOfAnchor);
            _item.setAnchor(_tmpAnchor);
            final int _tmpDownload_id;
            // download_id is read with getInt, so a NULL in that column comes back as 0, not as
            // null.
            _tmpDownload_id = _cursor.getInt(_cursorIndexOfDownloadId);
            _item.setDownloadId(_tmpDownload_id);
            final String _tmpMPath;
            _tmpMPath = _cursor.getString(_cursorIndexOfMPath);
            _item.setMPath(_tmpMPath);
            final String _tmpMMediaUri;
            _tmpMMediaUri = _cursor.getString(_cursorIndexOfMMediaUri);
            _item.setMMediaUri(_tmpMMediaUri);
            final String _tmpMDuration;
            _tmpMDuration = _cursor.getString(_cursorIndexOfMDuration);
            _item.setMDuration(_tmpMDuration);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item.setType(_tmpType);
            final int _tmpIs_favorite;
            _tmpIs_favorite = _cursor.getInt(_cursorIndexOfIsFavorite);
            _item.setIs_favorite(_tmpIs_favorite);
            final String _tmpAlbum_title;
            _tmpAlbum_title = _cursor.getString(_cursorIndexOfAlbumTitle);
            _item.setAlbum_title(_tmpAlbum_title);
            final String _tmpMAlbumId;
            _tmpMAlbumId = _cursor.getString(_cursorIndexOfMAlbumId);
            _item.setMAlbumId(_tmpMAlbumId);
            final int _tmpMAudioStatus;
            _tmpMAudioStatus = _cursor.getInt(_cursorIndexOfMAudioStatus);
            _item.setMAudioStatus(_tmpMAudioStatus);
            final int _tmpMState;
            _tmpMState = _cursor.getInt(_cursorIndexOfMState);
            _item.setMState(_tmpMState);
            final long _tmpMFileSize;
            // total_size and update_time are read as long, while download_id, type, is_favorite,
            // audio_status, download_state and sort_value are read as int.
            _tmpMFileSize = _cursor.getLong(_cursorIndexOfMFileSize);
            _item.setMFileSize(_tmpMFileSize);
            final long _tmpMUpdateTime;
            _tmpMUpdateTime = _cursor.getLong(_cursorIndexOfMUpdateTime);
            _item.setMUpdateTime(_tmpMUpdateTime);
            final int _tmpSort_value;
            _tmpSort_value = _cursor.getInt(_cursorIndexOfSortNum);
            _item.setSortNum(_tmpSort_value);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when a column lookup or a setter throws.
          _cursor.close();
        }
      }

      // The query object is released only when this Callable is garbage-collected, so the same
      // bound statement serves every subscription to the returned Maybe.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * RxRoom.createFlowable runs the query on subscription and again whenever Room reports a change
   * to download_audios, emitting a fresh list each time; changes to download_album alone do not
   * trigger it. Rows are this album's audios at download_state 0, highest sort_value first, so
   * sort values 3, 7 and 5 come out as 7, 5, 3.
   */
  @Override
  public Flowable<List<AudioDbBean>> getSortedAudiosByAlbumFlowable(String albumId) {
    final String _sql = "SELECT * FROM download_audios WHERE parent_id =? AND download_state = 0 ORDER BY sort_value DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // The id is bound once, when this method is called, and that binding is reused for every
    // re-query the Flowable makes.
    int _argIndex = 1;
    if (albumId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, albumId);
    }
    // Only tables named in this array cause a re-query; the SQL reads download_audios alone, so
    // that is the single name given.
    return RxRoom.createFlowable(__db, new String[]{"download_audios"}, new Callable<List<AudioDbBean>>() {
      @Override
      public List<AudioDbBean> call() throws Exception {
        // Each emission runs a new query and builds new bean objects, so every change gives the
        // subscriber a separate list.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfHAudioId = _cursor.getColumnIndexOrThrow("h_audio_id");
          final int _cursorIndexOfCover = _cursor.getColumnIndexOrThrow("cover");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfAnchor = _cursor.getColumnIndexOrThrow("anchor");
          final int _cursorIndexOfDownloadId = _cursor.getColumnIndexOrThrow("download_id");
          final int _cursorIndexOfMPath = _cursor.getColumnIndexOrThrow("audio_path");
          final int _cursorIndexOfMMediaUri = _cursor.getColumnIndexOrThrow("audio_url");
          final int _cursorIndexOfMDuration = _cursor.getColumnIndexOrThrow("mDuration");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfIsFavorite = _cursor.getColumnIndexOrThrow("is_favorite");
          final int _cursorIndexOfAlbumTitle = _cursor.getColumnIndexOrThrow("album_title");
          final int _cursorIndexOfMAlbumId = _cursor.getColumnIndexOrThrow("parent_id");
          final int _cursorIndexOfMAudioStatus = _cursor.getColumnIndexOrThrow("audio_status");
          final int _cursorIndexOfMState = _cursor.getColumnIndexOrThrow("download_state");
          final int _cursorIndexOfMFileSize = _cursor.getColumnIndexOrThrow("total_size");
          final int _cursorIndexOfMUpdateTime = _cursor.getColumnIndexOrThrow("update_time");
          final int _cursorIndexOfSortNum = _cursor.getColumnIndexOrThrow("sort_value");
          final List<AudioDbBean> _result = new ArrayList<AudioDbBean>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AudioDbBean _item;
            _item = new AudioDbBean();
            final String _tmpH_audio_id;
            _tmpH_audio_id = _cursor.getString(_cursorIndexOfHAudioId);
            _item.setH_audio_id(_tmpH_audio_id);
            final String _tmpCover;
            _tmpCover = _cursor.getString(_cursorIndexOfCover);
            _item.setCover(_tmpCover);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item.setTitle(_tmpTitle);
            final String _tmpAnchor;
            _tmpAnchor = _cursor.getString(_cursorIndexOfAnchor);
            _item.setAnchor(_tmpAnchor);
            final int _tmpDownload_id;
            _tmpDownload_id = _cursor.getInt(_cursorIndexOfDownloadId);
            _item.setDownloadId(_tmpDownload_id);
            final String _tmpMPath;
            _tmpMPath = _cursor.getString(_cursorIndexOfMPath);
            _item.setMPath(_tmpMPath);
            final String _tmpMMediaUri;
            _tmpMMediaUri = _cursor.getString(_cursorIndexOfMMediaUri);
            _item.setMMediaUri(_tmpMMediaUri);
            final String _tmpMDuration;
            _tmpMDuration = _cursor.getString(_cursorIndexOfMDuration);
            _item.setMDuration(_tmpMDuration);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item.setType(_tmpType);
            final int _tmpIs_favorite;
            _tmpIs_favorite = _cursor.getInt(_cursorIndexOfIsFavorite);
            _item.setIs_favorite(_tmpIs_favorite);
            final String _tmpAlbum_title;
            _tmpAlbum_title = _cursor.getString(_cursorIndexOfAlbumTitle);
            _item.setAlbum_title(_tmpAlbum_title);
            final String _tmpMAlbumId;
            _tmpMAlbumId = _cursor.getString(_cursorIndexOfMAlbumId);
            _item.setMAlbumId(_tmpMAlbumId);
            final int _tmpMAudioStatus;
            _tmpMAudioStatus = _cursor.getInt(_cursorIndexOfMAudioStatus);
            _item.setMAudioStatus(_tmpMAudioStatus);
            final int _tmpMState;
            _tmpMState = _cursor.getInt(_cursorIndexOfMState);
            _item.setMState(_tmpMState);
            final long _tmpMFileSize;
            _tmpMFileSize = _cursor.getLong(_cursorIndexOfMFileSize);
            _item.setMFileSize(_tmpMFileSize);
            final long _tmpMUpdateTime;
            _tmpMUpdateTime = _cursor.getLong(_cursorIndexOfMUpdateTime);
            _item.setMUpdateTime(_tmpMUpdateTime);
            final int _tmpSort_value;
            _tmpSort_value = _cursor.getInt(_cursorIndexOfSortNum);
            _item.setSortNum(_tmpSort_value);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed after every run, while the statement it came from stays alive for
          // the next invalidation.
          _cursor.close();
        }
      }

      // Release waits for garbage collection of this Callable because the Flowable may re-run the
      // query for as long as it is subscribed.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Same SQL and ordering as getSortedAudiosByAlbumFlowable, but as a one-shot Maybe. It succeeds
   * with the list current at subscription, which is empty when the album has no rows at
   * download_state 0.
   */
  @Override
  public Maybe<List<AudioDbBean>> getSortedPendingAudiosByAlbum(String albumId) {
    final String _sql = "SELECT * FROM download_audios WHERE parent_id =? AND download_state = 0 ORDER BY sort_value DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null albumId binds NULL; parent_id = NULL is never true, so the result is an empty list
    // rather than an error.
    if (albumId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, albumId);
    }
    return Maybe.fromCallable(new Callable<List<AudioDbBean>>() {
      @Override
      public List<AudioDbBean> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfHAudioId = _cursor.getColumnIndexOrThrow("h_audio_id");
          final int _cursorIndexOfCover = _cursor.getColumnIndexOrThrow("cover");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfAnchor = _cursor.getColumnIndexOrThrow("anchor");
          final int _cursorIndexOfDownloadId = _cursor.getColumnIndexOrThrow("download_id");
          final int _cursorIndexOfMPath = _cursor.getColumnIndexOrThrow("audio_path");
          final int _cursorIndexOfMMediaUri = _cursor.getColumnIndexOrThrow("audio_url");
          final int _cursorIndexOfMDuration = _cursor.getColumnIndexOrThrow("mDuration");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfIsFavorite = _cursor.getColumnIndexOrThrow("is_favorite");
          final int _cursorIndexOfAlbumTitle = _cursor.getColumnIndexOrThrow("album_title");
          final int _cursorIndexOfMAlbumId = _cursor.getColumnIndexOrThrow("parent_id");
          final int _cursorIndexOfMAudioStatus = _cursor.getColumnIndexOrThrow("audio_status");
          final int _cursorIndexOfMState = _cursor.getColumnIndexOrThrow("download_state");
          final int _cursorIndexOfMFileSize = _cursor.getColumnIndexOrThrow("total_size");
          final int _cursorIndexOfMUpdateTime = _cursor.getColumnIndexOrThrow("update_time");
          final int _cursorIndexOfSortNum = _cursor.getColumnIndexOrThrow("sort_value");
          // The list is always returned, even when empty, so this Maybe succeeds rather than
          // completing with no value.
          final List<AudioDbBean> _result = new ArrayList<AudioDbBean>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AudioDbBean _item;
            _item = new AudioDbBean();
            final String _tmpH_audio_id;
            _tmpH_audio_id = _cursor.getString(_cursorIndexOfHAudioId);
            _item.setH_audio_id(_tmpH_audio_id);
            final String _tmpCover;
            _tmpCover = _cursor.getString(_cursorIndexOfCover);
            _item.setCover(_tmpCover);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item.setTitle(_tmpTitle);
            final String _tmpAnchor;
            _tmpAnchor = _cursor.getString(_cursorIndexOfAnchor);
            _item.setAnchor(_tmpAnchor);
            final int _tmpDownload_id;
            _tmpDownload_id = _cursor.getInt(_cursorIndexOfDownloadId);
            _item.setDownloadId(_tmpDownload_id);
            final String _tmpMPath;
            _tmpMPath = _cursor.getString(_cursorIndexOfMPath);
            _item.setMPath(_tmpMPath);
            final String _tmpMMediaUri;
            _tmpMMediaUri = _cursor.getString(_cursorIndexOfMMediaUri);
            _item.setMMediaUri(_tmpMMediaUri);
            final String _tmpMDuration;
            _tmpMDuration = _cursor.getString(_cursorIndexOfMDuration);
            _item.setMDuration(_tmpMDuration);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item.setType(_tmpType);
            final int _tmpIs_favorite;
            _tmpIs_favorite = _cursor.getInt(_cursorIndexOfIsFavorite);
            _item.setIs_favorite(_tmpIs_favorite);
            final String _tmpAlbum_title;
            _tmpAlbum_title = _cursor.getString(_cursorIndexOfAlbumTitle);
            _item.setAlbum_title(_tmpAlbum_title);
            final String _tmpMAlbumId;
            _tmpMAlbumId = _cursor.getString(_cursorIndexOfMAlbumId);
            _item.setMAlbumId(_tmpMAlbumId);
            final int _tmpMAudioStatus;
            _tmpMAudioStatus = _cursor.getInt(_cursorIndexOfMAudioStatus);
            _item.setMAudioStatus(_tmpMAudioStatus);
            final int _tmpMState;
            _tmpMState = _cursor.getInt(_cursorIndexOfMState);
            _item.setMState(_tmpMState);
            final long _tmpMFileSize;
            _tmpMFileSize = _cursor.getLong(_cursorIndexOfMFileSize);
            _item.setMFileSize(_tmpMFileSize);
            final long _tmpMUpdateTime;
            _tmpMUpdateTime = _cursor.getLong(_cursorIndexOfMUpdateTime);
            _item.setMUpdateTime(_tmpMUpdateTime);
            final int _tmpSort_value;
            _tmpSort_value = _cursor.getInt(_cursorIndexOfSortNum);
            _item.setSortNum(_tmpSort_value);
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

  /**
   * Same filter as the sorted variants but without ORDER BY, so rows come back in whatever order
   * SQLite yields. Callers cannot rely on that order. The Single succeeds with a possibly empty
   * list.
   */
  @Override
  public Single<List<AudioDbBean>> getPendingAudiosByAlbum(String albumId) {
    final String _sql = "SELECT * FROM download_audios WHERE parent_id =? AND download_state = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (albumId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, albumId);
    }
    return Single.fromCallable(new Callable<List<AudioDbBean>>() {
      @Override
      public List<AudioDbBean> call() throws Exception {
        // Runs at subscription time; a Single built here and subscribed twice runs the query
        // twice.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfHAudioId = _cursor.getColumnIndexOrThrow("h_audio_id");
          final int _cursorIndexOfCover = _cursor.getColumnIndexOrThrow("cover");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfAnchor = _cursor.getColumnIndexOrThrow("anchor");
          final int _cursorIndexOfDownloadId = _cursor.getColumnIndexOrThrow("download_id");
          final int _cursorIndexOfMPath = _cursor.getColumnIndexOrThrow("audio_path");
          final int _cursorIndexOfMMediaUri = _cursor.getColumnIndexOrThrow("audio_url");
          final int _cursorIndexOfMDuration = _cursor.getColumnIndexOrThrow("mDuration");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfIsFavorite = _cursor.getColumnIndexOrThrow("is_favorite");
          final int _cursorIndexOfAlbumTitle = _cursor.getColumnIndexOrThrow("album_title");
          final int _cursorIndexOfMAlbumId = _cursor.getColumnIndexOrThrow("parent_id");
          final int _cursorIndexOfMAudioStatus = _cursor.getColumnIndexOrThrow("audio_status");
          final int _cursorIndexOfMState = _cursor.getColumnIndexOrThrow("download_state");
          final int _cursorIndexOfMFileSize = _cursor.getColumnIndexOrThrow("total_size");
          final int _cursorIndexOfMUpdateTime = _cursor.getColumnIndexOrThrow("update_time");
          final int _cursorIndexOfSortNum = _cursor.getColumnIndexOrThrow("sort_value");
          final List<AudioDbBean> _result = new ArrayList<AudioDbBean>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AudioDbBean _item;
            _item = new AudioDbBean();
            final String _tmpH_audio_id;
            _tmpH_audio_id = _cursor.getString(_cursorIndexOfHAudioId);
            _item.setH_audio_id(_tmpH_audio_id);
            final String _tmpCover;
            _tmpCover = _cursor.getString(_cursorIndexOfCover);
            _item.setCover(_tmpCover);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item.setTitle(_tmpTitle);
            final String _tmpAnchor;
            _tmpAnchor = _cursor.getString(_cursorIndexOfAnchor);
            _item.setAnchor(_tmpAnchor);
            final int _tmpDownload_id;
            _tmpDownload_id = _cursor.getInt(_cursorIndexOfDownloadId);
            _item.setDownloadId(_tmpDownload_id);
            final String _tmpMPath;
            _tmpMPath = _cursor.getString(_cursorIndexOfMPath);
            _item.setMPath(_tmpMPath);
            final String _tmpMMediaUri;
            _tmpMMediaUri = _cursor.getString(_cursorIndexOfMMediaUri);
            _item.setMMediaUri(_tmpMMediaUri);
            final String _tmpMDuration;
            _tmpMDuration = _cursor.getString(_cursorIndexOfMDuration);
            _item.setMDuration(_tmpMDuration);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item.setType(_tmpType);
            final int _tmpIs_favorite;
            _tmpIs_favorite = _cursor.getInt(_cursorIndexOfIsFavorite);
            _item.setIs_favorite(_tmpIs_favorite);
            final String _tmpAlbum_title;
            _tmpAlbum_title = _cursor.getString(_cursorIndexOfAlbumTitle);
            _item.setAlbum_title(_tmpAlbum_title);
            final String _tmpMAlbumId;
            _tmpMAlbumId = _cursor.getString(_cursorIndexOfMAlbumId);
            _item.setMAlbumId(_tmpMAlbumId);
            final int _tmpMAudioStatus;
            _tmpMAudioStatus = _cursor.getInt(_cursorIndexOfMAudioStatus);
            _item.setMAudioStatus(_tmpMAudioStatus);
            final int _tmpMState;
            _tmpMState = _cursor.getInt(_cursorIndexOfMState);
            _item.setMState(_tmpMState);
            final long _tmpMFileSize;
            _tmpMFileSize = _cursor.getLong(_cursorIndexOfMFileSize);
            _item.setMFileSize(_tmpMFileSize);
            final long _tmpMUpdateTime;
            _tmpMUpdateTime = _cursor.getLong(_cursorIndexOfMUpdateTime);
            _item.setMUpdateTime(_tmpMUpdateTime);
            final int _tmpSort_value;
            _tmpSort_value = _cursor.getInt(_cursorIndexOfSortNum);
            _item.setSortNum(_tmpSort_value);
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

  /**
   * Returns every audio of the album whatever its download_state, in no defined order. It is the
   * only album-scoped audio query in this class without a download_state filter.
   */
  @Override
  public Single<List<AudioDbBean>> getAudiosByAlbum(String albumId) {
    final String _sql = "SELECT * FROM download_audios WHERE parent_id =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (albumId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, albumId);
    }
    return Single.fromCallable(new Callable<List<AudioDbBean>>() {
      @Override
      public List<AudioDbBean> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfHAudioId = _cursor.getColumnIndexOrThrow("h_audio_id");
          final int _cursorIndexOfCover = _cursor.getColumnIndexOrThrow("cover");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfAnchor = _cursor.getColumnIndexOrThrow("anchor");
          final int _cursorIndexOfDownloadId = _cursor.getColumnIndexOrThrow("download_id");
          final int _cursorIndexOfMPath = _cursor.getColumnIndexOrThrow("audio_path");
          final int _cursorIndexOfMMediaUri = _cursor.getColumnIndexOrThrow("audio_url");
          final int _cursorIndexOfMDuration = _cursor.getColumnIndexOrThrow("mDuration");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfIsFavorite = _cursor.getColumnIndexOrThrow("is_favorite");
          final int _cursorIndexOfAlbumTitle = _cursor.getColumnIndexOrThrow("album_title");
          final int _cursorIndexOfMAlbumId = _cursor.getColumnIndexOrThrow("parent_id");
          final int _cursorIndexOfMAudioStatus = _cursor.getColumnIndexOrThrow("audio_status");
          final int _cursorIndexOfMState = _cursor.getColumnIndexOrThrow("download_state");
          final int _cursorIndexOfMFileSize = _cursor.getColumnIndexOrThrow("total_size");
          final int _cursorIndexOfMUpdateTime = _cursor.getColumnIndexOrThrow("update_time");
          final int _cursorIndexOfSortNum = _cursor.getColumnIndexOrThrow("sort_value");
          final List<AudioDbBean> _result = new ArrayList<AudioDbBean>(_cursor.getCount());
          // Audios of every state are mapped here, including those whose download_state is not 0
          // that the other album queries exclude.
          while(_cursor.moveToNext()) {
            final AudioDbBean _item;
            _item = new AudioDbBean();
            final String _tmpH_audio_id;
            _tmpH_audio_id = _cursor.getString(_cursorIndexOfHAudioId);
            _item.setH_audio_id(_tmpH_audio_id);
            final String _tmpCover;
            _tmpCover = _cursor.getString(_cursorIndexOfCover);
            _item.setCover(_tmpCover);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item.setTitle(_tmpTitle);
            final String _tmpAnchor;
            _tmpAnchor = _cursor.getString(_cursorIndexOfAnchor);
            _item.setAnchor(_tmpAnchor);
            final int _tmpDownload_id;
            _tmpDownload_id = _cursor.getInt(_cursorIndexOfDownloadId);
            _item.setDownloadId(_tmpDownload_id);
            final String _tmpMPath;
            _tmpMPath = _cursor.getString(_cursorIndexOfMPath);
            _item.setMPath(_tmpMPath);
            final String _tmpMMediaUri;
            _tmpMMediaUri = _cursor.getString(_cursorIndexOfMMediaUri);
            _item.setMMediaUri(_tmpMMediaUri);
            final String _tmpMDuration;
            _tmpMDuration = _cursor.getString(_cursorIndexOfMDuration);
            _item.setMDuration(_tmpMDuration);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item.setType(_tmpType);
            final int _tmpIs_favorite;
            _tmpIs_favorite = _cursor.getInt(_cursorIndexOfIsFavorite);
            _item.setIs_favorite(_tmpIs_favorite);
            final String _tmpAlbum_title;
            _tmpAlbum_title = _cursor.getString(_cursorIndexOfAlbumTitle);
            _item.setAlbum_title(_tmpAlbum_title);
            final String _tmpMAlbumId;
            _tmpMAlbumId = _cursor.getString(_cursorIndexOfMAlbumId);
            _item.setMAlbumId(_tmpMAlbumId);
            final int _tmpMAudioStatus;
            _tmpMAudioStatus = _cursor.getInt(_cursorIndexOfMAudioStatus);
            _item.setMAudioStatus(_tmpMAudioStatus);
            final int _tmpMState;
            _tmpMState = _cursor.getInt(_cursorIndexOfMState);
            _item.setMState(_tmpMState);
            final long _tmpMFileSize;
            _tmpMFileSize = _cursor.getLong(_cursorIndexOfMFileSize);
            _item.setMFileSize(_tmpMFileSize);
            final long _tmpMUpdateTime;
            _tmpMUpdateTime = _cursor.getLong(_cursorIndexOfMUpdateTime);
            _item.setMUpdateTime(_tmpMUpdateTime);
            final int _tmpSort_value;
            _tmpSort_value = _cursor.getInt(_cursorIndexOfSortNum);
            _item.setSortNum(_tmpSort_value);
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

  /**
   * Single form of the sorted Flowable and Maybe queries: the same filter and sort_value DESC
   * order, read once per subscription.
   */
  @Override
  public Single<List<AudioDbBean>> getSortedAudiosByAlbumSingle(String albumId) {
    final String _sql = "SELECT * FROM download_audios WHERE parent_id =? AND download_state = 0 ORDER BY sort_value DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (albumId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, albumId);
    }
    return Single.fromCallable(new Callable<List<AudioDbBean>>() {
      @Override
      public List<AudioDbBean> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfHAudioId = _cursor.getColumnIndexOrThrow("h_audio_id");
          final int _cursorIndexOfCover = _cursor.getColumnIndexOrThrow("cover");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfAnchor = _cursor.getColumnIndexOrThrow("anchor");
          final int _cursorIndexOfDownloadId = _cursor.getColumnIndexOrThrow("download_id");
          final int _cursorIndexOfMPath = _cursor.getColumnIndexOrThrow("audio_path");
          final int _cursorIndexOfMMediaUri = _cursor.getColumnIndexOrThrow("audio_url");
          final int _cursorIndexOfMDuration = _cursor.getColumnIndexOrThrow("mDuration");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfIsFavorite = _cursor.getColumnIndexOrThrow("is_favorite");
          final int _cursorIndexOfAlbumTitle = _cursor.getColumnIndexOrThrow("album_title");
          final int _cursorIndexOfMAlbumId = _cursor.getColumnIndexOrThrow("parent_id");
          final int _cursorIndexOfMAudioStatus = _cursor.getColumnIndexOrThrow("audio_status");
          final int _cursorIndexOfMState = _cursor.getColumnIndexOrThrow("download_state");
          final int _cursorIndexOfMFileSize = _cursor.getColumnIndexOrThrow("total_size");
          final int _cursorIndexOfMUpdateTime = _cursor.getColumnIndexOrThrow("update_time");
          final int _cursorIndexOfSortNum = _cursor.getColumnIndexOrThrow("sort_value");
          // An album without matching rows yields an empty list, which the Single delivers as a
          // success, not as an error.
          final List<AudioDbBean> _result = new ArrayList<AudioDbBean>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AudioDbBean _item;
            _item = new AudioDbBean();
            final String _tmpH_audio_id;
            _tmpH_audio_id = _cursor.getString(_cursorIndexOfHAudioId);
            _item.setH_audio_id(_tmpH_audio_id);
            final String _tmpCover;
            _tmpCover = _cursor.getString(_cursorIndexOfCover);
            _item.setCover(_tmpCover);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item.setTitle(_tmpTitle);
            final String _tmpAnchor;
            _tmpAnchor = _cursor.getString(_cursorIndexOfAnchor);
            _item.setAnchor(_tmpAnchor);
            final int _tmpDownload_id;
            _tmpDownload_id = _cursor.getInt(_cursorIndexOfDownloadId);
            _item.setDownloadId(_tmpDownload_id);
            final String _tmpMPath;
            _tmpMPath = _cursor.getString(_cursorIndexOfMPath);
            _item.setMPath(_tmpMPath);
            final String _tmpMMediaUri;
            _tmpMMediaUri = _cursor.getString(_cursorIndexOfMMediaUri);
            _item.setMMediaUri(_tmpMMediaUri);
            final String _tmpMDuration;
            _tmpMDuration = _cursor.getString(_cursorIndexOfMDuration);
            _item.setMDuration(_tmpMDuration);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item.setType(_tmpType);
            final int _tmpIs_favorite;
            _tmpIs_favorite = _cursor.getInt(_cursorIndexOfIsFavorite);
            _item.setIs_favorite(_tmpIs_favorite);
            final String _tmpAlbum_title;
            _tmpAlbum_title = _cursor.getString(_cursorIndexOfAlbumTitle);
            _item.setAlbum_title(_tmpAlbum_title);
            final String _tmpMAlbumId;
            _tmpMAlbumId = _cursor.getString(_cursorIndexOfMAlbumId);
            _item.setMAlbumId(_tmpMAlbumId);
            final int _tmpMAudioStatus;
            _tmpMAudioStatus = _cursor.getInt(_cursorIndexOfMAudioStatus);
            _item.setMAudioStatus(_tmpMAudioStatus);
            final int _tmpMState;
            _tmpMState = _cursor.getInt(_cursorIndexOfMState);
            _item.setMState(_tmpMState);
            final long _tmpMFileSize;
            _tmpMFileSize = _cursor.getLong(_cursorIndexOfMFileSize);
            _item.setMFileSize(_tmpMFileSize);
            final long _tmpMUpdateTime;
            _tmpMUpdateTime = _cursor.getLong(_cursorIndexOfMUpdateTime);
            _item.setMUpdateTime(_tmpMUpdateTime);
            final int _tmpSort_value;
            _tmpSort_value = _cursor.getInt(_cursorIndexOfSortNum);
            _item.setSortNum(_tmpSort_value);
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

  /**
   * Reads the album row with the given h_album_id. When none exists, the callable returns null,
   * and Maybe.fromCallable turns that into completion with no value rather than an error.
   */
  @Override
  public Maybe<AlbumDbBean> getAlbumById(String albumId) {
    final String _sql = "SELECT * FROM download_album WHERE h_album_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (albumId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, albumId);
    }
    return Maybe.fromCallable(new Callable<AlbumDbBean>() {
      @Override
      public AlbumDbBean call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          // The album table's own id column is mapped here; download_audios has no such column,
          // and its rows are keyed by h_audio_id instead.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfCover = _cursor.getColumnIndexOrThrow("cover");
          final int _cursorIndexOfHAlbumId = _cursor.getColumnIndexOrThrow("h_album_id");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfAnchor = _cursor.getColumnIndexOrThrow("anchor");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfIsSubscribe = _cursor.getColumnIndexOrThrow("is_subscribe");
          final int _cursorIndexOfSort = _cursor.getColumnIndexOrThrow("album_sort");
          final int _cursorIndexOfLastUpdateTime = _cursor.getColumnIndexOrThrow("last_update_time");
          final AlbumDbBean _result;
          // Only the first row is read; if several albums shared the h_album_id, the others would
          // be ignored.
          if(_cursor.moveToFirst()) {
            _result = new AlbumDbBean();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _result.setId(_tmpId);
            final String _tmpCover;
            _tmpCover = _cursor.getString(_cursorIndexOfCover);
            _result.setCover(_tmpCover);
            final String _tmpH_album_id;
            _tmpH_album_id = _cursor.getString(_cursorIndexOfHAlbumId);
            _result.setH_album_id(_tmpH_album_id);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _result.setTitle(_tmpTitle);
            final String _tmpAnchor;
            _tmpAnchor = _cursor.getString(_cursorIndexOfAnchor);
            _result.setAnchor(_tmpAnchor);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _result.setType(_tmpType);
            final int _tmpIs_subscribe;
            _tmpIs_subscribe = _cursor.getInt(_cursorIndexOfIsSubscribe);
            _result.setIs_subscribe(_tmpIs_subscribe);
            final int _tmpSort;
            _tmpSort = _cursor.getInt(_cursorIndexOfSort);
            _result.setSort(_tmpSort);
            final long _tmpLast_update_time;
            _tmpLast_update_time = _cursor.getLong(_cursorIndexOfLastUpdateTime);
            _result.setLast_update_time(_tmpLast_update_time);
          } else {
            // Returning null here is what makes the Maybe complete empty for an unknown or null
            // album id.
            _result = null;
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

  /**
   * Returns every album, most recently updated first by last_update_time, the value set by
   * updateAlbumTime and updateAlbumTimeByAudioId. For times 100, 300 and 200 the order is 300,
   * 200, 100. The Maybe succeeds even when the list is empty.
   */
  @Override
  public Maybe<List<AlbumDbBean>> getAllAlbums() {
    final String _sql = "SELECT * FROM download_album ORDER BY last_update_time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Maybe.fromCallable(new Callable<List<AlbumDbBean>>() {
      @Override
      public List<AlbumDbBean> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfCover = _cursor.getColumnIndexOrThrow("cover");
          final int _cursorIndexOfHAlbumId = _cursor.getColumnIndexOrThrow("h_album_id");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfAnchor = _cursor.getColumnIndexOrThrow("anchor");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfIsSubscribe = _cursor.getColumnIndexOrThrow("is_subscribe");
          // album_sort is read back into the bean through setSort, mirroring the getSort binding
          // in the album insert.
          final int _cursorIndexOfSort = _cursor.getColumnIndexOrThrow("album_sort");
          final int _cursorIndexOfLastUpdateTime = _cursor.getColumnIndexOrThrow("last_update_time");
          final List<AlbumDbBean> _result = new ArrayList<AlbumDbBean>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AlbumDbBean _item;
            _item = new AlbumDbBean();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpCover;
            _tmpCover = _cursor.getString(_cursorIndexOfCover);
            _item.setCover(_tmpCover);
            final String _tmpH_album_id;
            _tmpH_album_id = _cursor.getString(_cursorIndexOfHAlbumId);
            _item.setH_album_id(_tmpH_album_id);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item.setTitle(_tmpTitle);
            final String _tmpAnchor;
            _tmpAnchor = _cursor.getString(_cursorIndexOfAnchor);
            _item.setAnchor(_tmpAnchor);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item.setType(_tmpType);
            final int _tmpIs_subscribe;
            _tmpIs_subscribe = _cursor.getInt(_cursorIndexOfIsSubscribe);
            _item.setIs_subscribe(_tmpIs_subscribe);
            final int _tmpSort;
            _tmpSort = _cursor.getInt(_cursorIndexOfSort);
            _item.setSort(_tmpSort);
            final long _tmpLast_update_time;
            _tmpLast_update_time = _cursor.getLong(_cursorIndexOfLastUpdateTime);
            _item.setLast_update_time(_tmpLast_update_time);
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

  /**
   * One-shot lookup of a single audio by h_audio_id as a Single; a missing row is reported as an
   * error, not as an empty result.
   */
  @Override
  public Single<AudioDbBean> getAudioByIdObservable(String audioId) {
    final String _sql = "SELECT * FROM download_audios WHERE h_audio_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (audioId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, audioId);
    }
    return Single.fromCallable(new Callable<AudioDbBean>() {
      @Override
      public AudioDbBean call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfHAudioId = _cursor.getColumnIndexOrThrow("h_audio_id");
          final int _cursorIndexOfCover = _cursor.getColumnIndexOrThrow("cover");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfAnchor = _cursor.getColumnIndexOrThrow("anchor");
          final int _cursorIndexOfDownloadId = _cursor.getColumnIndexOrThrow("download_id");
          final int _cursorIndexOfMPath = _cursor.getColumnIndexOrThrow("audio_path");
          final int _cursorIndexOfMMediaUri = _cursor.getColumnIndexOrThrow("audio_url");
          final int _cursorIndexOfMDuration = _cursor.getColumnIndexOrThrow("mDuration");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfIsFavorite = _cursor.getColumnIndexOrThrow("is_favorite");
          final int _cursorIndexOfAlbumTitle = _cursor.getColumnIndexOrThrow("album_title");
          final int _cursorIndexOfMAlbumId = _cursor.getColumnIndexOrThrow("parent_id");
          final int _cursorIndexOfMAudioStatus = _cursor.getColumnIndexOrThrow("audio_status");
          final int _cursorIndexOfMState = _cursor.getColumnIndexOrThrow("download_state");
          final int _cursorIndexOfMFileSize = _cursor.getColumnIndexOrThrow("total_size");
          final int _cursorIndexOfMUpdateTime = _cursor.getColumnIndexOrThrow("update_time");
          final int _cursorIndexOfSortNum = _cursor.getColumnIndexOrThrow("sort_value");
          final AudioDbBean _result;
          // Only the first row is mapped; any further row with the same h_audio_id is ignored.
          if(_cursor.moveToFirst()) {
            _result = new AudioDbBean();
            final String _tmpH_audio_id;
            _tmpH_audio_id = _cursor.getString(_cursorIndexOfHAudioId);
            _result.setH_audio_id(_tmpH_audio_id);
            final String _tmpCover;
            _tmpCover = _cursor.getString(_cursorIndexOfCover);
            _result.setCover(_tmpCover);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _result.setTitle(_tmpTitle);
            final String _tmpAnchor;
            _tmpAnchor = _cursor.getString(_cursorIndexOfAnchor);
            _result.setAnchor(_tmpAnchor);
            final int _tmpDownload_id;
            _tmpDownload_id = _cursor.getInt(_cursorIndexOfDownloadId);
            _result.setDownloadId(_tmpDownload_id);
            final String _tmpMPath;
            _tmpMPath = _cursor.getString(_cursorIndexOfMPath);
            _result.setMPath(_tmpMPath);
            final String _tmpMMediaUri;
            _tmpMMediaUri = _cursor.getString(_cursorIndexOfMMediaUri);
            _result.setMMediaUri(_tmpMMediaUri);
            final String _tmpMDuration;
            _tmpMDuration = _cursor.getString(_cursorIndexOfMDuration);
            _result.setMDuration(_tmpMDuration);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _result.setType(_tmpType);
            final int _tmpIs_favorite;
            _tmpIs_favorite = _cursor.getInt(_cursorIndexOfIsFavorite);
            _result.setIs_favorite(_tmpIs_favorite);
            final String _tmpAlbum_title;
            _tmpAlbum_title = _cursor.getString(_cursorIndexOfAlbumTitle);
            _result.setAlbum_title(_tmpAlbum_title);
            final String _tmpMAlbumId;
            _tmpMAlbumId = _cursor.getString(_cursorIndexOfMAlbumId);
            _result.setMAlbumId(_tmpMAlbumId);
            final int _tmpMAudioStatus;
            _tmpMAudioStatus = _cursor.getInt(_cursorIndexOfMAudioStatus);
            _result.setMAudioStatus(_tmpMAudioStatus);
            final int _tmpMState;
            _tmpMState = _cursor.getInt(_cursorIndexOfMState);
            _result.setMState(_tmpMState);
            final long _tmpMFileSize;
            _tmpMFileSize = _cursor.getLong(_cursorIndexOfMFileSize);
            _result.setMFileSize(_tmpMFileSize);
            final long _tmpMUpdateTime;
            _tmpMUpdateTime = _cursor.getLong(_cursorIndexOfMUpdateTime);
            _result.setMUpdateTime(_tmpMUpdateTime);
            final int _tmpSort_value;
            _tmpSort_value = _cursor.getInt(_cursorIndexOfSortNum);
            _result.setSortNum(_tmpSort_value);
          } else {
            _result = null;
          }
          // A Single must carry a value, so an empty result becomes EmptyResultSetException. That
          // error reaches the subscriber's onError with the query's SQL in its message.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // As in the other reactive reads, the bound statement lives until this Callable is
      // collected, so re-subscribing reuses it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Synchronous lookup on the caller's thread that returns null when no audio has the id.
   * getAudioByIdObservable signals an error in that case instead.
   */
  @Override
  public AudioDbBean getAudioById(String audioId) {
    final String _sql = "SELECT * FROM download_audios WHERE h_audio_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (audioId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, audioId);
    }
    // The query runs immediately, so this method blocks its caller for the length of the database
    // read.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfHAudioId = _cursor.getColumnIndexOrThrow("h_audio_id");
      final int _cursorIndexOfCover = _cursor.getColumnIndexOrThrow("cover");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfAnchor = _cursor.getColumnIndexOrThrow("anchor");
      final int _cursorIndexOfDownloadId = _cursor.getColumnIndexOrThrow("download_id");
      final int _cursorIndexOfMPath = _cursor.getColumnIndexOrThrow("audio_path");
      final int _cursorIndexOfMMediaUri = _cursor.getColumnIndexOrThrow("audio_url");
      final int _cursorIndexOfMDuration = _cursor.getColumnIndexOrThrow("mDuration");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfIsFavorite = _cursor.getColumnIndexOrThrow("is_favorite");
      final int _cursorIndexOfAlbumTitle = _cursor.getColumnIndexOrThrow("album_title");
      final int _cursorIndexOfMAlbumId = _cursor.getColumnIndexOrThrow("parent_id");
      final int _cursorIndexOfMAudioStatus = _cursor.getColumnIndexOrThrow("audio_status");
      final int _cursorIndexOfMState = _cursor.getColumnIndexOrThrow("download_state");
      final int _cursorIndexOfMFileSize = _cursor.getColumnIndexOrThrow("total_size");
      final int _cursorIndexOfMUpdateTime = _cursor.getColumnIndexOrThrow("update_time");
      final int _cursorIndexOfSortNum = _cursor.getColumnIndexOrThrow("sort_value");
      final AudioDbBean _result;
      // When the cursor is empty, the method returns null instead of throwing, so callers must
      // check for null.
      if(_cursor.moveToFirst()) {
        _result = new AudioDbBean();
        final String _tmpH_audio_id;
        _tmpH_audio_id = _cursor.getString(_cursorIndexOfHAudioId);
        _result.setH_audio_id(_tmpH_audio_id);
        final String _tmpCover;
        _tmpCover = _cursor.getString(_cursorIndexOfCover);
        _result.setCover(_tmpCover);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _result.setTitle(_tmpTitle);
        final String _tmpAnchor;
        _tmpAnchor = _cursor.getString(_cursorIndexOfAnchor);
        _result.setAnchor(_tmpAnchor);
        final int _tmpDownload_id;
        _tmpDownload_id = _cursor.getInt(_cursorIndexOfDownloadId);
        _result.setDownloadId(_tmpDownload_id);
        final String _tmpMPath;
        _tmpMPath = _cursor.getString(_cursorIndexOfMPath);
        _result.setMPath(_tmpMPath);
        final String _tmpMMediaUri;
        _tmpMMediaUri = _cursor.getString(_cursorIndexOfMMediaUri);
        _result.setMMediaUri(_tmpMMediaUri);
        final String _tmpMDuration;
        _tmpMDuration = _cursor.getString(_cursorIndexOfMDuration);
        _result.setMDuration(_tmpMDuration);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _result.setType(_tmpType);
        final int _tmpIs_favorite;
        _tmpIs_favorite = _cursor.getInt(_cursorIndexOfIsFavorite);
        _result.setIs_favorite(_tmpIs_favorite);
        final String _tmpAlbum_title;
        _tmpAlbum_title = _cursor.getString(_cursorIndexOfAlbumTitle);
        _result.setAlbum_title(_tmpAlbum_title);
        final String _tmpMAlbumId;
        _tmpMAlbumId = _cursor.getString(_cursorIndexOfMAlbumId);
        _result.setMAlbumId(_tmpMAlbumId);
        final int _tmpMAudioStatus;
        _tmpMAudioStatus = _cursor.getInt(_cursorIndexOfMAudioStatus);
        _result.setMAudioStatus(_tmpMAudioStatus);
        final int _tmpMState;
        _tmpMState = _cursor.getInt(_cursorIndexOfMState);
        _result.setMState(_tmpMState);
        final long _tmpMFileSize;
        _tmpMFileSize = _cursor.getLong(_cursorIndexOfMFileSize);
        _result.setMFileSize(_tmpMFileSize);
        final long _tmpMUpdateTime;
        _tmpMUpdateTime = _cursor.getLong(_cursorIndexOfMUpdateTime);
        _result.setMUpdateTime(_tmpMUpdateTime);
        final int _tmpSort_value;
        _tmpSort_value = _cursor.getInt(_cursorIndexOfSortNum);
        _result.setSortNum(_tmpSort_value);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement is released in finally because no Callable outlives this method to hold it.
      _statement.release();
    }
  }

  /**
   * Counts the album's audios at download_state 0. COUNT always yields exactly one row, so an
   * album with no such audios gives 0 from COUNT itself; the fallback only covers an empty cursor.
   */
  @Override
  public int countPendingAudios(String albumId) {
    // COUNT(download_state) skips NULLs, but the WHERE already requires download_state = 0, so
    // every matched row is counted.
    final String _sql = "SELECT COUNT(download_state) FROM download_audios WHERE  download_audios.parent_id = ? AND download_audios.download_state = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (albumId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, albumId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        // Column 0 is the only column the aggregate returns.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Adds up total_size over the album's audios at download_state 0; for sizes 1000, 2500 and 500
   * the result is 4000. With no matching rows, SQL SUM returns NULL. getLong reads that NULL as 0,
   * so the method returns 0 instead of failing.
   */
  @Override
  public long getTotalSize(String albumId) {
    final String _sql = "SELECT SUM(total_size) FROM download_audios WHERE  download_audios.parent_id = ? AND download_audios.download_state = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (albumId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, albumId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final long _result;
      if(_cursor.moveToFirst()) {
        // Reading with getLong keeps large totals from being cut to int range.
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts rows with the given h_audio_id inside a Maybe. COUNT returns a number even when nothing
   * matches, so the Maybe succeeds with 0 rather than completing empty. The null branches apply
   * only if the cursor gave no row or a NULL value.
   */
  @Override
  public Maybe<Integer> countAudioById(String audioId) {
    final String _sql = "SELECT COUNT(h_audio_id) FROM download_audios WHERE  h_audio_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (audioId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, audioId);
    }
    return Maybe.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final Integer _result;
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            // The Integer result lets a NULL column become null, which Maybe.fromCallable would
            // turn into completion with no value.
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The bound statement is kept for every subscription and freed only when this Callable is
      // garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}

/*
 * Keeps per-user offline live-program subscriptions in offline_live_subscribe_table. The
 * constructor prepares one insertion adapter and three shared delete statements on the same
 * RoomDatabase: one for all rows, one for rows whose st is at or before a time, and one for a
 * single h_live_id and userId pair. Each write acquires its statement, runs it in a transaction
 * that is ended in finally, and then releases the statement. Reads look up cursor columns by name
 * and build each OfflineLiveSubscribeBean through its eight-argument constructor.
 */
package com.tt.common.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.tt.common.bean.OfflineLiveSubscribeBean;

import java.util.ArrayList;
import java.util.List;

public class OfflineLiveSubscribeDaoImpl implements OfflineLiveSubscribeDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfOfflineLiveSubscribeBean;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Takes one time value and removes every row whose st is less than or equal to it; used by
   * deleteExpiredSubscribes.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteBefore;

  /**
   * Removes rows matching both h_live_id and userId; its affected-row count is what
   * deleteSubscribe returns.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByLiveIdAndUserId;

  public OfflineLiveSubscribeDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOfflineLiveSubscribeBean = new EntityInsertionAdapter<OfflineLiveSubscribeBean>(__db) {
      @Override
      public String createQuery() {
        // _id is the last column and goes through nullif(?, 0): a bean whose get_id() is 0 writes
        // NULL there, while a non-zero id such as 12 is kept, and OR REPLACE overwrites any row
        // that conflicts with it on a unique key.
        return "INSERT OR REPLACE INTO `offline_live_subscribe_table`(`h_live_id`,`h_program_id`,`userId`,`st`,`et`,`programe_name`,`topic`,`_id`) VALUES (?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OfflineLiveSubscribeBean value) {
        // Bind order is h_live_id, h_program_id, userId, st, et, programe_name, topic, _id,
        // matching the column list above position by position.
        if (value.getH_live_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getH_live_id());
        }
        if (value.getH_program_id() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getH_program_id());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUserId());
        }
        // st and et are numbers, so they are bound directly without a null check; the nullable
        // strings around them use bindNull when absent.
        stmt.bindLong(4, value.getSt());
        stmt.bindLong(5, value.getEt());
        if (value.getProgrameName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getProgrameName());
        }
        if (value.getTopic() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTopic());
        }
        // Bound as 8 to match _id's place at the end of the column list, not at the front.
        stmt.bindLong(8, value.get_id());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM offline_live_subscribe_table";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteBefore = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM offline_live_subscribe_table WHERE st <= ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByLiveIdAndUserId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM offline_live_subscribe_table WHERE h_live_id = ? AND userId = ?";
        return _query;
      }
    };
  }

  @Override
  public long insertSubscribe(OfflineLiveSubscribeBean bean) {
    __db.beginTransaction();
    try {
      // insertAndReturnId returns the row id SQLite reports for this insert; the value is captured
      // before the commit is flagged and returned after endTransaction runs in finally.
      long _result = __insertionAdapterOfOfflineLiveSubscribeBean.insertAndReturnId(bean);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteSubscribe(String h_live_id, String userId) {
    // Acquired outside the transaction and released in finally after endTransaction, so the shared
    // statement goes back for reuse even if binding or execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByLiveIdAndUserId.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null argument binds NULL, and `= NULL` matches nothing, so deleteSubscribe(null, userId)
      // deletes 0 rows and returns 0.
      if (h_live_id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, h_live_id);
      }
      _argIndex = 2;
      if (userId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, userId);
      }
      // executeUpdateDelete gives the number of rows removed, e.g. 1 when exactly one subscription
      // for that live id and user existed.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByLiveIdAndUserId.release(_stmt);
    }
  }

  @Override
  public void deleteExpiredSubscribes(int currentTimestamp) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBefore.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // The int is widened to long for binding; with 1000, rows with st 999 or 1000 are deleted
      // and a row with st 1001 stays.
      _stmt.bindLong(_argIndex, currentTimestamp);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBefore.release(_stmt);
    }
  }

  @Override
  public OfflineLiveSubscribeBean getSubscribe(String live_id, String userId) {
    // Same null rule as deleteSubscribe: a null live_id or userId binds NULL and finds no row.
    final String _sql = "SELECT * FROM offline_live_subscribe_table WHERE h_live_id = ? AND userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (live_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, live_id);
    }
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfHLiveId = _cursor.getColumnIndexOrThrow("h_live_id");
      final int _cursorIndexOfHProgramId = _cursor.getColumnIndexOrThrow("h_program_id");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfSt = _cursor.getColumnIndexOrThrow("st");
      final int _cursorIndexOfEt = _cursor.getColumnIndexOrThrow("et");
      final int _cursorIndexOfProgrameName = _cursor.getColumnIndexOrThrow("programe_name");
      final int _cursorIndexOfTopic = _cursor.getColumnIndexOrThrow("topic");
      final int _cursorIndex_id = _cursor.getColumnIndexOrThrow("_id");
      final OfflineLiveSubscribeBean _result;
      // Only the first matching row is turned into a bean; if nothing matches, the result is null.
      if(_cursor.moveToFirst()) {
        final String _tmpH_live_id;
        _tmpH_live_id = _cursor.getString(_cursorIndexOfHLiveId);
        final String _tmpH_program_id;
        _tmpH_program_id = _cursor.getString(_cursorIndexOfHProgramId);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final int _tmpSt;
        _tmpSt = _cursor.getInt(_cursorIndexOfSt);
        final int _tmpEt;
        _tmpEt = _cursor.getInt(_cursorIndexOfEt);
        final String _tmpProgrameName;
        _tmpProgrameName = _cursor.getString(_cursorIndexOfProgrameName);
        final String _tmpTopic;
        _tmpTopic = _cursor.getString(_cursorIndexOfTopic);
        final int _tmp_id;
        _tmp_id = _cursor.getInt(_cursorIndex_id);
        // Values are passed by position, so the order here has to match the bean constructor's
        // parameter order exactly.
        _result = new com.tt.common.bean.OfflineLiveSubscribeBean(_tmpH_live_id,_tmpH_program_id,_tmpUserId,_tmpSt,_tmpEt,_tmpProgrameName,_tmpTopic,_tmp_id);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteAll() {
    // Clears the whole table inside one transaction and releases the shared statement in finally.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<OfflineLiveSubscribeBean> getAllSubscribes() {
    // With no ORDER BY, the row order is whatever SQLite produces, so callers should not depend on
    // it.
    final String _sql = "SELECT * FROM offline_live_subscribe_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfHLiveId = _cursor.getColumnIndexOrThrow("h_live_id");
      final int _cursorIndexOfHProgramId = _cursor.getColumnIndexOrThrow("h_program_id");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfSt = _cursor.getColumnIndexOrThrow("st");
      final int _cursorIndexOfEt = _cursor.getColumnIndexOrThrow("et");
      final int _cursorIndexOfProgrameName = _cursor.getColumnIndexOrThrow("programe_name");
      final int _cursorIndexOfTopic = _cursor.getColumnIndexOrThrow("topic");
      final int _cursorIndex_id = _cursor.getColumnIndexOrThrow("_id");
      // Pre-sized from the cursor count; no rows yields an empty list rather than null.
      final List<OfflineLiveSubscribeBean> _result = new ArrayList<OfflineLiveSubscribeBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final OfflineLiveSubscribeBean _item;
        final String _tmpH_live_id;
        _tmpH_live_id = _cursor.getString(_cursorIndexOfHLiveId);
        final String _tmpH_program_id;
        _tmpH_program_id = _cursor.getString(_cursorIndexOfHProgramId);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final int _tmpSt;
        _tmpSt = _cursor.getInt(_cursorIndexOfSt);
        final int _tmpEt;
        _tmpEt = _cursor.getInt(_cursorIndexOfEt);
        final String _tmpProgrameName;
        _tmpProgrameName = _cursor.getString(_cursorIndexOfProgrameName);
        final String _tmpTopic;
        _tmpTopic = _cursor.getString(_cursorIndexOfTopic);
        final int _tmp_id;
        _tmp_id = _cursor.getInt(_cursorIndex_id);
        // Each row becomes a new bean through the same positional constructor as in getSubscribe.
        _item = new com.tt.common.bean.OfflineLiveSubscribeBean(_tmpH_live_id,_tmpH_program_id,_tmpUserId,_tmpSt,_tmpEt,_tmpProgrameName,_tmpTopic,_tmp_id);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}

/*
 * Stores and reads gift records in the live_gift table through a Room database. The constructor
 * builds one insertion adapter and one shared delete statement on the same RoomDatabase. Each
 * write runs inside a begin / setTransactionSuccessful / end transaction, so a failure part way
 * through rolls back. Each read acquires a RoomSQLiteQuery, maps cursor columns to LiveGiftBean by
 * column name, and closes the cursor and releases the query in a finally block.
 */
package com.tt.common.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.tt.common.bean.LiveGiftBean;

import java.util.ArrayList;
import java.util.List;

public class LiveGiftDaoImpl implements LiveGiftDao {
  /**
   * Database that every query and statement in this DAO runs against; the adapter and the delete
   * statement are bound to it in the constructor.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused for every insertLiveGift call.
   */
  private final EntityInsertionAdapter __insertionAdapterOfLiveGiftBean;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public LiveGiftDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLiveGiftBean = new EntityInsertionAdapter<LiveGiftBean>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a giftInfo_id of 0 into NULL, so a bean with id 0 stores NULL in that
        // column while any other id is written unchanged. For example, id 7 writes 7, and OR
        // REPLACE then overwrites any existing row that conflicts with it on a unique key.
        return "INSERT OR REPLACE INTO `live_gift`(`giftInfo_id`,`liveId`,`userId`,`giftId`,`giftNum`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LiveGiftBean value) {
        // Bind positions 1 to 5 follow the column list in createQuery; changing one side without
        // the other puts values in the wrong columns.
        stmt.bindLong(1, value.getGiftInfo_id());
        // Null strings go through bindNull instead of bindString, so a bean with no liveId or
        // userId stores NULL.
        if (value.getLiveId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLiveId());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUserId());
        }
        stmt.bindLong(4, value.getGiftId());
        stmt.bindLong(5, value.getGiftNum());
      }
    };
    // Prepared once and shared; deleteAll acquires it and releases it for reuse on every call.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM live_gift";
        return _query;
      }
    };
  }

  @Override
  public void insertLiveGift(LiveGiftBean bean) {
    // endTransaction commits only if setTransactionSuccessful was reached, so an exception from
    // insert rolls the write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfLiveGiftBean.insert(bean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveGiftBean getLiveGift(String live_id, String userId, int giftId) {
    // SQL `= ?` never matches NULL, so passing null for live_id or userId binds NULL and the query
    // finds no row, giving a null result.
    final String _sql = "SELECT * FROM live_gift WHERE liveId = ? AND userId = ? AND giftId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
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
    _argIndex = 3;
    _statement.bindLong(_argIndex, giftId);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Columns are found by name, so a missing column throws instead of silently reading the
      // wrong one.
      final int _cursorIndexOfGiftInfo_id = _cursor.getColumnIndexOrThrow("giftInfo_id");
      final int _cursorIndexOfLiveId = _cursor.getColumnIndexOrThrow("liveId");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfGiftId = _cursor.getColumnIndexOrThrow("giftId");
      final int _cursorIndexOfGiftNum = _cursor.getColumnIndexOrThrow("giftNum");
      final LiveGiftBean _result;
      // Only the first matching row is mapped; further rows with the same liveId, userId and
      // giftId are ignored, and no match returns null.
      if(_cursor.moveToFirst()) {
        _result = new LiveGiftBean();
        final int _tmpGiftInfo_id;
        _tmpGiftInfo_id = _cursor.getInt(_cursorIndexOfGiftInfo_id);
        _result.setGiftInfo_id(_tmpGiftInfo_id);
        final String _tmpLiveId;
        _tmpLiveId = _cursor.getString(_cursorIndexOfLiveId);
        _result.setLiveId(_tmpLiveId);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        _result.setUserId(_tmpUserId);
        final int _tmpGiftId;
        _tmpGiftId = _cursor.getInt(_cursorIndexOfGiftId);
        _result.setGiftId(_tmpGiftId);
        final int _tmpGiftNum;
        _tmpGiftNum = _cursor.getInt(_cursorIndexOfGiftNum);
        _result.setGiftNum(_tmpGiftNum);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs even when mapping throws; release hands the RoomSQLiteQuery back for reuse, so
      // _statement must not be touched afterwards.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<LiveGiftBean> getAllLiveGifts() {
    // Rows come back sorted by giftInfo_id, e.g. stored ids 3, 1, 2 are returned as 1, 2, 3.
    final String _sql = "SELECT * FROM live_gift ORDER BY giftInfo_id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfGiftInfo_id = _cursor.getColumnIndexOrThrow("giftInfo_id");
      final int _cursorIndexOfLiveId = _cursor.getColumnIndexOrThrow("liveId");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfGiftId = _cursor.getColumnIndexOrThrow("giftId");
      final int _cursorIndexOfGiftNum = _cursor.getColumnIndexOrThrow("giftNum");
      // Sized from the row count; an empty table yields an empty list, never null.
      final List<LiveGiftBean> _result = new ArrayList<LiveGiftBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LiveGiftBean _item;
        _item = new LiveGiftBean();
        final int _tmpGiftInfo_id;
        _tmpGiftInfo_id = _cursor.getInt(_cursorIndexOfGiftInfo_id);
        _item.setGiftInfo_id(_tmpGiftInfo_id);
        final String _tmpLiveId;
        _tmpLiveId = _cursor.getString(_cursorIndexOfLiveId);
        _item.setLiveId(_tmpLiveId);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        _item.setUserId(_tmpUserId);
        final int _tmpGiftId;
        _tmpGiftId = _cursor.getInt(_cursorIndexOfGiftId);
        _item.setGiftId(_tmpGiftId);
        final int _tmpGiftNum;
        _tmpGiftNum = _cursor.getInt(_cursorIndexOfGiftNum);
        _item.setGiftNum(_tmpGiftNum);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteAll() {
    // Acquired before the transaction and released in finally after it ends, so the statement is
    // returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The number of deleted rows is discarded; callers get no count back.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }
}

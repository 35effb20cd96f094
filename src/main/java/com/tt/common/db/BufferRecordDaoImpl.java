/*
 * Keeps BufferRecord rows in the buffer_records table of a Room database, with an insert, a clear
 * and one query that loads every row. Insert and clear each run in their own transaction on the
 * shared RoomDatabase, and clear borrows a reusable precompiled DELETE statement that it hands
 * back afterwards. The read binds a pooled query once and, on each subscription, maps every cursor
 * row field by field into a new BufferRecord and emits the full list through a Maybe.
 */
package com.tt.common.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.tt.common.bean.BufferRecord;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings(value = "unchecked")
public class BufferRecordDaoImpl implements BufferRecordDao {
  private final RoomDatabase database;

  /**
   * Writes a whole BufferRecord; its bind step fills fourteen placeholders in the same order as
   * the column list in its INSERT text.
   */
  private final EntityInsertionAdapter bufferRecordInsertionAdapter;

  private final SharedSQLiteStatement deleteAllStatement;

  public BufferRecordDaoImpl(RoomDatabase database) {
    this.database = database;
    this.bufferRecordInsertionAdapter = new EntityInsertionAdapter<BufferRecord>(database) {
      @Override
      public String createQuery() {
        // nullif turns a bound id of 0 into NULL, so when id is an INTEGER PRIMARY KEY SQLite
        // assigns the next rowid; a nonzero id inserts that exact id or, through OR REPLACE,
        // overwrites the row already holding it.
        return "INSERT OR REPLACE INTO `buffer_records`(`id`,`ipAddress`,`startTime`,`endTime`,`nodeHostName`,`node`,`netType`,`type`,`radioId`,`isSuccess`,`dnsServiceId`,`dnsResult`,`simXGen`,`operator`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BufferRecord value) {
        // A record whose id is still 0 therefore gets a new row on each insert, for example three
        // inserts of unsaved records add three rows.
        stmt.bindLong(1, value.getId());
        if (value.getIpAddress() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getIpAddress());
        }
        stmt.bindLong(3, value.getStartTime());
        stmt.bindLong(4, value.getEndTime());
        if (value.getNodeHostName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getNodeHostName());
        }
        if (value.getNode() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getNode());
        }
        stmt.bindLong(7, value.getNetType());
        stmt.bindLong(8, value.getType());
        if (value.getRadioId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getRadioId());
        }
        // isSuccess is an int on the record and is stored as a plain integer, not mapped to a
        // boolean.
        stmt.bindLong(10, value.getIsSuccess());
        stmt.bindLong(11, value.getDnsServiceId());
        if (value.getDnsResult() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getDnsResult());
        }
        if (value.getSimXGen() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getSimXGen());
        }
        if (value.getOperator() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getOperator());
        }
      }
    };
    // Deletes every row; the leading space in the SQL text does not change the statement.
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = " DELETE FROM buffer_records";
        return _query;
      }
    };
  }

  @Override
  public void insert(BufferRecord record) {
    // An exception during insert skips setTransactionSuccessful, so endTransaction rolls back and
    // no partial row is left.
    database.beginTransaction();
    try {
      bufferRecordInsertionAdapter.insert(record);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void clear() {
    // The statement is released after endTransaction inside finally, so it returns to the pool
    // even if the delete fails.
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
  public Maybe<List<BufferRecord>> getAllRecords() {
    final String _sql = "SELECT * FROM buffer_records";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Maybe completes empty only when the callable returns null, and this one always returns a
    // list, so subscribers receive a list even when the table is empty; it does not watch the
    // table for later changes.
    return Maybe.fromCallable(new Callable<List<BufferRecord>>() {
      @Override
      public List<BufferRecord> call() throws Exception {
        final Cursor _cursor = database.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfIpAddress = _cursor.getColumnIndexOrThrow("ipAddress");
          final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("startTime");
          final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("endTime");
          final int _cursorIndexOfNodeHostName = _cursor.getColumnIndexOrThrow("nodeHostName");
          final int _cursorIndexOfNode = _cursor.getColumnIndexOrThrow("node");
          final int _cursorIndexOfNetType = _cursor.getColumnIndexOrThrow("netType");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfRadioId = _cursor.getColumnIndexOrThrow("radioId");
          final int _cursorIndexOfIsSuccess = _cursor.getColumnIndexOrThrow("isSuccess");
          final int _cursorIndexOfDnsServiceId = _cursor.getColumnIndexOrThrow("dnsServiceId");
          final int _cursorIndexOfDnsResult = _cursor.getColumnIndexOrThrow("dnsResult");
          final int _cursorIndexOfSimXGen = _cursor.getColumnIndexOrThrow("simXGen");
          final int _cursorIndexOfOperator = _cursor.getColumnIndexOrThrow("operator");
          // Presized to the row count; rows come in unspecified order since the query has no ORDER
          // BY.
          final List<BufferRecord> _result = new ArrayList<BufferRecord>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final BufferRecord _item;
            _item = new BufferRecord();
            final int _tmpId;
            // The id is read as an int, so it matches the int the record holds and the nullif rule
            // above.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpIpAddress;
            _tmpIpAddress = _cursor.getString(_cursorIndexOfIpAddress);
            _item.setIpAddress(_tmpIpAddress);
            final long _tmpStartTime;
            _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
            _item.setStartTime(_tmpStartTime);
            final long _tmpEndTime;
            _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
            _item.setEndTime(_tmpEndTime);
            final String _tmpNodeHostName;
            _tmpNodeHostName = _cursor.getString(_cursorIndexOfNodeHostName);
            _item.setNodeHostName(_tmpNodeHostName);
            final String _tmpNode;
            _tmpNode = _cursor.getString(_cursorIndexOfNode);
            _item.setNode(_tmpNode);
            final int _tmpNetType;
            _tmpNetType = _cursor.getInt(_cursorIndexOfNetType);
            _item.setNetType(_tmpNetType);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item.setType(_tmpType);
            final String _tmpRadioId;
            _tmpRadioId = _cursor.getString(_cursorIndexOfRadioId);
            _item.setRadioId(_tmpRadioId);
            final int _tmpIsSuccess;
            _tmpIsSuccess = _cursor.getInt(_cursorIndexOfIsSuccess);
            _item.setIsSuccess(_tmpIsSuccess);
            final int _tmpDnsServiceId;
            _tmpDnsServiceId = _cursor.getInt(_cursorIndexOfDnsServiceId);
            _item.setDnsServiceId(_tmpDnsServiceId);
            final String _tmpDnsResult;
            _tmpDnsResult = _cursor.getString(_cursorIndexOfDnsResult);
            _item.setDnsResult(_tmpDnsResult);
            final String _tmpSimXGen;
            _tmpSimXGen = _cursor.getString(_cursorIndexOfSimXGen);
            _item.setSimXGen(_tmpSimXGen);
            final String _tmpOperator;
            _tmpOperator = _cursor.getString(_cursorIndexOfOperator);
            _item.setOperator(_tmpOperator);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is released only when the callable is collected, so every subscription to
      // the returned Maybe can rerun it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}

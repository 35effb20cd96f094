/*
 * Stores program appointments in program_appoint_table, each identified by program id, start
 * timestamp and user id, and implements ProgramAppointDao over a Room database. The constructor
 * builds one insertion adapter and three shared delete statements: clear all rows, remove rows
 * starting at or before a time, and remove one program, start time and user match. Writes acquire
 * a statement, run it in a transaction ended in finally, then release it. Reads map columns by
 * name into RecordProgramAppointment through its setters. The id is a nullable Integer: it is
 * written as NULL when absent and read back as null, so a missing id survives a round trip.
 */
package com.tt.common.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.tt.common.bean.RecordProgramAppointment;

import java.util.ArrayList;
import java.util.List;

public class RecordProgramAppointmentDaoImpl implements ProgramAppointDao {
    /**
     * Database shared by the insertion adapter, the three delete statements and the read queries.
     */
    private final RoomDatabase __db;

    private final EntityInsertionAdapter __insertionAdapterOfRecordProgramAppointment;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    /**
     * Removes every row whose start_timestamp is less than or equal to the bound value; backs
     * deleteAppointmentsBefore.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteBefore;

    /**
     * Matches program_id, start_timestamp and user_id together; a row is removed only when all
     * three are equal.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteByProgramIdStartTimestampAndUserId;

    public RecordProgramAppointmentDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfRecordProgramAppointment = new EntityInsertionAdapter<RecordProgramAppointment>(__db) {
            @Override
            public String createQuery() {
                // id is bound as given, with no mapping of 0: a null id writes NULL, 0 writes 0,
                // and OR REPLACE overwrites any row that conflicts on a unique key.
                return "INSERT OR REPLACE INTO `program_appoint_table`(`user_id`,`program_id`,`radio_id`,`program_name`,`start_timestamp`,`id`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RecordProgramAppointment value) {
                // Bind positions 1 to 6 follow the column list: user_id, program_id, radio_id,
                // program_name, start_timestamp, id.
                if (value.getUserID() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getUserID());
                }
                if (value.getProgramId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getProgramId());
                }
                if (value.getRadioId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getRadioId());
                }
                if (value.getProgramName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getProgramName());
                }
                // start_timestamp is a long and is bound without a null check.
                stmt.bindLong(5, value.getStartTimestamp());
                // getId() returns an Integer, and the null check comes before unboxing; bindLong
                // on a null Integer would throw NullPointerException.
                if (value.getId() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindLong(6, value.getId());
                }
            }
        };
        this.__preparedStmtOfDeleteAll = new android.arch.persistence.room.SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM program_appoint_table";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteBefore = new android.arch.persistence.room.SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM program_appoint_table WHERE start_timestamp <= ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteByProgramIdStartTimestampAndUserId = new android.arch.persistence.room.SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM program_appoint_table WHERE program_id = ? AND start_timestamp = ? AND user_id = ?";
                return _query;
            }
        };
    }

    @Override
    public void deleteAllAppointments() {
        // Acquired before the transaction and released in finally, so the shared statement is
        // returned even if the delete fails.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            // The deleted-row count is dropped; this method returns nothing.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public int deleteAppointment(String programId, long startTimestamp, String userId) {
        // Reuses the shared three-key delete statement; it goes back to the pool in finally after
        // endTransaction.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByProgramIdStartTimestampAndUserId.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            // A null programId or userId binds NULL, which no `=` comparison matches, so the call
            // deletes 0 rows and returns 0.
            if (programId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, programId);
            }
            _argIndex = 2;
            // The timestamp must match exactly; passing 1000 does not remove a row stored with
            // 1001.
            _stmt.bindLong(_argIndex, startTimestamp);
            _argIndex = 3;
            if (userId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, userId);
            }
            // Number of rows removed, returned after the transaction is ended in finally.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteByProgramIdStartTimestampAndUserId.release(_stmt);
        }
    }

    @Override
    public long insertAppointment(RecordProgramAppointment record) {
        __db.beginTransaction();
        try {
            // Returns the row id SQLite reports for the inserted or replacing row; the insert
            // rolls back if it throws.
            long _result = __insertionAdapterOfRecordProgramAppointment.insertAndReturnId(record);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<RecordProgramAppointment> getAllAppointments() {
        // No ORDER BY, so rows come back in whatever order SQLite yields them.
        final String _sql = "SELECT * FROM program_appoint_table";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfUserID = _cursor.getColumnIndexOrThrow("user_id");
            final int _cursorIndexOfProgramId = _cursor.getColumnIndexOrThrow("program_id");
            final int _cursorIndexOfRadioId = _cursor.getColumnIndexOrThrow("radio_id");
            final int _cursorIndexOfProgramName = _cursor.getColumnIndexOrThrow("program_name");
            final int _cursorIndexOfStartTimestamp = _cursor.getColumnIndexOrThrow("start_timestamp");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            // Pre-sized from the row count; an empty table gives an empty list, not null.
            final List<RecordProgramAppointment> _result = new ArrayList<RecordProgramAppointment>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final RecordProgramAppointment _item;
                _item = new RecordProgramAppointment();
                final String _tmpUserID;
                _tmpUserID = _cursor.getString(_cursorIndexOfUserID);
                _item.setUserID(_tmpUserID);
                final String _tmpProgramId;
                _tmpProgramId = _cursor.getString(_cursorIndexOfProgramId);
                _item.setProgramId(_tmpProgramId);
                final String _tmpRadioId;
                _tmpRadioId = _cursor.getString(_cursorIndexOfRadioId);
                _item.setRadioId(_tmpRadioId);
                final String _tmpProgramName;
                _tmpProgramName = _cursor.getString(_cursorIndexOfProgramName);
                _item.setProgramName(_tmpProgramName);
                final long _tmpStartTimestamp;
                // Read as a long so the full 64-bit timestamp written by bindLong comes back
                // unchanged.
                _tmpStartTimestamp = _cursor.getLong(_cursorIndexOfStartTimestamp);
                _item.setStartTimestamp(_tmpStartTimestamp);
                final Integer _tmpId;
                // The isNull check keeps a NULL id as null on the bean instead of turning it into
                // a number.
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getInt(_cursorIndexOfId);
                }
                _item.setId(_tmpId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteAppointmentsBefore(long timestamp) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBefore.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            // Every appointment starting at or before this value is removed, e.g. 5000 removes
            // start times 4999 and 5000 and keeps 5001.
            _stmt.bindLong(_argIndex, timestamp);
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteBefore.release(_stmt);
        }
    }

    @Override
    public RecordProgramAppointment getAppointment(String programId, long startTimestamp, String userId) {
        // Uses the same three keys as deleteAppointment, so a null programId or userId finds no
        // row.
        final String _sql = "SELECT * FROM program_appoint_table WHERE program_id = ? AND start_timestamp = ? AND user_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        if (programId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, programId);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, startTimestamp);
        _argIndex = 3;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfUserID = _cursor.getColumnIndexOrThrow("user_id");
            final int _cursorIndexOfProgramId = _cursor.getColumnIndexOrThrow("program_id");
            final int _cursorIndexOfRadioId = _cursor.getColumnIndexOrThrow("radio_id");
            final int _cursorIndexOfProgramName = _cursor.getColumnIndexOrThrow("program_name");
            final int _cursorIndexOfStartTimestamp = _cursor.getColumnIndexOrThrow("start_timestamp");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final RecordProgramAppointment _result;
            // Only the first matching row is mapped; if no row matches, the result is null.
            if (_cursor.moveToFirst()) {
                _result = new RecordProgramAppointment();
                final String _tmpUserID;
                _tmpUserID = _cursor.getString(_cursorIndexOfUserID);
                _result.setUserID(_tmpUserID);
                final String _tmpProgramId;
                _tmpProgramId = _cursor.getString(_cursorIndexOfProgramId);
                _result.setProgramId(_tmpProgramId);
                final String _tmpRadioId;
                _tmpRadioId = _cursor.getString(_cursorIndexOfRadioId);
                _result.setRadioId(_tmpRadioId);
                final String _tmpProgramName;
                _tmpProgramName = _cursor.getString(_cursorIndexOfProgramName);
                _result.setProgramName(_tmpProgramName);
                final long _tmpStartTimestamp;
                _tmpStartTimestamp = _cursor.getLong(_cursorIndexOfStartTimestamp);
                _result.setStartTimestamp(_tmpStartTimestamp);
                final Integer _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getInt(_cursorIndexOfId);
                }
                _result.setId(_tmpId);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Runs on both the normal and exception paths; after release, the RoomSQLiteQuery may
            // be reused elsewhere and must not be touched.
            _cursor.close();
            _statement.release();
        }
    }
}

/*
 * Saves and reads playback-progress rows in audio_position, directly on a RoomDatabase, with
 * lookups matched on the pair parent_id and audio_id. insert writes a whole row with INSERT OR
 * REPLACE, while updatePosition rewrites only the position column for an audio_id. Both run in a
 * transaction and release their statement in finally. findPosition reads on the calling thread and
 * returns null when no row matches. observePosition runs the same query lazily inside an RxJava
 * Single and signals EmptyResultSetException instead.
 */
package com.tt.common.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EmptyResultSetException;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.tt.common.bean.AudioPositionBean;

import io.reactivex.Single;

import java.util.concurrent.Callable;

public class AudioPositionDaoImpl implements AudioPositionDao {
    private final RoomDatabase database;
    /**
     * Writes the full row; audio_id is bound exactly as given, and the SQL does no key generation.
     */
    private final EntityInsertionAdapter insertAdapter;
    /**
     * Reused by every updatePosition call; each acquire is matched by a release.
     */
    private final SharedSQLiteStatement updateStatement;

    public AudioPositionDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;

        this.insertAdapter = new EntityInsertionAdapter<AudioPositionBean>(roomDatabase) {
            @Override
            public String createQuery() {
                // A row that conflicts on the table's keys is replaced as a whole, so all six
                // columns take the new bean's values, including percent and completed.
                return "INSERT OR REPLACE INTO `audio_position`(`audio_id`,`parent_id`,`position`,`duration`,`percent`,`completed`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, AudioPositionBean value) {
                // Bind positions 1 to 6 match the column order above, and null strings are bound
                // as SQL NULL.
                if (value.getAudioId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getAudioId());
                }
                if (value.getParentId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getParentId());
                }
                statement.bindLong(3, value.getPosition());
                statement.bindLong(4, value.getDuration());
                statement.bindLong(5, value.getPercent());
                // completed is stored as 1 or 0, and the reads map any nonzero value to true.
                statement.bindLong(6, (long) (value.getCompleted() ? 1 : 0));
            }
        };

        this.updateStatement = new SharedSQLiteStatement(roomDatabase) {

            @Override
            public String createQuery() {
                // Only position changes; duration, percent and completed keep their old values, so
                // callers that need them consistent must write the full row with insert. The match
                // is on audio_id alone: if audio a1 has rows under parents p1 and p2, both rows
                // get the new position.
                return "UPDATE audio_position SET position =? WHERE audio_id = ?  ";
            }
        };
    }

    /**
     * Wraps the single insert in a transaction, so an exception leaves the table unchanged.
     */
    @Override
    public void insert(AudioPositionBean positionBean) {
        this.database.beginTransaction();
        try {
            this.insertAdapter.insert(positionBean);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * time is bound as parameter 1 (position) and audioId as parameter 2. A null audioId updates
     * nothing, because = NULL is never true.
     */
    @Override
    public void updatePosition(long time, String audioId) {
        SupportSQLiteStatement stmt = this.updateStatement.acquire();
        this.database.beginTransaction();
        try {
            stmt.bindLong(1, time);
            if (audioId == null) {
                stmt.bindNull(2);
            } else {
                stmt.bindString(2, audioId);
            }
            stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateStatement.release(stmt);
        }
    }

    /**
     * Returns null rather than throwing when no row has both ids, and a null in either argument
     * also gives null.
     */
    @Override
    public AudioPositionBean findPosition(String parentId, String audioId) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM audio_position WHERE parent_id = ? AND audio_id = ?", 2);
        if (parentId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, parentId);
        }
        if (audioId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, audioId);
        }
        Cursor _cursor = this.database.query(_statement);
        try {
            int _cursorIndexOfAudioId = _cursor.getColumnIndexOrThrow("audio_id");
            int _cursorIndexOfParentId = _cursor.getColumnIndexOrThrow("parent_id");
            int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
            int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
            int _cursorIndexOfPercent = _cursor.getColumnIndexOrThrow("percent");
            int _cursorIndexOfCompleted = _cursor.getColumnIndexOrThrow("completed");
            AudioPositionBean _result = null;
            // Only the first matching row is read.
            if (_cursor.moveToFirst()) {
                _result = new AudioPositionBean();
                _result.setAudioId(_cursor.getString(_cursorIndexOfAudioId));
                _result.setParentId(_cursor.getString(_cursorIndexOfParentId));
                _result.setPosition(_cursor.getLong(_cursorIndexOfPosition));
                _result.setDuration(_cursor.getLong(_cursorIndexOfDuration));
                // percent is read as an int, while position and duration are read as longs.
                _result.setPercent(_cursor.getInt(_cursorIndexOfPercent));
                _result.setCompleted(_cursor.getInt(_cursorIndexOfCompleted) != 0);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * The arguments are bound now and the query runs on each subscription. The pooled query is
     * released only in finalize, so repeated subscriptions keep the binding.
     */
    @Override
    public Single<AudioPositionBean> observePosition(String parentId, String audioId) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM audio_position WHERE parent_id = ? AND audio_id = ?", 2);
        if (parentId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, parentId);
        }
        if (audioId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, audioId);
        }
        return Single.fromCallable(new Callable<AudioPositionBean>() {
            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            public AudioPositionBean call() throws Exception {
                Cursor _cursor = AudioPositionDaoImpl.this.database.query(_statement);
                try {
                    int _cursorIndexOfAudioId = _cursor.getColumnIndexOrThrow("audio_id");
                    int _cursorIndexOfParentId = _cursor.getColumnIndexOrThrow("parent_id");
                    int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
                    int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
                    int _cursorIndexOfPercent = _cursor.getColumnIndexOrThrow("percent");
                    int _cursorIndexOfCompleted = _cursor.getColumnIndexOrThrow("completed");
                    AudioPositionBean _result = null;
                    if (_cursor.moveToFirst()) {
                        _result = new AudioPositionBean();
                        _result.setAudioId(_cursor.getString(_cursorIndexOfAudioId));
                        _result.setParentId(_cursor.getString(_cursorIndexOfParentId));
                        _result.setPosition(_cursor.getLong(_cursorIndexOfPosition));
                        _result.setDuration(_cursor.getLong(_cursorIndexOfDuration));
                        _result.setPercent(_cursor.getInt(_cursorIndexOfPercent));
                        _result.setCompleted(_cursor.getInt(_cursorIndexOfCompleted) != 0);
                    }
                    // A Single cannot deliver null, so a missing row reaches onError as
                    // EmptyResultSetException, where findPosition would return null.
                    if (_result != null) {
                        return _result;
                    }
                    throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
                } finally {
                    _cursor.close();
                }
            }
        });
    }
}

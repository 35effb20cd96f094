/*
 * Implements AdAudioDao directly against a RoomDatabase, writing the SQL and the cursor mapping
 * itself. The constructor builds one insertion adapter and three reusable statements, all tied to
 * the same database. Each write acquires its statement, runs inside a transaction and releases the
 * statement in finally, so a failure rolls back and the statement can be reused. Reads acquire a
 * pooled RoomSQLiteQuery, map rows into AdAudio through its four-argument constructor plus setters
 * for id and played, and release the query. getById defers its query into an RxJava Single that
 * runs on subscription.
 */
package com.tt.common.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EmptyResultSetException;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.tt.common.bean.AdAudio;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 广告音频数据库Dao
 */
public class AdAudioDaoImpl implements AdAudioDao {
    /**
     * Every statement runs on this database, and it also begins and ends the transactions.
     */
    private final RoomDatabase database;
    /**
     * Used only by insert to write a whole AdAudio row.
     */
    private final EntityInsertionAdapter insertAdapter;
    /**
     * Each shared statement is compiled once and reused. Every acquire must be paired with
     * release, or later calls compile a fresh copy each time.
     */
    private final SharedSQLiteStatement updateStatement;
    private final SharedSQLiteStatement deleteByIdStatement;
    private final SharedSQLiteStatement deleteAllStatement;

    public AdAudioDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;

        this.insertAdapter = new EntityInsertionAdapter<AdAudio>(roomDatabase) {
            @Override
            public String createQuery() {
                // nullif turns an id of 0 into NULL, so an AdAudio whose id was never set is not
                // written with key 0. Any other id is written as given, and OR REPLACE overwrites
                // a row that conflicts with it.
                return "INSERT OR REPLACE INTO `ad_audio`(`id`,`ad_id`,`audio_url`,`duration`,`filePath`,`played`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, AdAudio value) {
                // Bind positions 1 to 6 follow the column list in createQuery; binding out of
                // order would shift values into the wrong columns.
                statement.bindLong(1, value.getId());
                // A null string is bound as SQL NULL rather than being passed to bindString.
                if (value.getAd_id() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getAd_id());
                }
                if (value.getAudio_url() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getAudio_url());
                }
                statement.bindLong(4, value.getDuration());
                if (value.getFilePath() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getFilePath());
                }
                // played is stored as 1 or 0, and readers treat any nonzero value as true.
                statement.bindLong(6, (long) (value.isPlayed() ? 1 : 0));
            }
        };

        this.updateStatement = new SharedSQLiteStatement(roomDatabase) {

            @Override
            public String createQuery() {
                // Parameter 1 is played and parameter 2 is ad_id, matching the bind order in
                // updatePlayed.
                return "UPDATE ad_audio SET played = ? WHERE ad_id = ?";

            }
        };

        this.deleteByIdStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM ad_audio WHERE ad_id = ?";
            }
        };

        this.deleteAllStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE  FROM ad_audio";
            }
        };
    }

    /**
     * Runs the insert in its own transaction and returns the row id from insertAndReturnId. If the
     * insert throws, endTransaction rolls back and no id is returned.
     */
    @Override
    public long insert(AdAudio audio) {
        this.database.beginTransaction();
        long _xx;
        try {
            _xx = this.insertAdapter.insertAndReturnId(audio);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
        return _xx;
    }

    /**
     * Loads every row on the calling thread; an empty table gives an empty list, never null.
     */
    @Override
    public List<AdAudio> getAll() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM ad_audio", 0);
        Cursor _cursor = this.database.query(_statement);
        try {
            // Column indexes are looked up once by name before the loop. getColumnIndexOrThrow
            // fails at once if a column is missing.
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfAdId = _cursor.getColumnIndexOrThrow("ad_id");
            int _cursorIndexOfAudioUrl = _cursor.getColumnIndexOrThrow("audio_url");
            int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
            int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("filePath");
            int _cursorIndexOfPlayed = _cursor.getColumnIndexOrThrow("played");
            // getCount pre-sizes the list, so a table with 3 rows gives capacity 3.
            List<AdAudio> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                AdAudio _item;
                String _tmpAdId = _cursor.getString(_cursorIndexOfAdId);
                String _tmpAudioUrl = _cursor.getString(_cursorIndexOfAudioUrl);
                long _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
                String _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                // The constructor takes ad_id, audio_url, duration and filePath; id and played are
                // set afterwards.
                _item = new AdAudio(_tmpAdId, _tmpAudioUrl, _tmpDuration, _tmpFilePath);
                _item.setId(_cursor.getInt(_cursorIndexOfId));
                _item.setPlayed(_cursor.getInt(_cursorIndexOfPlayed) != 0);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Binds the id right away but queries only when the Single is subscribed, and each
     * subscription reruns the same bound query.
     */
    @Override
    public Single<AdAudio> getById(String id) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM ad_audio WHERE ad_id = ?", 1);
        // A null id binds SQL NULL, and ad_id = NULL is never true, so that case ends in
        // EmptyResultSetException.
        if (id == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, id);
        }
        return Single.fromCallable(new Callable<AdAudio>() {
            // The pooled query is released when this callable is garbage-collected, not after each
            // call, so repeated subscriptions still find their binding in place.
            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            public AdAudio call() throws Exception {
                Cursor _cursor = AdAudioDaoImpl.this.database.query(_statement);
                try {
                    int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    int _cursorIndexOfAdId = _cursor.getColumnIndexOrThrow("ad_id");
                    int _cursorIndexOfAudioUrl = _cursor.getColumnIndexOrThrow("audio_url");
                    int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
                    int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("filePath");
                    int _cursorIndexOfPlayed = _cursor.getColumnIndexOrThrow("played");
                    AdAudio _result = null;
                    // Only the first matching row is read; further rows with the same ad_id are
                    // ignored.
                    if (_cursor.moveToFirst()) {
                        AdAudio _item;
                        String _tmpAdId = _cursor.getString(_cursorIndexOfAdId);
                        String _tmpAudioUrl = _cursor.getString(_cursorIndexOfAudioUrl);
                        long _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
                        String _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                        _item = new AdAudio(_tmpAdId, _tmpAudioUrl, _tmpDuration, _tmpFilePath);
                        _item.setId(_cursor.getInt(_cursorIndexOfId));
                        _item.setPlayed(_cursor.getInt(_cursorIndexOfPlayed) != 0);
                        _result = _item;
                    }
                    if (_result != null) {
                        return _result;
                    }
                    // A Single cannot emit null, so an empty result becomes this error, delivered
                    // to onError with the SQL in its message.
                    throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
                } finally {
                    _cursor.close();
                }
            }
        });
    }

    /**
     * Sets played on every row with this ad_id; if none matches, nothing changes and no error is
     * raised.
     */
    @Override
    public void updatePlayed(String adId, boolean played) {
        // The statement is acquired before the transaction and released only after it ends, so it
        // stays reserved for the whole write.
        SupportSQLiteStatement _stmt = this.updateStatement.acquire();
        this.database.beginTransaction();
        try {
            _stmt.bindLong(1, played ? 1 : 0);
            if (adId == null) {
                _stmt.bindNull(2);
            } else {
                _stmt.bindString(2, adId);
            }
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateStatement.release(_stmt);
        }
    }

    /**
     * Empties ad_audio in one transaction and reports no count of deleted rows.
     */
    @Override
    public void deleteAll() {
        SupportSQLiteStatement _stmt = this.deleteAllStatement.acquire();
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAllStatement.release(_stmt);
        }
    }

    /**
     * Removes every row with this ad_id; a null id matches nothing.
     */
    @Override
    public void deleteById(String id) {
        SupportSQLiteStatement _stmt = this.deleteByIdStatement.acquire();
        this.database.beginTransaction();
        try {
            if (id == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindString(1, id);
            }
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteByIdStatement.release(_stmt);
        }
    }
}

/*
 * Stores and reads LiveBgMusiceInfo beans in the livebgm_data_table SQLite table through Room,
 * implementing LiveBgMusicDao by hand. The constructor prepares one insertion adapter and four
 * reusable write statements. Each write method acquires its statement, binds arguments by
 * position, runs it inside a transaction and releases it in a finally block. Each read method
 * builds a pooled RoomSQLiteQuery, runs it through the same RoomDatabase, finds every column by
 * name and copies each cursor row into a new bean. The database handle and the prepared statements
 * are the only state the methods share.
 */
package com.tt.common.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.tt.common.bean.LiveBgMusiceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Needs a RoomDatabase whose schema already holds livebgm_data_table with the eleven columns named
 * below. The constructor only prepares SQL text, so a missing table or column shows up as an error
 * on first use rather than here.
 */
public class LiveBgMusicDao2 implements LiveBgMusicDao {
    /**
     * Every statement, query and transaction below goes through this one handle, so all reads and
     * writes share its connection and its transaction rules.
     */
    private final RoomDatabase database;
    private final EntityInsertionAdapter insertionAdapter;
    /**
     * Each SharedSQLiteStatement compiles its SQL once and hands the same statement back from
     * acquire while it is not in use. Every caller must therefore pair acquire with release, which
     * each write method does in its finally block.
     */
    private final SharedSQLiteStatement deleteAllStatement;
    private final SharedSQLiteStatement deleteByIdStatement;
    /**
     * Binds four placeholders: the new down_state, down_file_path and down_id, then the h_audio_id
     * that picks the row.
     */
    private final SharedSQLiteStatement updateDownStateStatement;
    private final SharedSQLiteStatement updateInfoSortStatement;

    public LiveBgMusicDao2(RoomDatabase database) {
        this.database = database;
        // The adapter belongs to this database and reuses one compiled INSERT statement across
        // calls to insertLiveBgMusic.
        this.insertionAdapter = new EntityInsertionAdapter<LiveBgMusiceInfo>(database) {
            @Override
            public String createQuery() {
                // With INSERT OR REPLACE, a new row that collides with an existing row on a
                // primary or unique key of the table makes SQLite delete the old row and insert
                // this one instead of failing. The order of the column list fixes the placeholder
                // numbers used in bind.
                return "INSERT OR REPLACE INTO `livebgm_data_table`(`h_audio_id`,`title`,`duration`,`file_size`,`file_url`,`down_state`,`down_id`,`down_file_path`,`info_sort`,`ext_one`,`ext_two`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LiveBgMusiceInfo value) {
                // String fields may be null and are bound as SQL NULL, because the statement's
                // bindString does not accept null. The same check repeats for title, file_size,
                // file_url, down_file_path and ext_one.
                if (value.getH_audio_id() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getH_audio_id());
                }
                if (value.getTitle() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getTitle());
                }
                // Numeric fields go through bindLong with no null check, so duration, down_state,
                // down_id, info_sort and ext_two are written as integers and never as NULL.
                stmt.bindLong(3, value.getDuration());
                if (value.getFile_size() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getFile_size());
                }
                if (value.getFile_url() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getFile_url());
                }
                stmt.bindLong(6, value.getDown_state());
                stmt.bindLong(7, value.getDown_id());
                if (value.getDown_file_path() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getDown_file_path());
                }
                stmt.bindLong(9, value.getInfo_sort());
                if (value.getExt_one() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getExt_one());
                }
                stmt.bindLong(11, value.getExt_two());
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // There is no WHERE clause, so this empties the whole table. On an already empty
                // table it succeeds and changes nothing.
                String _query = "DELETE FROM livebgm_data_table";
                return _query;
            }
        };
        this.deleteByIdStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // A null id is bound as NULL, and because NULL = NULL is not true in SQL, such a
                // call removes no row.
                String _query = "DELETE FROM livebgm_data_table WHERE h_audio_id = ?";
                return _query;
            }
        };
        this.updateDownStateStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                String _query = "UPDATE livebgm_data_table SET down_state = ? , down_file_path = ? , down_id = ? WHERE h_audio_id = ? ";
                return _query;
            }
        };
        // Changes only the ordering column of one row. As with the delete, a NULL id matches no
        // row.
        this.updateInfoSortStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                String _query = "UPDATE livebgm_data_table SET info_sort = ? WHERE h_audio_id = ? ";
                return _query;
            }
        };

    }

    /**
     * Writes one bean as a full row through the adapter, replacing any row it collides with on a
     * key.
     */
    @Override
    public void insertLiveBgMusic(LiveBgMusiceInfo mLiveBgMusic) {
        // The transaction commits only if insert returns normally and setTransactionSuccessful
        // runs. If binding or the insert throws, endTransaction in the finally block rolls the
        // work back, so no half-written row is kept.
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(mLiveBgMusic);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        // The statement is acquired before the transaction starts and released only after
        // endTransaction. It stays reserved for the whole unit of work and goes back to the shared
        // slot even when executeUpdateDelete throws.
        SupportSQLiteStatement _stmt = this.deleteAllStatement.acquire();
        this.database.beginTransaction();
        try {
            // The count of deleted rows returned here is ignored, so the caller cannot tell an
            // empty table from a full one.
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAllStatement.release(_stmt);
        }
    }

    @Override
    public void deleteLiveBgMusicById(String h_audio_id) {
        SupportSQLiteStatement _stmt = this.deleteByIdStatement.acquire();
        this.database.beginTransaction();
        try {
            // Binding happens inside the try, so a failure while binding still ends the
            // transaction and returns the statement. A null id matches nothing, as noted at the
            // query.
            if (h_audio_id == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindString(1, h_audio_id);
            }
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteByIdStatement.release(_stmt);
        }
    }

    @Override
    public void updateDownloadState(String h_audio_id, int state, int down_id, String down_file_path) {
        // Writes all three download columns of one row in a single UPDATE, so they change together
        // or not at all. If no row has this h_audio_id, zero rows are affected and nothing reports
        // it; no row is inserted.
        SupportSQLiteStatement _stmt = this.updateDownStateStatement.acquire();
        this.database.beginTransaction();
        try {
            // Placeholder order follows the SQL, not the parameter list: state goes to 1,
            // down_file_path to 2, down_id to 3 and h_audio_id to 4. For example,
            // updateDownloadState("a1", 2, 7, "/x.mp3") sets down_state = 2, down_file_path =
            // '/x.mp3' and down_id = 7 on row 'a1', after which getCompletedMusic returns that
            // row.
            _stmt.bindLong(1, state); // down_state
            // A null path writes SQL NULL into down_file_path rather than keeping the old value.
            if (down_file_path == null) {
                _stmt.bindNull(2);
            } else {
                _stmt.bindString(2, down_file_path); // down_file_path
            }
            _stmt.bindLong(3, down_id); // down_id
            if (h_audio_id == null) {
                _stmt.bindNull(4);
            } else {
                _stmt.bindString(4, h_audio_id); // h_audio_id
            }
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateDownStateStatement.release(_stmt);
        }
    }

    @Override
    public void updateInfoSort(String h_audio_id, int info_sort) {
        // The new value decides this row's place in getAllLiveBgMusic and getDownloadingMusic,
        // which both sort by info_sort ascending. For example, rows with info_sort 5, 1 and 3 come
        // back in the order 1, 3, 5, and rows with equal values have no defined order between
        // them.
        SupportSQLiteStatement _stmt = this.updateInfoSortStatement.acquire();
        this.database.beginTransaction();
        try {
            _stmt.bindLong(1, info_sort); // info_sort
            if (h_audio_id == null) {
                _stmt.bindNull(2);
            } else {
                _stmt.bindString(2, h_audio_id); // h_audio_id
            }
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateInfoSortStatement.release(_stmt);
        }
    }

    @Override
    public LiveBgMusiceInfo getLiveBgMusicById(String h_audio_id) {
        final String _sql = "SELECT * FROM livebgm_data_table WHERE h_audio_id = ?";
        // The second argument of acquire is the number of bind arguments and matches the single
        // placeholder. The query object comes from a shared pool and must be released, which the
        // finally block does after the cursor is closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (h_audio_id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, h_audio_id);
        }
        final Cursor _cursor = this.database.query(_statement);
        try {
            // Columns are found by name rather than position, so the table's physical column order
            // does not matter. getColumnIndexOrThrow throws IllegalArgumentException if any of the
            // eleven names is missing from the result, even when no row matched.
            final int _cursorIndexOfHigoAudioId = _cursor.getColumnIndexOrThrow("h_audio_id");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
            final int _cursorIndexOfFilesize = _cursor.getColumnIndexOrThrow("file_size");
            final int _cursorIndexOfFileUrl = _cursor.getColumnIndexOrThrow("file_url");
            final int _cursorIndexOfMbDownState = _cursor.getColumnIndexOrThrow("down_state");
            final int _cursorIndexOfMbDownId = _cursor.getColumnIndexOrThrow("down_id");
            final int _cursorIndexOfMbDownFilePath = _cursor.getColumnIndexOrThrow("down_file_path");
            final int _cursorIndexOfInfoSort = _cursor.getColumnIndexOrThrow("info_sort");
            final int _cursorIndexOfExtOne = _cursor.getColumnIndexOrThrow("ext_one");
            final int _cursorIndexOfExtTwo = _cursor.getColumnIndexOrThrow("ext_two");
            final LiveBgMusiceInfo _result;
            // Only the first matching row is read, so if several rows share this h_audio_id the
            // rest are ignored. If none match, including every call with a null id, the method
            // returns null rather than an empty bean.
            if (_cursor.moveToFirst()) {
                _result = new LiveBgMusiceInfo();
                _result.setH_audio_id(_cursor.getString(_cursorIndexOfHigoAudioId));
                _result.setTitle(_cursor.getString(_cursorIndexOfTitle));
                _result.setDuration(_cursor.getInt(_cursorIndexOfDuration));
                _result.setFile_size(_cursor.getString(_cursorIndexOfFilesize));
                _result.setFile_url(_cursor.getString(_cursorIndexOfFileUrl));
                _result.setDown_state(_cursor.getInt(_cursorIndexOfMbDownState));
                _result.setDown_id(_cursor.getInt(_cursorIndexOfMbDownId));
                _result.setDown_file_path(_cursor.getString(_cursorIndexOfMbDownFilePath));
                _result.setInfo_sort(_cursor.getInt(_cursorIndexOfInfoSort));
                _result.setExt_one(_cursor.getString(_cursorIndexOfExtOne));
                _result.setExt_two(_cursor.getInt(_cursorIndexOfExtTwo));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed first to free the result set, and the query object then goes
            // back to the pool. Both steps run even if a getter above throws.
            _cursor.close();
            _statement.release();
        }
    }


    @Override
    public List<LiveBgMusiceInfo> getAllLiveBgMusic() {
        // Returns every row whatever its down_state, sorted by info_sort ascending. An empty table
        // gives an empty list, not null.
        final String _sql = "SELECT * FROM livebgm_data_table ORDER BY info_sort ASC";
        // The second argument is zero because this SQL has no placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);

        final Cursor _cursor = this.database.query(_statement);
        try {
            final int _cursorIndexOfHigoAudioId = _cursor.getColumnIndexOrThrow("h_audio_id");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
            final int _cursorIndexOfFilesize = _cursor.getColumnIndexOrThrow("file_size");
            final int _cursorIndexOfFileUrl = _cursor.getColumnIndexOrThrow("file_url");
            final int _cursorIndexOfMbDownState = _cursor.getColumnIndexOrThrow("down_state");
            final int _cursorIndexOfMbDownId = _cursor.getColumnIndexOrThrow("down_id");
            final int _cursorIndexOfMbDownFilePath = _cursor.getColumnIndexOrThrow("down_file_path");
            final int _cursorIndexOfInfoSort = _cursor.getColumnIndexOrThrow("info_sort");
            final int _cursorIndexOfExtOne = _cursor.getColumnIndexOrThrow("ext_one");
            final int _cursorIndexOfExtTwo = _cursor.getColumnIndexOrThrow("ext_two");
            // The list is sized to the cursor's row count up front. The cursor starts before the
            // first row, and moveToNext advances one row per pass until it returns false.
            final List<LiveBgMusiceInfo> _result = new ArrayList<LiveBgMusiceInfo>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final LiveBgMusiceInfo _item;
                // Each row becomes a new bean, so callers may change the returned objects without
                // touching the table until they write back through insertLiveBgMusic or an update
                // method.
                _item = new LiveBgMusiceInfo();
                _item.setH_audio_id(_cursor.getString(_cursorIndexOfHigoAudioId));
                _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
                _item.setDuration(_cursor.getInt(_cursorIndexOfDuration));
                _item.setFile_size(_cursor.getString(_cursorIndexOfFilesize));
                _item.setFile_url(_cursor.getString(_cursorIndexOfFileUrl));
                _item.setDown_state(_cursor.getInt(_cursorIndexOfMbDownState));
                _item.setDown_id(_cursor.getInt(_cursorIndexOfMbDownId));
                _item.setDown_file_path(_cursor.getString(_cursorIndexOfMbDownFilePath));
                _item.setInfo_sort(_cursor.getInt(_cursorIndexOfInfoSort));
                _item.setExt_one(_cursor.getString(_cursorIndexOfExtOne));
                _item.setExt_two(_cursor.getInt(_cursorIndexOfExtTwo));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<LiveBgMusiceInfo> getCompletedMusic() {
        // Selects only rows whose down_state is exactly 2, for example after
        // updateDownloadState(id, 2, ...) or an insert with that value. There is no ORDER BY, so
        // the list order is whatever SQLite returns and need not follow info_sort.
        final String _sql = "SELECT * FROM livebgm_data_table WHERE down_state == 2";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = this.database.query(_statement);
        try {
            final int _cursorIndexOfHigoAudioId = _cursor.getColumnIndexOrThrow("h_audio_id");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
            final int _cursorIndexOfFilesize = _cursor.getColumnIndexOrThrow("file_size");
            final int _cursorIndexOfFileUrl = _cursor.getColumnIndexOrThrow("file_url");
            final int _cursorIndexOfMbDownState = _cursor.getColumnIndexOrThrow("down_state");
            final int _cursorIndexOfMbDownId = _cursor.getColumnIndexOrThrow("down_id");
            final int _cursorIndexOfMbDownFilePath = _cursor.getColumnIndexOrThrow("down_file_path");
            final int _cursorIndexOfInfoSort = _cursor.getColumnIndexOrThrow("info_sort");
            final int _cursorIndexOfExtOne = _cursor.getColumnIndexOrThrow("ext_one");
            final int _cursorIndexOfExtTwo = _cursor.getColumnIndexOrThrow("ext_two");
            final List<LiveBgMusiceInfo> _result = new ArrayList<LiveBgMusiceInfo>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final LiveBgMusiceInfo _item;
                _item = new LiveBgMusiceInfo();
                _item.setH_audio_id(_cursor.getString(_cursorIndexOfHigoAudioId));
                _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
                _item.setDuration(_cursor.getInt(_cursorIndexOfDuration));
                _item.setFile_size(_cursor.getString(_cursorIndexOfFilesize));
                _item.setFile_url(_cursor.getString(_cursorIndexOfFileUrl));
                _item.setDown_state(_cursor.getInt(_cursorIndexOfMbDownState));
                _item.setDown_id(_cursor.getInt(_cursorIndexOfMbDownId));
                _item.setDown_file_path(_cursor.getString(_cursorIndexOfMbDownFilePath));
                _item.setInfo_sort(_cursor.getInt(_cursorIndexOfInfoSort));
                _item.setExt_one(_cursor.getString(_cursorIndexOfExtOne));
                _item.setExt_two(_cursor.getInt(_cursorIndexOfExtTwo));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<LiveBgMusiceInfo> getDownloadingMusic() {
        // Selects rows whose down_state is exactly 1. Of the four down_state queries, this is the
        // only one sorted by info_sort ascending, so updateInfoSort reorders this list.
        final String _sql = "SELECT * FROM livebgm_data_table WHERE down_state == 1 ORDER BY info_sort ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = this.database.query(_statement);
        try {

            final int _cursorIndexOfHigoAudioId = _cursor.getColumnIndexOrThrow("h_audio_id");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
            final int _cursorIndexOfFilesize = _cursor.getColumnIndexOrThrow("file_size");
            final int _cursorIndexOfFileUrl = _cursor.getColumnIndexOrThrow("file_url");
            final int _cursorIndexOfMbDownState = _cursor.getColumnIndexOrThrow("down_state");
            final int _cursorIndexOfMbDownId = _cursor.getColumnIndexOrThrow("down_id");
            final int _cursorIndexOfMbDownFilePath = _cursor.getColumnIndexOrThrow("down_file_path");
            final int _cursorIndexOfInfoSort = _cursor.getColumnIndexOrThrow("info_sort");
            final int _cursorIndexOfExtOne = _cursor.getColumnIndexOrThrow("ext_one");
            final int _cursorIndexOfExtTwo = _cursor.getColumnIndexOrThrow("ext_two");

            final List<LiveBgMusiceInfo> _result = new ArrayList<LiveBgMusiceInfo>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final LiveBgMusiceInfo _item;
                _item = new LiveBgMusiceInfo();
                _item.setH_audio_id(_cursor.getString(_cursorIndexOfHigoAudioId));
                _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
                _item.setDuration(_cursor.getInt(_cursorIndexOfDuration));
                _item.setFile_size(_cursor.getString(_cursorIndexOfFilesize));
                _item.setFile_url(_cursor.getString(_cursorIndexOfFileUrl));
                _item.setDown_state(_cursor.getInt(_cursorIndexOfMbDownState));
                _item.setDown_id(_cursor.getInt(_cursorIndexOfMbDownId));
                _item.setDown_file_path(_cursor.getString(_cursorIndexOfMbDownFilePath));
                _item.setInfo_sort(_cursor.getInt(_cursorIndexOfInfoSort));
                _item.setExt_one(_cursor.getString(_cursorIndexOfExtOne));
                _item.setExt_two(_cursor.getInt(_cursorIndexOfExtTwo));
                _result.add(_item);
            }
            // When no row has down_state 1, the loop never runs and the empty list is returned.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<LiveBgMusiceInfo> getWaitingMusic() {
        // Selects rows whose down_state is exactly 0, in no defined order. The loop below copies
        // columns the same way as the other list queries, so a schema change must be applied to
        // all five copies.
        final String _sql = "SELECT * FROM livebgm_data_table WHERE down_state == 0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = this.database.query(_statement);
        try {

            final int _cursorIndexOfHigoAudioId = _cursor.getColumnIndexOrThrow("h_audio_id");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
            final int _cursorIndexOfFilesize = _cursor.getColumnIndexOrThrow("file_size");
            final int _cursorIndexOfFileUrl = _cursor.getColumnIndexOrThrow("file_url");
            final int _cursorIndexOfMbDownState = _cursor.getColumnIndexOrThrow("down_state");
            final int _cursorIndexOfMbDownId = _cursor.getColumnIndexOrThrow("down_id");
            final int _cursorIndexOfMbDownFilePath = _cursor.getColumnIndexOrThrow("down_file_path");
            final int _cursorIndexOfInfoSort = _cursor.getColumnIndexOrThrow("info_sort");
            final int _cursorIndexOfExtOne = _cursor.getColumnIndexOrThrow("ext_one");
            final int _cursorIndexOfExtTwo = _cursor.getColumnIndexOrThrow("ext_two");

            final List<LiveBgMusiceInfo> _result = new ArrayList<LiveBgMusiceInfo>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final LiveBgMusiceInfo _item;
                _item = new LiveBgMusiceInfo();
                _item.setH_audio_id(_cursor.getString(_cursorIndexOfHigoAudioId));
                _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
                _item.setDuration(_cursor.getInt(_cursorIndexOfDuration));
                _item.setFile_size(_cursor.getString(_cursorIndexOfFilesize));
                _item.setFile_url(_cursor.getString(_cursorIndexOfFileUrl));
                _item.setDown_state(_cursor.getInt(_cursorIndexOfMbDownState));
                _item.setDown_id(_cursor.getInt(_cursorIndexOfMbDownId));
                _item.setDown_file_path(_cursor.getString(_cursorIndexOfMbDownFilePath));
                _item.setInfo_sort(_cursor.getInt(_cursorIndexOfInfoSort));
                _item.setExt_one(_cursor.getString(_cursorIndexOfExtOne));
                _item.setExt_two(_cursor.getInt(_cursorIndexOfExtTwo));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<LiveBgMusiceInfo> getFailedMusic() {
        // Selects rows whose down_state is exactly 3, unordered. The four filtered queries test 0,
        // 1, 2 and 3 with exact matches, so a row holding any other value, such as 4 or -1, is
        // returned only by getAllLiveBgMusic.
        final String _sql = "SELECT * FROM livebgm_data_table WHERE down_state == 3";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = this.database.query(_statement);
        try {

            final int _cursorIndexOfHigoAudioId = _cursor.getColumnIndexOrThrow("h_audio_id");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
            final int _cursorIndexOfFilesize = _cursor.getColumnIndexOrThrow("file_size");
            final int _cursorIndexOfFileUrl = _cursor.getColumnIndexOrThrow("file_url");
            final int _cursorIndexOfMbDownState = _cursor.getColumnIndexOrThrow("down_state");
            final int _cursorIndexOfMbDownId = _cursor.getColumnIndexOrThrow("down_id");
            final int _cursorIndexOfMbDownFilePath = _cursor.getColumnIndexOrThrow("down_file_path");
            final int _cursorIndexOfInfoSort = _cursor.getColumnIndexOrThrow("info_sort");
            final int _cursorIndexOfExtOne = _cursor.getColumnIndexOrThrow("ext_one");
            final int _cursorIndexOfExtTwo = _cursor.getColumnIndexOrThrow("ext_two");

            final List<LiveBgMusiceInfo> _result = new ArrayList<LiveBgMusiceInfo>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final LiveBgMusiceInfo _item;
                _item = new LiveBgMusiceInfo();
                _item.setH_audio_id(_cursor.getString(_cursorIndexOfHigoAudioId));
                _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
                _item.setDuration(_cursor.getInt(_cursorIndexOfDuration));
                _item.setFile_size(_cursor.getString(_cursorIndexOfFilesize));
                _item.setFile_url(_cursor.getString(_cursorIndexOfFileUrl));
                _item.setDown_state(_cursor.getInt(_cursorIndexOfMbDownState));
                _item.setDown_id(_cursor.getInt(_cursorIndexOfMbDownId));
                _item.setDown_file_path(_cursor.getString(_cursorIndexOfMbDownFilePath));
                _item.setInfo_sort(_cursor.getInt(_cursorIndexOfInfoSort));
                _item.setExt_one(_cursor.getString(_cursorIndexOfExtOne));
                _item.setExt_two(_cursor.getInt(_cursorIndexOfExtTwo));
                _result.add(_item);
            }
            // The result is never null. A failed query or a missing column throws instead, after
            // the finally block has closed the cursor and released the query.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}

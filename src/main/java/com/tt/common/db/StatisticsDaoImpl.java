/*
 * Stores and reads analytics records through Room in two tables: `statistics` holds finished
 * events with an extension string and a numeric id, and `statistics_timetemp` holds timing records
 * looked up by event name. The constructor builds one insertion adapter and one deletion adapter
 * per table, and each write method wraps exactly one adapter call in its own transaction. The
 * reads build a pooled query and hand it to RxJava: the `statistics` list is a Flowable that
 * re-queries when that table changes, while a timing record is fetched once through a Maybe.
 */
package com.tt.common.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.RxRoom;
import android.database.Cursor;

import com.tt.common.bean.StatisticsEventBean;
import com.tt.common.bean.StatisticsTimeEventBean;

import io.reactivex.Flowable;
import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public class StatisticsDaoImpl implements StatisticsDao {
    // Database shared by every adapter and query here; all writes go through its transaction calls
    // and all reads go through its query method.
    private final RoomDatabase __db;

    // Writes the six `statistics` columns in the order evt, cid, s_t, e_t, extension_dict, id,
    // which must match the bind indices 1 to 6 below.
    private final EntityInsertionAdapter __insertionAdapterOfStatisticsEventBean;

    private final EntityInsertionAdapter __insertionAdapterOfStatisticsTimeEventBean;

    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfStatisticsEventBean;

    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfStatisticsTimeEventBean;

    public StatisticsDaoImpl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfStatisticsEventBean = new EntityInsertionAdapter<StatisticsEventBean>(database) {
            @Override
            public String createQuery() {
                // With OR REPLACE, a new row that conflicts with an existing row on a unique or
                // primary-key constraint replaces that row instead of failing the insert.
                return "INSERT OR REPLACE INTO `statistics`(`evt`,`cid`,`s_t`,`e_t`,`extension_dict`,`id`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, StatisticsEventBean value) {
                // Nullable strings are bound as SQL NULL explicitly, because binding a null string
                // is not done here; the two times are primitive longs and are bound directly.
                if (value.getEvent() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getEvent());
                }
                if (value.getContent_id() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getContent_id());
                }
                stmt.bindLong(3, value.getRecord_start_time());
                stmt.bindLong(4, value.getRecord_end_time());
                if (value.getExtension_dict() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getExtension_dict());
                }
                // The id is a nullable Integer, widened to long when bound; a null id is written
                // as NULL.
                if (value.getId() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindLong(6, value.getId());
                }
            }
        };
        this.__insertionAdapterOfStatisticsTimeEventBean = new EntityInsertionAdapter<StatisticsTimeEventBean>(database) {
            @Override
            public String createQuery() {
                // Only four columns exist for timing records, and no id is bound.
                return "INSERT OR REPLACE INTO `statistics_timetemp`(`evt`,`cid`,`s_t`,`e_t`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, StatisticsTimeEventBean value) {
                if (value.getEvent() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getEvent());
                }
                if (value.getContent_id() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getContent_id());
                }
                stmt.bindLong(3, value.getRecord_start_time());
                stmt.bindLong(4, value.getRecord_end_time());
            }
        };
        this.__deletionAdapterOfStatisticsEventBean = new EntityDeletionOrUpdateAdapter<StatisticsEventBean>(database) {
            @Override
            public String createQuery() {
                // Rows are matched by id alone. A bean whose id is null binds NULL, and since `id
                // = NULL` is never true in SQL, such a delete removes nothing.
                return "DELETE FROM `statistics` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, StatisticsEventBean value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
            }
        };
        this.__deletionAdapterOfStatisticsTimeEventBean = new EntityDeletionOrUpdateAdapter<StatisticsTimeEventBean>(database) {
            @Override
            public String createQuery() {
                // Timing rows are deleted by event name, so every row whose evt equals the bean's
                // event is removed, whatever its times; a null event removes nothing.
                return "DELETE FROM `statistics_timetemp` WHERE `evt` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, StatisticsTimeEventBean value) {
                if (value.getEvent() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getEvent());
                }
            }
        };
    }

    @Override
    public long insertEvent(StatisticsEventBean eventBean) {
        // The transaction rolls back in endTransaction unless setTransactionSuccessful was
        // reached, so a failed insert leaves the table unchanged.
        __db.beginTransaction();
        try {
            // The returned value is the SQLite row id of the inserted row.
            long _result = __insertionAdapterOfStatisticsEventBean.insertAndReturnId(eventBean);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteEvents(List<? extends StatisticsEventBean> datas) {
        __db.beginTransaction();
        try {
            // Binds and runs the delete once per element inside the single transaction, so either
            // all listed rows go or none do; an empty list runs no statement, and the number of
            // rows removed is not returned.
            __deletionAdapterOfStatisticsEventBean.handleMultiple(datas);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteEvent(StatisticsEventBean bean) {
        __db.beginTransaction();
        try {
            __deletionAdapterOfStatisticsEventBean.handle(bean);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public long insertTimeEvent(StatisticsTimeEventBean timeEventBean) {
        __db.beginTransaction();
        try {
            // Returns the row id of the timing row just written.
            long _result = __insertionAdapterOfStatisticsTimeEventBean.insertAndReturnId(timeEventBean);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteTimeEvent(StatisticsTimeEventBean timeEventBean) {
        __db.beginTransaction();
        try {
            // Removes all timing rows sharing this bean's event name.
            __deletionAdapterOfStatisticsTimeEventBean.handle(timeEventBean);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public Flowable<List<StatisticsEventBean>> getAllEvents() {
        final String _sql = "select * from statistics";
        // The statement comes from Room's pool with no arguments and is kept for as long as the
        // Flowable's callable lives.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The Flowable runs the callable on subscription and again each time Room reports the
        // `statistics` table as changed by a write through this database, so subscribers see the
        // whole table after every insert or delete above.
        return RxRoom.createFlowable(__db, new String[]{"statistics"}, new Callable<List<StatisticsEventBean>>() {
            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            public List<StatisticsEventBean> call() throws Exception {
                final Cursor _cursor = __db.query(_statement);
                try {
                    // Column indices are looked up by name once per run; a missing column throws
                    // instead of reading a wrong index.
                    final int _cursorIndexOfEvent = _cursor.getColumnIndexOrThrow("evt");
                    final int _cursorIndexOfContentId = _cursor.getColumnIndexOrThrow("cid");
                    final int _cursorIndexOfRecordStartTime = _cursor.getColumnIndexOrThrow("s_t");
                    final int _cursorIndexOfRecordEndTime = _cursor.getColumnIndexOrThrow("e_t");
                    final int _cursorIndexOfExtensionDict = _cursor.getColumnIndexOrThrow("extension_dict");
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    // The list is sized to the row count up front; an empty table yields an empty
                    // list, not null.
                    final List<StatisticsEventBean> _result = new ArrayList<StatisticsEventBean>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final StatisticsEventBean _item;
                        _item = new StatisticsEventBean();
                        final String _tmpEvent;
                        _tmpEvent = _cursor.getString(_cursorIndexOfEvent);
                        _item.setEvent(_tmpEvent);
                        final String _tmpContent_id;
                        _tmpContent_id = _cursor.getString(_cursorIndexOfContentId);
                        _item.setContent_id(_tmpContent_id);
                        final long _tmpRecord_start_time;
                        _tmpRecord_start_time = _cursor.getLong(_cursorIndexOfRecordStartTime);
                        _item.setRecord_start_time(_tmpRecord_start_time);
                        final long _tmpRecord_end_time;
                        _tmpRecord_end_time = _cursor.getLong(_cursorIndexOfRecordEndTime);
                        _item.setRecord_end_time(_tmpRecord_end_time);
                        final String _tmpExtension_dict;
                        _tmpExtension_dict = _cursor.getString(_cursorIndexOfExtensionDict);
                        _item.setExtension_dict(_tmpExtension_dict);
                        // The id is read as a nullable Integer with an isNull check, so a NULL id
                        // stays null instead of becoming 0.
                        final Integer _tmpId;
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
                }
            }
        });
    }

    @Override
    public Maybe<StatisticsTimeEventBean> getTimeEvent(String name) {
        // The name is bound now, when the method is called, so every subscription to the returned
        // Maybe queries the same name.
        final String _sql = "SELECT * FROM statistics_timetemp where evt = ? ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (name == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, name);
        }
        // Maybe.fromCallable completes empty when the callable returns null, so a missing row
        // reaches subscribers as completion without a value, not as an error.
        return Maybe.fromCallable(new Callable<StatisticsTimeEventBean>() {
            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            public StatisticsTimeEventBean call() throws Exception {
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfEvent = _cursor.getColumnIndexOrThrow("evt");
                    final int _cursorIndexOfContentId = _cursor.getColumnIndexOrThrow("cid");
                    final int _cursorIndexOfRecordStartTime = _cursor.getColumnIndexOrThrow("s_t");
                    final int _cursorIndexOfRecordEndTime = _cursor.getColumnIndexOrThrow("e_t");
                    final StatisticsTimeEventBean _result;
                    // Only the first matching row is read; any further rows with the same name are
                    // ignored.
                    if (_cursor.moveToFirst()) {
                        _result = new StatisticsTimeEventBean();
                        final String _tmpEvent;
                        _tmpEvent = _cursor.getString(_cursorIndexOfEvent);
                        _result.setEvent(_tmpEvent);
                        final String _tmpContent_id;
                        _tmpContent_id = _cursor.getString(_cursorIndexOfContentId);
                        _result.setContent_id(_tmpContent_id);
                        final long _tmpRecord_start_time;
                        _tmpRecord_start_time = _cursor.getLong(_cursorIndexOfRecordStartTime);
                        _result.setRecord_start_time(_tmpRecord_start_time);
                        final long _tmpRecord_end_time;
                        _tmpRecord_end_time = _cursor.getLong(_cursorIndexOfRecordEndTime);
                        _result.setRecord_end_time(_tmpRecord_end_time);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        });
    }
}

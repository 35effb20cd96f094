/*
 * Keeps a one-column table of subscription ids in Room, supporting insert, delete by bean, by id
 * or all, and lookup of one id or every id. Writes run in their own transaction, the two fixed
 * deletes reuse shared compiled statements, and the bean adapters rebuild their statements from
 * createQuery. Reads come in three forms: a blocking single lookup that returns null when absent,
 * a Single that fails when absent, and a Maybe carrying the full list.
 */
package com.tt.common.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EmptyResultSetException;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.tt.common.bean.SubscribeDataBean;

import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public class SubscribeDataDaoImpl implements SubscribeDataDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter __insertionAdapterOfSubscribeDataBean;

    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfSubscribeDataBean;

    // Shared statements are compiled once and reused, so each use must pair acquire with release.
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    private final SharedSQLiteStatement __preparedStmtOfDeleteById;

    public SubscribeDataDaoImpl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfSubscribeDataBean = new EntityInsertionAdapter<SubscribeDataBean>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE makes inserting an id that conflicts with an existing row on a unique
                // or primary-key constraint replace that row instead of failing.
                return "INSERT OR REPLACE INTO `subscribe_data_table`(`subscribe_id`) VALUES (?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SubscribeDataBean value) {
                if (value.getSubscribe_id() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getSubscribe_id());
                }
            }
        };
        this.__deletionAdapterOfSubscribeDataBean = new EntityDeletionOrUpdateAdapter<SubscribeDataBean>(database) {
            @Override
            public String createQuery() {
                // Deletion matches on subscribe_id only; a bean with a null id binds NULL and
                // matches no row.
                return "DELETE FROM `subscribe_data_table` WHERE `subscribe_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SubscribeDataBean value) {
                if (value.getSubscribe_id() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getSubscribe_id());
                }
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM subscribe_data_table";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM subscribe_data_table WHERE subscribe_id=?";
                return _query;
            }
        };
    }

    @Override
    public void insertSubscribe(SubscribeDataBean subscribeData) {
        __db.beginTransaction();
        try {
            // Nothing about the insert is returned to the caller, unlike the statistics DAO, which
            // returns the row id.
            __insertionAdapterOfSubscribeDataBean.insert(subscribeData);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteSubscribes(List<? extends SubscribeDataBean> subscribeDataBeans) {
        __db.beginTransaction();
        try {
            // Each bean is deleted in turn inside one transaction, so a failure part way rolls
            // back the earlier deletes.
            __deletionAdapterOfSubscribeDataBean.handleMultiple(subscribeDataBeans);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        // The statement is acquired before the transaction and released in the finally block after
        // endTransaction, so it returns to the shared slot even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            // Removes every row in the table; the count of deleted rows is discarded.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public void deleteSubscribeById(String subscribeDataId) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        __db.beginTransaction();
        try {
            // A null id binds NULL, and `subscribe_id = NULL` is never true, so the call deletes
            // nothing.
            int _argIndex = 1;
            if (subscribeDataId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, subscribeDataId);
            }
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteById.release(_stmt);
        }
    }

    @Override
    public SubscribeDataBean getSubscribe(String subscribeDataId) {
        // Runs synchronously on the caller's thread, and the statement is released in the finally
        // block because nothing outside this call keeps it.
        final String _sql = "SELECT * FROM subscribe_data_table WHERE subscribe_id=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (subscribeDataId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, subscribeDataId);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfSubscribeId = _cursor.getColumnIndexOrThrow("subscribe_id");
            final SubscribeDataBean _result;
            // Only the first row is read; when no row matches, the method returns null.
            if (_cursor.moveToFirst()) {
                final String _tmpSubscribe_id;
                _tmpSubscribe_id = _cursor.getString(_cursorIndexOfSubscribeId);
                _result = new SubscribeDataBean(_tmpSubscribe_id);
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
    public Single<SubscribeDataBean> getSubscribeObservable(String id) {
        final String _sql = "SELECT * FROM subscribe_data_table WHERE subscribe_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        // RxJava's Single does not accept null from its callable, so the empty case is turned into
        // an explicit exception below.
        return Single.fromCallable(new Callable<SubscribeDataBean>() {
            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            public SubscribeDataBean call() throws Exception {
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfSubscribeId = _cursor.getColumnIndexOrThrow("subscribe_id");
                    final SubscribeDataBean _result;
                    if (_cursor.moveToFirst()) {
                        final String _tmpSubscribe_id;
                        _tmpSubscribe_id = _cursor.getString(_cursorIndexOfSubscribeId);
                        _result = new SubscribeDataBean(_tmpSubscribe_id);
                    } else {
                        _result = null;
                    }
                    if (_result == null) {
                        // Subscribers receive this as onError; the message carries the query's SQL
                        // so the failure can be traced to this lookup.
                        throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        });
    }

    @Override
    public Maybe<List<SubscribeDataBean>> getAllSubscribes() {
        final String _sql = "SELECT * FROM subscribe_data_table";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The list is never null, so the Maybe always emits a value, possibly an empty list; it
        // runs the query once per subscription and does not re-query on later table changes.
        return Maybe.fromCallable(new Callable<List<SubscribeDataBean>>() {
            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            public List<SubscribeDataBean> call() throws Exception {
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfSubscribeId = _cursor.getColumnIndexOrThrow("subscribe_id");
                    // The list is sized to the row count, and each row becomes a bean built from
                    // its subscribe_id alone.
                    final List<SubscribeDataBean> _result = new ArrayList<SubscribeDataBean>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final SubscribeDataBean _item;
                        final String _tmpSubscribe_id;
                        _tmpSubscribe_id = _cursor.getString(_cursorIndexOfSubscribeId);
                        _item = new SubscribeDataBean(_tmpSubscribe_id);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        });
    }
}

/*
 * Implements ConferenceHisDao over the ConferenceHisData table using Room's runtime helpers. The
 * constructor builds three statement adapters once; they hold the insert, delete and update SQL
 * and bind an entity's fields to numbered parameters. insert and update run those adapters inside
 * a write transaction. The two queries each bind one argument, read every cursor row back into a
 * ConferenceHisData and then set its id. deleteByConferenceIds builds an IN list sized to its
 * input. Each public method returns through CoroutinesRoom.execute, which runs the work as a
 * suspending call and delivers the result to the given Continuation.
 */
package com.valvotra.conference.room;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.valvotra.conferencephone.room.ConferenceHisData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class ConferenceHisDaoImpl implements ConferenceHisDao {
    /**
     * Owning database; every statement is compiled on it and every write transaction is opened on
     * it.
     */
    private final RoomDatabase database;

    private final EntityInsertionAdapter<ConferenceHisData> insertionAdapter;

    private final EntityDeletionOrUpdateAdapter<ConferenceHisData> deletionAdapter;

    private final EntityDeletionOrUpdateAdapter<ConferenceHisData> updateAdapter;

    public ConferenceHisDaoImpl(RoomDatabase database) {
        this.database = database;
        // Each adapter reuses one compiled statement across calls instead of preparing its SQL
        // again for every entity.
        this.insertionAdapter = new EntityInsertionAdapter<ConferenceHisData>(database) {
            // A zero id is bound as NULL so that AUTOINCREMENT assigns a new one.
            @Override
            public String createQuery() {
                // OR REPLACE deletes and rewrites a row whose id already exists instead of
                // rejecting the insert. For example, inserting an entity with id 5 while row 5
                // exists overwrites all of that row's columns.
                return "INSERT OR REPLACE INTO `ConferenceHisData` (`conferenceId`,`accountId`,`conferenceStartTime`,`conferenceDurationTime`,`conferenceBreakOffTime`,`conferenceRecoverTime`,`flagList`,`timeLineList`,`AppointmentData`,`title`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ConferenceHisData value) {
                // A null string is bound as SQL NULL, which the NOT NULL columns of this table
                // then refuse, so the insert fails.
                if (value.getConferenceId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getConferenceId());
                }
                if (value.getAccountId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getAccountId());
                }
                // The four time fields are longs and are always bound as numbers, so they never
                // become NULL.
                stmt.bindLong(3, value.getConferenceStartTime());
                stmt.bindLong(4, value.getConferenceDurationTime());
                stmt.bindLong(5, value.getConferenceBreakOffTime());
                stmt.bindLong(6, value.getConferenceRecoverTime());
                if (value.getFlagList() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getFlagList());
                }
                if (value.getTimeLineList() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getTimeLineList());
                }
                if (value.getAppointmentData() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getAppointmentData());
                }
                if (value.getTitle() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getTitle());
                }
                // Any id other than 0 is stored exactly as given, which is how an existing row
                // gets replaced.
                stmt.bindLong(11, value.getId());
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<ConferenceHisData>(database) {
            @Override
            public String createQuery() {
                // Only the id is matched, so a row is deleted even when the entity's other fields
                // differ from what is stored.
                return "DELETE FROM `ConferenceHisData` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ConferenceHisData value) {
                // The entity's id is the only value read; an id with no matching row deletes
                // nothing.
                stmt.bindLong(1, value.getId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<ConferenceHisData>(database) {
            @Override
            public String createQuery() {
                // The SET list writes id back to its own value, so only the row with that id is
                // rewritten; an id with no row changes nothing.
                return "UPDATE OR REPLACE `ConferenceHisData` SET `conferenceId` = ?,`accountId` = ?,`conferenceStartTime` = ?,`conferenceDurationTime` = ?,`conferenceBreakOffTime` = ?,`conferenceRecoverTime` = ?,`flagList` = ?,`timeLineList` = ?,`AppointmentData` = ?,`title` = ?,`id` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ConferenceHisData value) {
                // Parameters 1 to 10 must follow the SET list column by column; swapping two of
                // them would store values in the wrong columns.
                if (value.getConferenceId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getConferenceId());
                }
                if (value.getAccountId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getAccountId());
                }
                stmt.bindLong(3, value.getConferenceStartTime());
                stmt.bindLong(4, value.getConferenceDurationTime());
                stmt.bindLong(5, value.getConferenceBreakOffTime());
                stmt.bindLong(6, value.getConferenceRecoverTime());
                if (value.getFlagList() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getFlagList());
                }
                if (value.getTimeLineList() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getTimeLineList());
                }
                if (value.getAppointmentData() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getAppointmentData());
                }
                if (value.getTitle() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getTitle());
                }
                // Parameter 11 is the new id in the SET list.
                stmt.bindLong(11, value.getId());
                // Second id fills the WHERE clause.
                stmt.bindLong(12, value.getId());
            }
        };
    }

    public static List<Class<?>> getDependencies() {
        // Room needs no type converters here, because every field is a String or a long stored
        // directly.
        return Collections.emptyList();
    }

    @Override
    public Object queryByConferenceId(String id,
                                      Continuation<? super List<ConferenceHisData>> continuation) {
        // A null id is bound as NULL, and since NULL equals nothing, the call then returns an
        // empty list.
        final String sql = "SELECT * FROM ConferenceHisData WHERE conferenceId == ?";
        // acquire takes a pooled query object sized for one argument; it has to be released after
        // use, which the finally block below does.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);
        if (id == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, id);
        }
        // The signal lets cancelling the calling coroutine abort a query that is still running.
        final CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        // The false flag runs this read outside a transaction.
        return CoroutinesRoom.execute(database, false, cancellationSignal, new Callable<List<ConferenceHisData>>() {
            @Override
            public List<ConferenceHisData> call() throws Exception {
                // The cursor is closed and the query released in finally, even when a column
                // lookup or the row mapping throws.
                final Cursor cursor = DBUtil.query(database, statement, false, null);
                try {
                    // Column positions are looked up by name once, before the loop;
                    // getColumnIndexOrThrow fails at once if the result has no column of that
                    // name.
                    final int _cursorIndexOfConferenceId = CursorUtil.getColumnIndexOrThrow(cursor, "conferenceId");
                    final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(cursor, "accountId");
                    final int _cursorIndexOfConferenceStartTime = CursorUtil.getColumnIndexOrThrow(cursor, "conferenceStartTime");
                    final int _cursorIndexOfConferenceDurationTime = CursorUtil.getColumnIndexOrThrow(cursor, "conferenceDurationTime");
                    final int _cursorIndexOfConferenceBreakOffTime = CursorUtil.getColumnIndexOrThrow(cursor, "conferenceBreakOffTime");
                    final int _cursorIndexOfConferenceRecoverTime = CursorUtil.getColumnIndexOrThrow(cursor, "conferenceRecoverTime");
                    final int _cursorIndexOfFlagList = CursorUtil.getColumnIndexOrThrow(cursor, "flagList");
                    final int _cursorIndexOfTimeLineList = CursorUtil.getColumnIndexOrThrow(cursor, "timeLineList");
                    final int _cursorIndexOfAppointmentData = CursorUtil.getColumnIndexOrThrow(cursor, "AppointmentData");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    // Sized to the row count in advance; a query that matches no rows returns an
                    // empty list, never null.
                    final List<ConferenceHisData> _result = new ArrayList<ConferenceHisData>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        final ConferenceHisData _item;
                        final String _tmpConferenceId;
                        // String columns are checked for NULL before they are read, so a NULL cell
                        // becomes a null field instead of a read of a missing value.
                        if (cursor.isNull(_cursorIndexOfConferenceId)) {
                            _tmpConferenceId = null;
                        } else {
                            _tmpConferenceId = cursor.getString(_cursorIndexOfConferenceId);
                        }
                        final String _tmpAccountId;
                        if (cursor.isNull(_cursorIndexOfAccountId)) {
                            _tmpAccountId = null;
                        } else {
                            _tmpAccountId = cursor.getString(_cursorIndexOfAccountId);
                        }
                        final long _tmpConferenceStartTime;
                        // Long columns are read without a NULL check because the schema declares
                        // them NOT NULL.
                        _tmpConferenceStartTime = cursor.getLong(_cursorIndexOfConferenceStartTime);
                        final long _tmpConferenceDurationTime;
                        _tmpConferenceDurationTime = cursor.getLong(_cursorIndexOfConferenceDurationTime);
                        final long _tmpConferenceBreakOffTime;
                        _tmpConferenceBreakOffTime = cursor.getLong(_cursorIndexOfConferenceBreakOffTime);
                        final long _tmpConferenceRecoverTime;
                        _tmpConferenceRecoverTime = cursor.getLong(_cursorIndexOfConferenceRecoverTime);
                        final String _tmpFlagList;
                        if (cursor.isNull(_cursorIndexOfFlagList)) {
                            _tmpFlagList = null;
                        } else {
                            _tmpFlagList = cursor.getString(_cursorIndexOfFlagList);
                        }
                        final String _tmpTimeLineList;
                        if (cursor.isNull(_cursorIndexOfTimeLineList)) {
                            _tmpTimeLineList = null;
                        } else {
                            _tmpTimeLineList = cursor.getString(_cursorIndexOfTimeLineList);
                        }
                        final String _tmpAppointmentData;
                        if (cursor.isNull(_cursorIndexOfAppointmentData)) {
                            _tmpAppointmentData = null;
                        } else {
                            _tmpAppointmentData = cursor.getString(_cursorIndexOfAppointmentData);
                        }
                        final String _tmpTitle;
                        if (cursor.isNull(_cursorIndexOfTitle)) {
                            _tmpTitle = null;
                        } else {
                            _tmpTitle = cursor.getString(_cursorIndexOfTitle);
                        }
                        // The constructor takes the ten data fields in column order but not id, so
                        // id is read and set in the next lines.
                        _item = new ConferenceHisData(_tmpConferenceId,_tmpAccountId,_tmpConferenceStartTime,_tmpConferenceDurationTime,_tmpConferenceBreakOffTime,_tmpConferenceRecoverTime,_tmpFlagList,_tmpTimeLineList,_tmpAppointmentData,_tmpTitle);
                        final long _tmpId;
                        _tmpId = cursor.getLong(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    cursor.close();
                    // Release returns the query object to the pool, so it must not be used after
                    // this point.
                    statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object insert(final ConferenceHisData[] value, Continuation<? super Unit> continuation) {
        // The true flag runs the work on Room's transaction path, and the explicit transaction
        // below covers every element of the array.
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // All elements are inserted in one transaction: if any insert throws, none of them
                // is kept.
                database.beginTransaction();
                try {
                    // Each array element is bound and run in turn on the same compiled statement;
                    // an empty array inserts nothing.
                    insertionAdapter.insert(value);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object queryByStartTime(long startTime,
                                   Continuation<? super List<ConferenceHisData>> continuation) {
        // Matches only the exact start time. For example, 1000 finds rows whose
        // conferenceStartTime is 1000 but not those at 1001.
        final String sql = "SELECT * FROM ConferenceHisData WHERE conferenceStartTime == ?";
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);
        int _argIndex = 1;
        // A long cannot be null, so unlike queryByConferenceId there is no NULL branch.
        statement.bindLong(_argIndex, startTime);
        final CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, cancellationSignal, new Callable<List<ConferenceHisData>>() {
            @Override
            public List<ConferenceHisData> call() throws Exception {
                final Cursor cursor = DBUtil.query(database, statement, false, null);
                try {
                    final int _cursorIndexOfConferenceId = CursorUtil.getColumnIndexOrThrow(cursor, "conferenceId");
                    final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(cursor, "accountId");
                    final int _cursorIndexOfConferenceStartTime = CursorUtil.getColumnIndexOrThrow(cursor, "conferenceStartTime");
                    final int _cursorIndexOfConferenceDurationTime = CursorUtil.getColumnIndexOrThrow(cursor, "conferenceDurationTime");
                    final int _cursorIndexOfConferenceBreakOffTime = CursorUtil.getColumnIndexOrThrow(cursor, "conferenceBreakOffTime");
                    final int _cursorIndexOfConferenceRecoverTime = CursorUtil.getColumnIndexOrThrow(cursor, "conferenceRecoverTime");
                    final int _cursorIndexOfFlagList = CursorUtil.getColumnIndexOrThrow(cursor, "flagList");
                    final int _cursorIndexOfTimeLineList = CursorUtil.getColumnIndexOrThrow(cursor, "timeLineList");
                    final int _cursorIndexOfAppointmentData = CursorUtil.getColumnIndexOrThrow(cursor, "AppointmentData");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    final List<ConferenceHisData> _result = new ArrayList<ConferenceHisData>(cursor.getCount());
                    // Row mapping is the same as in queryByConferenceId, so a change to the
                    // table's columns has to be made in both loops.
                    while (cursor.moveToNext()) {
                        final ConferenceHisData _item;
                        final String _tmpConferenceId;
                        if (cursor.isNull(_cursorIndexOfConferenceId)) {
                            _tmpConferenceId = null;
                        } else {
                            _tmpConferenceId = cursor.getString(_cursorIndexOfConferenceId);
                        }
                        final String _tmpAccountId;
                        if (cursor.isNull(_cursorIndexOfAccountId)) {
                            _tmpAccountId = null;
                        } else {
                            _tmpAccountId = cursor.getString(_cursorIndexOfAccountId);
                        }
                        final long _tmpConferenceStartTime;
                        _tmpConferenceStartTime = cursor.getLong(_cursorIndexOfConferenceStartTime);
                        final long _tmpConferenceDurationTime;
                        _tmpConferenceDurationTime = cursor.getLong(_cursorIndexOfConferenceDurationTime);
                        final long _tmpConferenceBreakOffTime;
                        _tmpConferenceBreakOffTime = cursor.getLong(_cursorIndexOfConferenceBreakOffTime);
                        final long _tmpConferenceRecoverTime;
                        _tmpConferenceRecoverTime = cursor.getLong(_cursorIndexOfConferenceRecoverTime);
                        final String _tmpFlagList;
                        if (cursor.isNull(_cursorIndexOfFlagList)) {
                            _tmpFlagList = null;
                        } else {
                            _tmpFlagList = cursor.getString(_cursorIndexOfFlagList);
                        }
                        final String _tmpTimeLineList;
                        if (cursor.isNull(_cursorIndexOfTimeLineList)) {
                            _tmpTimeLineList = null;
                        } else {
                            _tmpTimeLineList = cursor.getString(_cursorIndexOfTimeLineList);
                        }
                        final String _tmpAppointmentData;
                        if (cursor.isNull(_cursorIndexOfAppointmentData)) {
                            _tmpAppointmentData = null;
                        } else {
                            _tmpAppointmentData = cursor.getString(_cursorIndexOfAppointmentData);
                        }
                        final String _tmpTitle;
                        if (cursor.isNull(_cursorIndexOfTitle)) {
                            _tmpTitle = null;
                        } else {
                            _tmpTitle = cursor.getString(_cursorIndexOfTitle);
                        }
                        _item = new ConferenceHisData(_tmpConferenceId,_tmpAccountId,_tmpConferenceStartTime,_tmpConferenceDurationTime,_tmpConferenceBreakOffTime,_tmpConferenceRecoverTime,_tmpFlagList,_tmpTimeLineList,_tmpAppointmentData,_tmpTitle);
                        final long _tmpId;
                        _tmpId = cursor.getLong(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    cursor.close();
                    // Releasing the pooled query ends its use by this call.
                    statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object update(final ConferenceHisData[] value, Continuation<? super Unit> continuation) {
        // The true flag runs the work on Room's transaction path.
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // One transaction covers the whole array, so a failure partway through rolls back
                // the updates already made.
                database.beginTransaction();
                try {
                    // handleMultiple runs the UPDATE once for each element; an element whose id
                    // has no row changes nothing without raising an error, and the count of
                    // affected rows is not returned.
                    updateAdapter.handleMultiple(value);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteByConferenceIds(final String[] ids, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The IN list is built at run time because its length follows the input; ids must
                // not be null, since its length is read to size the list.
                final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
                _stringBuilder.append("DELETE FROM ConferenceHisData WHERE conferenceId IN (");
                // One placeholder per id: for example, three ids give DELETE FROM
                // ConferenceHisData WHERE conferenceId IN (?,?,?). An empty array gives IN (),
                // which SQLite accepts and which matches no rows.
                StringUtil.appendPlaceholders(_stringBuilder, ids.length);
                _stringBuilder.append(")");
                final String _sql = _stringBuilder.toString();
                // Compiled on every call because the number of placeholders changes with the
                // input.
                final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
                int _argIndex = 1;
                for (String _item : ids) {
                    // A null element is bound as NULL, which never matches inside IN, so it
                    // deletes nothing.
                    if (_item == null) {
                        _stmt.bindNull(_argIndex);
                    } else {
                        _stmt.bindString(_argIndex, _item);
                    }
                    _argIndex++;
                }
                // Only the execution runs inside the transaction; building the SQL, compiling and
                // binding all happen before it.
                database.beginTransaction();
                try {
                    // The number of deleted rows is discarded, and the caller receives Unit.
                    _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }
}

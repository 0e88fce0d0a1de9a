/*
 * Builds and opens the SQLite database behind ConferenceDatabase using the Room runtime.
 * createOpenHelper attaches a RoomOpenHelper delegate that creates, drops, validates and opens the
 * three tables RecordData, AppointmentRoomData and ConferenceHisData, and
 * createInvalidationTracker registers those same three names for change notification. When the
 * database opens, the delegate stores it and starts the invalidation tracker, then passes
 * creation, open and destructive-migration events on to any registered callbacks. conferenceHisDao
 * builds one ConferenceHisDaoImpl on first use and returns it afterwards. The DDL in
 * createAllTables, the expected layout in onValidateSchema and the identity hash written to
 * room_master_table must stay in step with each other.
 */
package com.valvotra.conference.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ConferenceDatabase_Impl extends ConferenceDatabase {
    /**
     * Shared DAO created on first use; volatile so that a thread reading it without the lock sees
     * a fully built instance, not a half-constructed one.
     */
    private volatile ConferenceHisDao conferenceHisDao;

    @Override
    public ConferenceHisDao conferenceHisDao() {
        // Fast path that needs no lock once the DAO exists, which is every call after the first.
        if (conferenceHisDao != null) {
            return conferenceHisDao;
        }
        synchronized (this) {
            // Checked again under the lock because two threads can both see null at the first
            // check; without this check each of them would build its own DAO.
            if (conferenceHisDao == null) {
                conferenceHisDao = new ConferenceHisDaoImpl(this);
            }
            return conferenceHisDao;
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        HashMap<String, String> shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> viewTablesMap = new HashMap<>(0);
        // No shadow or view tables are mapped, so observers can watch only these three table
        // names; a new entity table has to be added here, or its changes never reach observers.
        return new InvalidationTracker(this, shadowTablesMap, viewTablesMap, "RecordData", "AppointmentRoomData", "ConferenceHisData");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Schema version 1 goes to the delegate, and RoomOpenHelper compares it with the version
        // on disk to decide between creating and migrating. The two hash strings after the
        // delegate are the identity hash and the legacy hash, which Room compares with the row in
        // room_master_table; the first must equal the literal written in createAllTables.
        RoomOpenHelper callback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase database) {
                // Every column except screenshot and content is NOT NULL, and AUTOINCREMENT
                // assigns id.
                database.execSQL("CREATE TABLE IF NOT EXISTS `RecordData` (`conferenceid` INTEGER NOT NULL, `flag` INTEGER NOT NULL, `x` TEXT NOT NULL, `y` TEXT NOT NULL, `time` INTEGER NOT NULL, `screenshot` TEXT, `content` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                // Index on conferenceid; onValidateSchema expects exactly this index name and
                // column, so renaming either one makes validation fail on the next open.
                database.execSQL("CREATE INDEX IF NOT EXISTS `index_RecordData_conferenceid` ON `RecordData` (`conferenceid`)");
                database.execSQL("CREATE TABLE IF NOT EXISTS `AppointmentRoomData` (`time` INTEGER NOT NULL, `invitedStatus` INTEGER NOT NULL, `title` TEXT NOT NULL, `startYear` INTEGER NOT NULL, `startMonth` INTEGER NOT NULL, `startDay` INTEGER NOT NULL, `startHour` INTEGER NOT NULL, `startMinute` INTEGER NOT NULL, `endYear` INTEGER NOT NULL, `endMonth` INTEGER NOT NULL, `endDay` INTEGER NOT NULL, `endHour` INTEGER NOT NULL, `endMinute` INTEGER NOT NULL, `duration` REAL NOT NULL, `peopleIds` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                database.execSQL("CREATE TABLE IF NOT EXISTS `ConferenceHisData` (`conferenceId` TEXT NOT NULL, `accountId` TEXT NOT NULL, `conferenceStartTime` INTEGER NOT NULL, `conferenceDurationTime` INTEGER NOT NULL, `conferenceBreakOffTime` INTEGER NOT NULL, `conferenceRecoverTime` INTEGER NOT NULL, `flagList` TEXT NOT NULL, `timeLineList` TEXT NOT NULL, `AppointmentData` TEXT NOT NULL, `title` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                // room_master_table holds the schema identity hash, which Room checks each time
                // the database is opened.
                database.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on a fixed id keeps this table at a single row, so running
                // create again overwrites the hash instead of adding a second one.
                database.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'cd0eae5c007f047efa5260bfd4fce391')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase database) {
                // Room calls this when a destructive migration is allowed; all data in the three
                // tables is lost and createAllTables builds them again.
                database.execSQL("DROP TABLE IF EXISTS `RecordData`");
                database.execSQL("DROP TABLE IF EXISTS `AppointmentRoomData`");
                database.execSQL("DROP TABLE IF EXISTS `ConferenceHisData`");
                // mCallbacks is null when no callback was registered; each callback is told of the
                // destructive migration only after the tables are gone.
                if (mCallbacks != null) {
                    int size = mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        mCallbacks.get(i).onDestructiveMigration(database);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase database) {
                // Runs after createAllTables on a fresh database, so callbacks already find the
                // tables in place and can write seed rows.
                if (mCallbacks != null) {
                    int size = mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        mCallbacks.get(i).onCreate(database);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase database) {
                // The database is stored and the invalidation tracker started before callbacks
                // run, so callback code that queries or observes tables finds both ready.
                mDatabase = database;
                internalInitInvalidationTracker(database);
                if (mCallbacks != null) {
                    int size = mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        mCallbacks.get(i).onOpen(database);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase database) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase database) {
                // Drops Room's full-text search sync triggers before any migration step runs.
                DBUtil.dropFtsSyncTriggers(database);
            }

            // Compares each table on disk with the schema this build expects.
            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase database) {
                // Column arguments are name, SQL type, not-null flag, primary-key position (0 for
                // none, 1 for id), default value and origin. The map capacity of 8 matches the
                // eight columns, and screenshot and content are the only nullable ones, as in the
                // DDL.
                HashMap<String, TableInfo.Column> recordColumns = new HashMap<>(8);
                recordColumns.put("conferenceid", new TableInfo.Column("conferenceid", "INTEGER", true, 0, null, 1));
                recordColumns.put("flag", new TableInfo.Column("flag", "INTEGER", true, 0, null, 1));
                recordColumns.put("x", new TableInfo.Column("x", "TEXT", true, 0, null, 1));
                recordColumns.put("y", new TableInfo.Column("y", "TEXT", true, 0, null, 1));
                recordColumns.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
                recordColumns.put("screenshot", new TableInfo.Column("screenshot", "TEXT", false, 0, null, 1));
                recordColumns.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, 1));
                recordColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                HashSet<TableInfo.ForeignKey> recordForeignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> recordIndices = new HashSet<>(1);
                // Non-unique index on conferenceid, matching the CREATE INDEX in createAllTables.
                recordIndices.add(new TableInfo.Index("index_RecordData_conferenceid", false, Arrays.asList("conferenceid")));
                TableInfo expectedRecord = new TableInfo("RecordData", recordColumns, recordForeignKeys, recordIndices);
                // TableInfo.read builds the on-disk layout from SQLite's table metadata, and
                // equals compares columns, foreign keys and indices between the two layouts.
                TableInfo foundRecord = TableInfo.read(database, "RecordData");
                // The first table that differs ends the check: its message shows the expected and
                // found layouts, and the tables after it are not compared.
                if (!expectedRecord.equals(foundRecord)) {
                    return new RoomOpenHelper.ValidationResult(false, "RecordData(com.valvotra.conferencephone.room.RecordData).\n"
                            + " Expected:\n" + expectedRecord + "\n"
                            + " Found:\n" + foundRecord);
                }
                // Sixteen columns, all NOT NULL; duration is the only REAL column and id the only
                // primary-key column.
                HashMap<String, TableInfo.Column> appointmentColumns = new HashMap<>(16);
                appointmentColumns.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
                appointmentColumns.put("invitedStatus", new TableInfo.Column("invitedStatus", "INTEGER", true, 0, null, 1));
                appointmentColumns.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
                appointmentColumns.put("startYear", new TableInfo.Column("startYear", "INTEGER", true, 0, null, 1));
                appointmentColumns.put("startMonth", new TableInfo.Column("startMonth", "INTEGER", true, 0, null, 1));
                appointmentColumns.put("startDay", new TableInfo.Column("startDay", "INTEGER", true, 0, null, 1));
                appointmentColumns.put("startHour", new TableInfo.Column("startHour", "INTEGER", true, 0, null, 1));
                appointmentColumns.put("startMinute", new TableInfo.Column("startMinute", "INTEGER", true, 0, null, 1));
                appointmentColumns.put("endYear", new TableInfo.Column("endYear", "INTEGER", true, 0, null, 1));
                appointmentColumns.put("endMonth", new TableInfo.Column("endMonth", "INTEGER", true, 0, null, 1));
                appointmentColumns.put("endDay", new TableInfo.Column("endDay", "INTEGER", true, 0, null, 1));
                appointmentColumns.put("endHour", new TableInfo.Column("endHour", "INTEGER", true, 0, null, 1));
                appointmentColumns.put("endMinute", new TableInfo.Column("endMinute", "INTEGER", true, 0, null, 1));
                appointmentColumns.put("duration", new TableInfo.Column("duration", "REAL", true, 0, null, 1));
                appointmentColumns.put("peopleIds", new TableInfo.Column("peopleIds", "TEXT", true, 0, null, 1));
                appointmentColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                HashSet<TableInfo.ForeignKey> appointmentForeignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> appointmentIndices = new HashSet<>(0);
                TableInfo expectedAppointment = new TableInfo("AppointmentRoomData", appointmentColumns, appointmentForeignKeys, appointmentIndices);
                TableInfo foundAppointment = TableInfo.read(database, "AppointmentRoomData");
                if (!expectedAppointment.equals(foundAppointment)) {
                    return new RoomOpenHelper.ValidationResult(false, "AppointmentRoomData(com.valvotra.conferencephone.room.AppointmentRoomData).\n"
                            + " Expected:\n" + expectedAppointment + "\n"
                            + " Found:\n" + foundAppointment);
                }
                // Eleven columns, all NOT NULL, with id as the only primary-key column.
                HashMap<String, TableInfo.Column> conferenceColumns = new HashMap<>(11);
                conferenceColumns.put("conferenceId", new TableInfo.Column("conferenceId", "TEXT", true, 0, null, 1));
                conferenceColumns.put("accountId", new TableInfo.Column("accountId", "TEXT", true, 0, null, 1));
                conferenceColumns.put("conferenceStartTime", new TableInfo.Column("conferenceStartTime", "INTEGER", true, 0, null, 1));
                conferenceColumns.put("conferenceDurationTime", new TableInfo.Column("conferenceDurationTime", "INTEGER", true, 0, null, 1));
                conferenceColumns.put("conferenceBreakOffTime", new TableInfo.Column("conferenceBreakOffTime", "INTEGER", true, 0, null, 1));
                conferenceColumns.put("conferenceRecoverTime", new TableInfo.Column("conferenceRecoverTime", "INTEGER", true, 0, null, 1));
                conferenceColumns.put("flagList", new TableInfo.Column("flagList", "TEXT", true, 0, null, 1));
                conferenceColumns.put("timeLineList", new TableInfo.Column("timeLineList", "TEXT", true, 0, null, 1));
                conferenceColumns.put("AppointmentData", new TableInfo.Column("AppointmentData", "TEXT", true, 0, null, 1));
                conferenceColumns.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
                conferenceColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                HashSet<TableInfo.ForeignKey> conferenceForeignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> conferenceIndices = new HashSet<>(0);
                TableInfo expectedConference = new TableInfo("ConferenceHisData", conferenceColumns, conferenceForeignKeys, conferenceIndices);
                TableInfo foundConference = TableInfo.read(database, "ConferenceHisData");
                if (!expectedConference.equals(foundConference)) {
                    return new RoomOpenHelper.ValidationResult(false, "ConferenceHisData(com.valvotra.conferencephone.room.ConferenceHisData).\n"
                            + " Expected:\n" + expectedConference + "\n"
                            + " Found:\n" + foundConference);
                }
                // All three tables match, so the result carries no message and opening continues.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "cd0eae5c007f047efa5260bfd4fce391", "e14d81ee4c166f2017caaee2275ca4ae");
        // The configuration carries the database name from config and routes the open helper's
        // create, upgrade and open events to the callback built above.
        SupportSQLiteOpenHelper.Configuration configuration = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(callback)
                .build();
        // The factory from the configuration picks the SQLite implementation that is used; the
        // database file is opened only when a readable or writable database is first requested.
        return config.sqliteOpenHelperFactory.create(configuration);
    }

    /**
     * Empties the three entity tables in one transaction.
     */
    @Override
    public void clearAllTables() {
        // Throws when called on the main thread unless main-thread queries were allowed in the
        // configuration, because the deletes block.
        assertNotMainThread();
        SupportSQLiteDatabase database = getOpenHelper().getWritableDatabase();
        // If any DELETE throws, setTransactionSuccessful is skipped and endTransaction rolls back,
        // so either all tables are emptied or all are left as they were.
        beginTransaction();
        try {
            // A DELETE without WHERE keeps the tables and their AUTOINCREMENT counters in
            // sqlite_sequence, so ids assigned later continue after the old ones and do not
            // restart at 1.
            database.execSQL("DELETE FROM `RecordData`");
            database.execSQL("DELETE FROM `AppointmentRoomData`");
            database.execSQL("DELETE FROM `ConferenceHisData`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps each DAO class to the type converters it needs; all three lists shown are empty, so
        // no converter instances have to be supplied when the database is built.
        HashMap<Class<?>, List<Class<?>>> map = new HashMap<>();
        map.put(RecordDao.class, NoTypeConverters.getDependencies());
        map.put(AppointmentRoomDao.class, NoAutoMigrationSpecs.getDependencies());
        map.put(ConferenceHisDao.class, ConferenceHisDaoImpl.getDependencies());
        return map;
    }
}

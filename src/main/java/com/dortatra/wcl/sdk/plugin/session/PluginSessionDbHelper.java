/*
 * Defines the single plugin_sessions table and lets SQLiteOpenHelper create it on first open. The
 * column name constants are shared with PluginSessionStorage for its inserts, updates and queries.
 * All seven columns are text, so the notified and closed flags live as the strings "true" and
 * "false". The table has no key or unique constraint, so one row per session id is kept only by
 * the storage code checking before it inserts.
 */
package com.dortatra.wcl.sdk.plugin.session;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.ReportManagerAPI.LogLevel;

public class PluginSessionDbHelper extends SQLiteOpenHelper{
    public static final String TABLE_PLUGIN_SESSIONS = "plugin_sessions";

    public static final String COLUMN_SESSION_ID = "sessionId";
    public static final String COLUMN_USER_ID = "userId";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_SUBTITLE = "subtitle";
    public static final String COLUMN_MIMETYPE = "mimetype";
    public static final String COLUMN_NOTIFIED = "notified";
    public static final String COLUMN_CLOSED = "closed";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases, which discards
     * every stored session.
     */
    private static final int DATABASE_VERSION = 1;

    // Database creation sql statement
    private static final String DATABASE_CREATE_SESSIONS = "create table "
            + TABLE_PLUGIN_SESSIONS + "("
            + COLUMN_SESSION_ID  + " text, "
            + COLUMN_USER_ID  + " text, "
            + COLUMN_TITLE  +" text, "
            + COLUMN_SUBTITLE  + " text, "
            + COLUMN_MIMETYPE  + " text, "
            + COLUMN_NOTIFIED  + " text, "
            + COLUMN_CLOSED  + " text );";



    /**
     * The caller picks the file name; PluginSessionStorage passes "plugin_sessions.db".
     */
    public PluginSessionDbHelper(Context context, String databaseName) {
        super(context, databaseName, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE_SESSIONS);

    }
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        ReportManagerAPI.log(LogLevel.LL_INFO, "PLUGINS_SESSIONS_DB", "Upgrade from " + oldVersion + " to " + newVersion);
        // Upgrading drops the table and rebuilds it empty rather than migrating rows, so any
        // version change loses all sessions.
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_PLUGIN_SESSIONS);
        onCreate(database);
    }
}

/*
 * Stores received push notifications in one table and free-form strings in a second test data
 * table, both in PushBots.db. insertNotificationData turns a message Bundle into a row stamped
 * with the current time, readNotificationData returns every row as PushBotsModel objects through
 * addDataForRead, and deleteNotifications empties the table. The test data table gets save,
 * update, get and delete by _ID. Table and column names come from DatabaseContract, and the schema
 * callbacks only create missing tables.
 */
package com.sytevik.iitprep.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.util.Log;

import com.sytevik.iitprep.models.PushBotsModel;
import com.sytevik.iitprep.util.Constants;

import java.util.ArrayList;
import java.util.Calendar;

public class Database extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "PushBots.db";
    /**
     * Used by the one-argument constructor; opening a file at another version triggers onUpgrade
     * or onDowngrade, both of which just create missing tables.
     */
    private static final int DATABASE_VERSION = 3;
    /**
     * Holds the cursor from the most recent getCursorSize call.
     */
    Cursor cursor;
    /**
     * Shared result list: readNotificationData clears and refills this one instance and returns
     * it, so a list obtained earlier changes on the next read.
     */
    private ArrayList<PushBotsModel> pushBotsModels;

    /**
     * Lets the caller pick file name, factory and version; it does not create pushBotsModels.
     */
    public Database(Context context, String name,
                    SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    private static final String TEXT_TYPE = " TEXT";
    private static final String COMMA_SEP = ",";
    /**
     * Notification table: _ID is INTEGER PRIMARY KEY, so SQLite assigns it on insert; every other
     * column, including the millisecond send time, is TEXT.
     */
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE IF NOT EXISTS " + DatabaseContract.DataEntry.TABLE_NAME + " (" +
                    DatabaseContract.DataEntry._ID + " INTEGER PRIMARY KEY," +
                    DatabaseContract.DataEntry.COLUMN_NOTIFICATION_TYPE + TEXT_TYPE + COMMA_SEP +
                    DatabaseContract.DataEntry.COLUMN_TOPIC + TEXT_TYPE + COMMA_SEP +
                    DatabaseContract.DataEntry.COLUMN_TITLE + TEXT_TYPE + COMMA_SEP +
                    DatabaseContract.DataEntry.COLUMN_BODY + TEXT_TYPE + COMMA_SEP +
                    DatabaseContract.DataEntry.COLUMN_TYPE + TEXT_TYPE + COMMA_SEP +
                    DatabaseContract.DataEntry.COLUMN_IMAGE + TEXT_TYPE + COMMA_SEP +
                    DatabaseContract.DataEntry.COLUMN_LINK + TEXT_TYPE + COMMA_SEP +
                    DatabaseContract.DataEntry.COLUMN_DATE + TEXT_TYPE + COMMA_SEP +
                    DatabaseContract.DataEntry.COLUMN_NOTIFICATION_ID + TEXT_TYPE +
                    " )";

    /**
     * Test data table: a single TEXT column keyed by _ID.
     */
    private static final String SQL_CREATE_TESTDATA =
            "CREATE TABLE IF NOT EXISTS " + DatabaseContract.TestData.TABLE_NAME + " (" +
                    DatabaseContract.TestData._ID + " INTEGER PRIMARY KEY," +
                    DatabaseContract.TestData.COLUMN_DATA + TEXT_TYPE +
                    " )";

    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + DatabaseContract.DataEntry.TABLE_NAME;

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Logs the create statement at error level, then creates both tables; a failure is only
        // printed, so the helper still opens with whatever tables exist.
        try {
            Log.e("database", SQL_CREATE_ENTRIES);
            db.execSQL(SQL_CREATE_ENTRIES);
            db.execSQL(SQL_CREATE_TESTDATA);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * SQLiteOpenHelper's default onDowngrade throws, so without this override a file at a higher
     * version could not be opened; here a downgrade is handled like an upgrade and keeps all rows.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            onUpgrade(db, oldVersion, newVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-runs the IF NOT EXISTS creates, so existing tables and rows stay untouched and only
     * missing tables appear.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            db.execSQL(SQL_CREATE_ENTRIES);
            db.execSQL(SQL_CREATE_TESTDATA);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every notification row, since no where clause is passed.
     */
    public void deleteNotifications() {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String[] selectionArgs = {"MyTitle"};
            db.delete(DatabaseContract.DataEntry.TABLE_NAME, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens PushBots.db at DATABASE_VERSION; this is the only constructor that creates the shared
     * notification list.
     */
    public Database(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        pushBotsModels = new ArrayList<>();
    }

    /**
     * Re-issues only the notification table's CREATE IF NOT EXISTS, so it can be called at any
     * time without touching existing rows.
     */
    public void createNotificationTable() {
        try {
            this.getWritableDatabase().execSQL(SQL_CREATE_ENTRIES);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the cursor's current row into a new PushBotsModel and appends it to pushBotsModels.
     * getColumnIndexOrThrow makes a missing column throw into the catch; if that happens before
     * the add, the row is skipped.
     */
    private void addDataForRead(Cursor cursor) {

        try {
            PushBotsModel pushBotsModelD = new PushBotsModel();

            pushBotsModelD.setNotification_type(cursor.getString(cursor.getColumnIndexOrThrow(
                    DatabaseContract.DataEntry.COLUMN_NOTIFICATION_TYPE)));

            pushBotsModelD.setTopic(cursor.getString(cursor.getColumnIndexOrThrow(
                    DatabaseContract.DataEntry.COLUMN_TOPIC)));

            pushBotsModelD.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(
                    DatabaseContract.DataEntry.COLUMN_TITLE)));

            pushBotsModelD.setBody(cursor.getString(cursor.getColumnIndexOrThrow(
                    DatabaseContract.DataEntry.COLUMN_BODY)));

            pushBotsModelD.setType(cursor.getString(cursor.getColumnIndexOrThrow(
                    DatabaseContract.DataEntry.COLUMN_TYPE)));

            pushBotsModelD.setImage(cursor.getString(cursor.getColumnIndexOrThrow(
                    DatabaseContract.DataEntry.COLUMN_IMAGE)));

            pushBotsModelD.setLink(cursor.getString(cursor.getColumnIndexOrThrow(
                    DatabaseContract.DataEntry.COLUMN_LINK)));

            pushBotsModelD.setNotificationID(cursor.getString(cursor.getColumnIndexOrThrow(
                    DatabaseContract.DataEntry.COLUMN_NOTIFICATION_ID)));

            pushBotsModels.add(pushBotsModelD);

            // The date is set after the model is added; the list holds the same reference, so the
            // stored object still receives it.
            pushBotsModelD.setDate(cursor.getString(cursor.getColumnIndexOrThrow(
                    DatabaseContract.DataEntry.COLUMN_DATE)));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Missing Bundle keys fall back to "" for the text fields and to 1 for the notification id,
     * which is stored as text, e.g. an int 7 becomes "7". sent_time is the insert time in epoch
     * milliseconds, not a value taken from the message.
     */
    public void insertNotificationData(Bundle bundle) {

        Log.d("BMFirebase bundle>>", "" + bundle);

        try {
            SQLiteDatabase db = this.getWritableDatabase();

            // Create a new map of values, where column names are the keys
            ContentValues values = new ContentValues();
            values.put(DatabaseContract.DataEntry.COLUMN_NOTIFICATION_ID, "" + bundle.getInt(Constants.NOTIFICATION_ID, 1));
            values.put(DatabaseContract.DataEntry.COLUMN_NOTIFICATION_TYPE, bundle.getString(Constants.NOTIFICATION_TYPE, ""));
            values.put(DatabaseContract.DataEntry.COLUMN_TOPIC, bundle.getString(Constants.TOPIC, ""));
            values.put(DatabaseContract.DataEntry.COLUMN_TITLE, bundle.getString(Constants.TITLE, ""));
            values.put(DatabaseContract.DataEntry.COLUMN_BODY, bundle.getString(Constants.BODY, ""));
            values.put(DatabaseContract.DataEntry.COLUMN_TYPE, bundle.getString(Constants.TYPE, ""));
            values.put(DatabaseContract.DataEntry.COLUMN_IMAGE, bundle.getString(Constants.IMAGE, ""));
            values.put(DatabaseContract.DataEntry.COLUMN_LINK, bundle.getString(Constants.LINK, ""));
            values.put(DatabaseContract.DataEntry.COLUMN_DATE, "" + Calendar.getInstance().getTimeInMillis());

            db.insert(DatabaseContract.DataEntry.TABLE_NAME, null, values);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the new row's _ID, or -1 when insert reports failure or an exception is caught.
     */
    public long saveTestData(String data) {
        long newRowId = -1;
        try {
            SQLiteDatabase db = this.getWritableDatabase();

            // Create a new map of values, where column names are the keys
            ContentValues values = new ContentValues();
            values.put(DatabaseContract.TestData.COLUMN_DATA, data);
            newRowId = db.insert(DatabaseContract.TestData.TABLE_NAME, null, values);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newRowId;
    }

    /**
     * Returns how many rows have this _ID (0 or 1, since _ID is the key), widened to long, or -1
     * on an exception.
     */
    public long updateTestData(String data, String id) {
        int row_affected = -1;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(DatabaseContract.TestData.COLUMN_DATA, data);
            row_affected = db.update(
                    DatabaseContract.TestData.TABLE_NAME,
                    values,
                    DatabaseContract.TestData._ID + " = ?",
                    new String[]{id});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return row_affected;
    }

    /**
     * The long id is turned into text for the placeholder; returns the rows removed, 0 when
     * nothing matches, or -1 on an exception.
     */
    public int deleteTestData(long id) {
        int rowsAffected = -1;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // Define 'where' part of query.
            String selection = DatabaseContract.TestData._ID + " = ?";
            // Specify arguments in placeholder order.
            String[] selectionArgs = {"" + id};
            // Issue SQL statement.
            rowsAffected = db.delete(DatabaseContract.TestData.TABLE_NAME, selection, selectionArgs);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowsAffected;
    }

    /**
     * Returns the data column of the row with this _ID, or "" when no row matches or the query
     * fails.
     */
    public String getTestData(String id) {
        String data = "";
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String[] projection = {
                    DatabaseContract.TestData.COLUMN_DATA

            };

            // Filter results WHERE _id = id
            String selection = DatabaseContract.TestData._ID + " = ?";
            String[] selectionArgs = {id};

            Cursor cursor = db.query(
                    DatabaseContract.TestData.TABLE_NAME,   // The table to query
                    projection,             // The array of columns to return (pass null to get all)
                    selection,              // The columns for the WHERE clause
                    selectionArgs,          // The values for the WHERE clause
                    null,           // don't group the rows
                    null,            // don't filter by row groups
                    null               // The sort order
            );

            // Only the first row is read; the projection holds one column, hence index 0.
            if (cursor.moveToFirst()) {
                data = cursor.getString(0);
            }
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;

    }


    /**
     * Returns the shared list rebuilt from every notification row, sorted by _ID descending so the
     * most recently inserted come first; returns null if anything throws before the return.
     */
    public ArrayList<PushBotsModel> readNotificationData() {

        try {
            pushBotsModels.clear();
            SQLiteDatabase db = this.getReadableDatabase();
            String[] projection = {
                    DatabaseContract.DataEntry._ID,
                    DatabaseContract.DataEntry.COLUMN_NOTIFICATION_TYPE,
                    DatabaseContract.DataEntry.COLUMN_TOPIC,
                    DatabaseContract.DataEntry.COLUMN_TITLE,
                    DatabaseContract.DataEntry.COLUMN_BODY,
                    DatabaseContract.DataEntry.COLUMN_TYPE,
                    DatabaseContract.DataEntry.COLUMN_IMAGE,
                    DatabaseContract.DataEntry.COLUMN_LINK,
                    DatabaseContract.DataEntry.COLUMN_DATE,
                    DatabaseContract.DataEntry.COLUMN_NOTIFICATION_ID
            };

            String[] selectionArgs = {"My Title"};

            // How you want the results sorted in the resulting Cursor
            String sortOrder =
                    DatabaseContract.DataEntry._ID + " DESC";

            Cursor cursor = db.query(
                    DatabaseContract.DataEntry.TABLE_NAME,   // The table to query
                    projection,             // The array of columns to return (pass null to get all)
                    null,              // The columns for the WHERE clause
                    null,          // The values for the WHERE clause
                    null,           // don't group the rows
                    null,            // don't filter by row groups
                    sortOrder               // The sort order
            );

            // looping through all rows and adding to list
            cursor.moveToFirst();
            String[] cursorSize = new String[getCursorSize()];
            // moveToFirst is false on an empty table, so the result is then an empty list rather
            // than null.
            if (cursor.moveToFirst()) {

                while (!cursor.isAfterLast()) {
                    addDataForRead(cursor);
                    cursor.moveToNext();
                }

            }
            cursor.close();
            db.close();
            return pushBotsModels;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Counts all notification rows by running an unfiltered query, keeping its cursor in the field
     * and returning getCount.
     */
    private int getCursorSize() {
        try {
            SQLiteDatabase db = this.getReadableDatabase();

            String sortOrder =
                    DatabaseContract.DataEntry._ID + " DESC";
            cursor = db.query(
                    DatabaseContract.DataEntry.TABLE_NAME,   // The table to query
                    null,             // The array of columns to return (pass null to get all)
                    null,              // The columns for the WHERE clause
                    null,          // The values for the WHERE clause
                    null,           // don't group the rows
                    null,            // don't filter by row groups
                    sortOrder               // The sort order
            );
            cursor.moveToFirst();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor.getCount();

    }


}

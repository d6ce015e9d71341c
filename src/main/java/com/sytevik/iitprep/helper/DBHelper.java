/*
 * Keeps a local SQLite record of downloaded videos and audiobooks, one row per item with its size,
 * a progress value and a y/n cancelled flag. Callers insert a row when a download starts, update
 * its progress or cancelled flag, read progress, size or flag back by item id, and delete it by
 * id. Every column except the auto-incremented id is TEXT, so ids, sizes and progress go in and
 * come back as strings. Each database method catches its own exceptions, so a failed write is
 * invisible to the caller and a failed read returns that method's default value.
 */
package com.sytevik.iitprep.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sytevik.iitprep.models.PushBotsModel;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;

public class DBHelper extends SQLiteOpenHelper {

    // Stores downloaded videos and audiobooks with their download state

    public static final String DATABASE_NAME = "IITPrepVideo.db";
    public static final String PATIENT_COLUMN_SET_CURRENT = "set_current";
    private HashMap map;

    public static final String CLINICS_COLUMN_CLINIC_LIST = "cliniclist";

    private ArrayList<PushBotsModel> pushBotsModels = new ArrayList<>();


    /**
     * Opens IITPrepVideo.db at schema version 2; a device holding a lower version gets onUpgrade
     * on first open.
     */
    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, 2);
    }

    private static final String TEXT_TYPE = " TEXT";
    private static final String COMMA_SEP = ",";

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Both statements use IF NOT EXISTS, so onUpgrade can call this again without failing on
        // tables that already exist.
        try{
            // create downloaded videos and audiobook tables
            sqLiteDatabase.execSQL(
            "CREATE TABLE IF NOT EXISTS " +
                    "downloaded_videos " +
                    "(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "video_id TEXT" + COMMA_SEP +
                    "name TEXT" + COMMA_SEP +
                    "total_size TEXT" + COMMA_SEP +
                    "cancelled TEXT" + COMMA_SEP +
                    "downloaded_size TEXT" +
                    " )"
            );
            // The audiobook table mirrors downloaded_videos but keeps one progress value in place
            // of total_size and downloaded_size.
            sqLiteDatabase.execSQL(
            "CREATE TABLE IF NOT EXISTS " +
                    "audiobook " +
                    "(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "audio_id TEXT" + COMMA_SEP +
                    "name TEXT" + COMMA_SEP +
                    "size TEXT" + COMMA_SEP +
                    "cancelled TEXT" + COMMA_SEP +
                    "progress TEXT" +
                    " )"
            );

        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Only a table named videos is dropped; downloaded_videos and audiobook are left alone,
        // and the IF NOT EXISTS creates in onCreate keep their rows while adding whichever table
        // is missing.
        try{
            // Drop older table if existed
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS videos");

            // Create tables again
            onCreate(sqLiteDatabase);
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Starts a video row with cancelled "n" and downloaded_size "0". The int id is stored as its
     * decimal text, so 42 becomes "42", which is the form the String-keyed readers must pass.
     */
    public void insertVideo(int item_id,String item_name,String item_size){
        try{
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("video_id", String.valueOf(item_id));
            contentValues.put("name", item_name);
            contentValues.put("total_size", item_size);
            contentValues.put("cancelled", "n");
            contentValues.put("downloaded_size", "0");
            db.insert("downloaded_videos", null, contentValues);
            db.close();
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Unlike insertVideo, no progress is written, so that column is NULL until
     * updateAudiobookProgress runs; getAudiobookProgress reports NULL as "0".
     */
    public void insertAudiobook(String item_id, String item_name, String item_size){

        try{
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("audio_id", item_id);
            contentValues.put("name", item_name);
            contentValues.put("size", item_size);
            contentValues.put("cancelled", "n");
            db.insert("audiobook", null, contentValues);
            db.close();
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    public void deleteVideo(int id){

        try{
            SQLiteDatabase db = this.getWritableDatabase();
            // The id is appended as an unquoted number; SQLite applies the column's TEXT affinity
            // to it, so video_id=42 still matches the stored "42", and every row with that id is
            // removed.
            String str = "delete from " +
                    "downloaded_videos " +
                    "where" + " video_id=" + String.valueOf(id);
            db.execSQL(str);
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    public void deleteAudiobook(String id){
        try{
            SQLiteDatabase db = this.getWritableDatabase();
            String str = "delete from " +
                    "audiobook " +
                    "where" + " audio_id=?";
            // The id is bound as a parameter and compared as text against audio_id, removing every
            // matching row.
            db.execSQL(str, new Object[]{id});
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Returns "total-downloaded" from the video's row, e.g. total_size "5000" and downloaded_size
     * "1200" give "5000-1200". With no matching row both stay "0", giving "0-0"; if several rows
     * share the id, the loop leaves the last row's values.
     */
    public String getVideoProgress(String id){
        String total_size = "0";
        String downloaded_size = "0";
        try {
            SQLiteDatabase db = this.getReadableDatabase();

            Cursor cursor = db.rawQuery("select total_size,downloaded_size from " +
                    "downloaded_videos " +
                    "where " +
                    "video_id " +
                    "=?", new String[]{id});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                total_size = cursor.getString(cursor.getColumnIndex("total_size"));
                downloaded_size = cursor.getString(cursor.getColumnIndex("downloaded_size"));
                cursor.moveToNext();
            }
            cursor.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        // A NULL column or the literal text "null" is reported as "0", so neither half of the
        // result is null or the word null.
        if (total_size==null || total_size.equalsIgnoreCase("null")){
            total_size = "0";
        }
        if (downloaded_size==null || downloaded_size.equalsIgnoreCase("null")){
            downloaded_size = "0";
        }
        return total_size +"-"+ downloaded_size;
    }

    /**
     * Reads the audiobook's progress text; no row, a NULL value or the text "null" all yield "0",
     * and with duplicate ids the last row wins.
     */
    public String getAudiobookProgress(String id){
        String progress = "0";
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery("select progress from " +
                    "audiobook " +
                    "where " +
                    "audio_id " +
                    "=?", new String[]{id});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                progress = cursor.getString(cursor.getColumnIndex("progress"));
                cursor.moveToNext();
            }
            cursor.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        if (progress==null || progress.equalsIgnoreCase("null")){
            progress = "0";
        }

        return progress;
    }

    /**
     * Returns total_size only; unlike getVideoProgress, a missing row gives the empty string
     * rather than "0", and no null mapping is applied.
     */
    public String getVideoSize(String id){
        String size = "";
        try {
            SQLiteDatabase db = this.getReadableDatabase();

            Cursor cursor = db.rawQuery("select total_size,downloaded_size from " +
                    "downloaded_videos " +
                    "where " +
                    "video_id " +
                    "=?", new String[]{id});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                size = cursor.getString(cursor.getColumnIndex("total_size"));
                cursor.moveToNext();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Same lookup against the audiobook size column, giving "" when no row matches and the last
     * row's value when several do.
     */
    public String getAudibookSize(String id){
        String size = "";
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery("select size from " +
                    "audiobook " +
                    "where " +
                    "audio_id " +
                    "=?", new String[]{id});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                size = cursor.getString(cursor.getColumnIndex("size"));
                cursor.moveToNext();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Returns "y" once updateVideoCancelledFlag has run for this id, "n" as written by
     * insertVideo, and "n" as well when no row exists or the stored value is empty.
     */
    public String getVideoCancelledFlag(String id){
        String cancelled_falg = "n";
        try {
            SQLiteDatabase db = this.getReadableDatabase();

            Cursor cursor = db.rawQuery("select cancelled from " +
                    "downloaded_videos " +
                    "where " +
                    "video_id " +
                    "=?", new String[]{id});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                cancelled_falg = cursor.getString(cursor.getColumnIndex("cancelled"));
                cursor.moveToNext();
            }
            cursor.close();
        }catch (Exception e){
            e.printStackTrace();
        }

        if (cancelled_falg.isEmpty()){
            cancelled_falg = "n";
        }

        return cancelled_falg;
    }

    /**
     * Same read against the audiobook table, but the stored value is returned as is, without the
     * empty-string fallback.
     */
    public String getAudiobookCancelledFlag(String id){
        String cancelled_falg = "n";
        try {
            SQLiteDatabase db = this.getReadableDatabase();

            Cursor cursor = db.rawQuery("select cancelled from " +
                    "audiobook " +
                    "where " +
                    "audio_id " +
                    "=?", new String[]{id});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                cancelled_falg = cursor.getString(cursor.getColumnIndex("cancelled"));
                cursor.moveToNext();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return cancelled_falg;
    }

    /**
     * Sets cancelled to "y" on every row with this video id, which getVideoCancelledFlag then
     * reports; an unknown id updates nothing and reports nothing.
     */
    public void updateVideoCancelledFlag(String id){
        try{
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues contentValues = new ContentValues();
            contentValues.put("cancelled", "y");
            db.update("downloaded_videos", contentValues, "video_id = ? ",
                    new String[]{id});

        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Overwrites the audiobook's progress text with whatever the caller passes;
     * getAudiobookProgress returns it as stored.
     */
    public void updateAudiobookProgress(String id,String progresss){
        try{
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues contentValues = new ContentValues();
            contentValues.put("progress", progresss);
            db.update("audiobook", contentValues, "audio_id = ? ",
                    new String[]{id});

        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Audiobook counterpart of updateVideoCancelledFlag, read back through
     * getAudiobookCancelledFlag.
     */
    public void updateAudiobookCancelledFlag(String id){
        try{
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues contentValues = new ContentValues();
            contentValues.put("cancelled", "y");
            db.update("audiobook", contentValues, "audio_id = ? ",
                    new String[]{id});

        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Stores the caller's value in downloaded_size, matching on the int id's decimal text as
     * written by insertVideo; getVideoProgress pairs it with total_size.
     */
    public void updateVideoProgress(int id,String progresss){
        try{
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues contentValues = new ContentValues();
            contentValues.put("downloaded_size", progresss);
            db.update("downloaded_videos", contentValues, "video_id = ? ",
                    new String[]{String.valueOf(id)});

        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

}

package com.sytevik.iitprep.helper;

import android.provider.BaseColumns;

/**
 * Table and column names used by Database. BaseColumns supplies _ID, which Database declares as
 * INTEGER PRIMARY KEY.
 */
public final class DatabaseContract {

    // To prevent someone from accidentally instantiating the contract class,
    // it's good practice to make the constructor private.
    private DatabaseContract() {}

    /* Inner class that defines the notifications table contents */
    public static class DataEntry implements BaseColumns {
        public static final String TABLE_NAME = "notifications";
        public static final String COLUMN_NOTIFICATION_TYPE = "notification_type";
        public static final String COLUMN_TOPIC = "topic";
        public static final String COLUMN_TITLE = "title";
        public static final String COLUMN_BODY = "body";
        public static final String COLUMN_TYPE = "type";
        public static final String COLUMN_IMAGE = "image";
        public static final String COLUMN_LINK = "link";
        /**
         * Editing any of these strings does not rename columns in existing files, because
         * onUpgrade only creates tables that are missing.
         */
        public static final String COLUMN_NOTIFICATION_ID = "nID";
        public static final String COLUMN_DATE = "sent_time";

    }

    /* Inner class that defines the test data table contents */
    public static class TestData implements BaseColumns {
        public static final String TABLE_NAME = "testdata";
        public static final String COLUMN_DATA = "data";

    }

}

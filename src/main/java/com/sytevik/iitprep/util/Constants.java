/*
 * Shared app-wide values: mutable static state for video download progress and an ongoing call,
 * plus fixed keys for payment query strings and notification payloads.
 */
package com.sytevik.iitprep.util;

public final class Constants {

    /**
     * These statics are mutable and process-wide, so a write from any class is seen by every
     * reader.
     */
    public static int download_video_progress;
    public static int downloading_video_id;
    public static boolean callPresent = false;
    public static String callID = "";
    public static long callStartTime = 0;
    public static int DELAY_TIME = 2000;
    /**
     * Used to join request pairs as key=value&key=value when building the payment request body.
     */
    public static final String PARAMETER_SEP = "&";
    public static final String PARAMETER_EQUALS = "=";
    public static final String TRANS_URL = "https://secure.ccavenue.com/transaction/initTrans";

    public static String TYPE = "type";
    public static String TITLE = "title";
    public static String TOPIC = "topic";
    public static String BODY = "body";
    public static String IMAGE = "image";
    public static String LINK = "link";
    public static String SENT_TIME = "google.sent_time";
    public static String NOTIFICATION_ID = "id";
    public static String NOTIFICATION_TYPE = "notification_type";
}

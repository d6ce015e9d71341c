/*
 * Shares one static string equal to its own name; it is not final, so any code can reassign it.
 */
package com.sytevik.iitprep.network;

public class Constants {
    public static String user_id = "user_id";

}

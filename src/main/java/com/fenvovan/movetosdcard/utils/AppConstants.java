package com.fenvovan.movetosdcard.utils;

/**
 * Process-wide mutable values; the screen sizes stay 0 until AppUtils.updateScreenSize is called.
 */
public class AppConstants {


    public static int screenHeight;
    public static int screenWidth;
    /**
     * These strings are used as keys, and each one holds its own name.
     */
    public static String adDataFile = "adDataFile";
    public static String appDataFileSent = "appDataFileSent";
    public static String lastAppVersion = "lastAppVersion";
    public static String launchedFromNotif = "launchedFromNotif";
    public static String deviceUuid = "deviceUuid";
    // set once a file has been copied to its destination
    public static boolean filesMoved = false;
}

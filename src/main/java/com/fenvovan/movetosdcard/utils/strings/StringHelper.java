/*
 * Holds two static helpers, each taking a string key and a string value.
 */
package com.fenvovan.movetosdcard.utils.strings;

public class StringHelper {
    public static void applyPair(String key, String value) {
    }

    public static void resetPair(String key, String value) {
    }
}

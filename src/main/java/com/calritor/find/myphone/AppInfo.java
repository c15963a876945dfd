/*
 * Static app constants: a numeric code, a store address and share text, read by MainActivity.
 */
package com.calritor.find.myphone;

public class AppInfo {

    public static int code = 236;
    public static String storeUrl = "https://play.google.com/store/apps/details?id=com.example.pc.findphonebyclap&hl=en";
    public static String shareText = "Find phone by clapping";
}

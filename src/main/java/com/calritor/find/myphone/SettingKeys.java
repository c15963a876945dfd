/*
 * SharedPreferences key names, plus the defaults used when a key is absent; mark_SensorService
 * reads the flash, sound, volume and ringtone keys.
 */
package com.calritor.find.myphone;

public class SettingKeys {

    public static String soundKey = "sound";
    public static String flashKey = "flash";
    public static String volumeKey = "volume";
    public static String vibrateKey = "vibrate";

    public static boolean soundEnabled = true;
    public static boolean flashEnabled = true;
    public static boolean vibrateEnabled = true;

    public static String ringtoneKey = "ringtone";
    public static String screenKey = "screen";
    /**
     * Has no initializer, so it starts as false.
     */
    public static boolean screenEnabled;
}

/*
 * Reads and writes the signed-in user's session in the app's "session" preferences. Getters return
 * null or false when nothing is stored, and each setter writes one boolean.
 */
package com.pritelor.chat.utils;

import android.content.SharedPreferences;

import com.pritelor.chat.ChatApp;

/**
 * The session that sign-in leaves in the app's SharedPreferences: the current user's uid and
 * phone, and the flags of the work done once per user.
 */
public class UserSession {
  public static final String PREFS = "session";
  public static final String UID = "uid";
  public static final String PHONE = "phone";
  private static final String TOKEN_SAVED = "token_saved";
  private static final String SETUP_DONE = "setup_done";
  private static final String VERSION_CHECKED = "version_checked";

  /**
   * Fetched afresh on every call from ChatApp.get(); mode 0 is private.
   */
  private static SharedPreferences prefs() {
    return ChatApp.get().getSharedPreferences(PREFS, 0);
  }

  public static String getCurrentUid() {
    // Null until sign-in has stored a uid.
    return prefs().getString(UID, null);
  }

  public static String getPhone() {
    return prefs().getString(PHONE, null);
  }

  public static boolean isTokenSaved() {
    return prefs().getBoolean(TOKEN_SAVED, false);
  }

  public static void setTokenSaved(boolean saved) {
    // apply updates memory at once and writes to disk in the background, so a read right after it
    // sees the new value.
    prefs().edit().putBoolean(TOKEN_SAVED, saved).apply();
  }

  public static boolean isSetupDone() {
    return prefs().getBoolean(SETUP_DONE, false);
  }

  public static void setSetupDone(boolean done) {
    prefs().edit().putBoolean(SETUP_DONE, done).apply();
  }

  public static boolean isVersionChecked() {
    return prefs().getBoolean(VERSION_CHECKED, false);
  }

  public static void setVersionChecked(boolean checked) {
    prefs().edit().putBoolean(VERSION_CHECKED, checked).apply();
  }
}

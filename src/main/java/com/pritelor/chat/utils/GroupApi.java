/*
 * Gives the current uid by asking UserSession, which reads preferences.
 */
package com.pritelor.chat.utils;

public class GroupApi {

  /** The signed-in user's uid, from the session. */
  public static String getCurrentUid() {
    return UserSession.getCurrentUid();
  }
}

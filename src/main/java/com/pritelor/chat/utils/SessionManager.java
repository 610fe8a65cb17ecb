/*
 * Returns the stored phone number by delegating to UserSession.
 */
package com.pritelor.chat.utils;

/**
 * The signed-in user's details, as kept by UserSession.
 */
public class SessionManager {

  public static String getPhoneNumber() {
    return UserSession.getPhone();
  }
}

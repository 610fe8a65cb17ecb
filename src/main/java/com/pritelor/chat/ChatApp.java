/*
 * Keeps the running Application in a static field, so code that has no Context can still reach
 * one.
 */
package com.pritelor.chat;

import android.app.Application;
import android.content.Context;

/**
 * The application: gives the helpers that take no Context (UserSession, ConnectivityUtils,
 * ChatJobs) the app's context.
 */
public class ChatApp extends Application {
  private static ChatApp instance;

  @Override
  public void onCreate() {
    super.onCreate();
    // Assigned in onCreate, so get returns null before the application has been created.
    instance = this;
  }

  public static Context get() {
    return instance;
  }
}

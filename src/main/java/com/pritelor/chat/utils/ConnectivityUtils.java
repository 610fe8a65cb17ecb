/*
 * Network check for callers that have no Context, using the application object from ChatApp.
 */
package com.pritelor.chat.utils;

import com.pritelor.chat.ChatApp;

public class ConnectivityUtils {

  /** The same answer as NetworkUtils.isNetworkAvailable, for the app's context. */
  public static boolean isConnected() {
    return NetworkUtils.isNetworkAvailable(ChatApp.get());
  }
}
